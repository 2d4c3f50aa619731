/*
 * Checks the actions that fetch data off the UI thread. rss reads an XML feed into items,
 * downloadmovie saves a file served by a loopback HTTP server, hasmovie finds that file and
 * playmovie starts PlayVideo on it. finishTasks waits for the background work and runs what it
 * posted back, so each reply is read only after that.
 */
package com.obronex.danfossburnerscanner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class FeedAndMovieTest extends PageTest {

	private static final byte[] MOVIE = { 0, 1, 2, 3, 4, 5 };

	@Test
	public void rssRepliesWithEveryItem() throws Exception {
		File feed = File.createTempFile("news", ".xml");
		FileOutputStream out = new FileOutputStream(feed);
		// A quoted title, a CDATA text and an item without a link exercise the conversion.
		out.write(("<Feed><News>"
				+ "<Item><Title>Say \"hi\"</Title><PubDate>1 May</PubDate><Text>First</Text><Link>http://a/1</Link></Item>"
				+ "<Item><Title>Two</Title><PubDate>2 May</PubDate><Text><![CDATA[Second]]></Text></Item>"
				+ "</News></Feed>").getBytes("UTF-8"));
		out.close();

		// The feed's address is sent base64-encoded, as a file URI.
		send("rss", "{feed:'" + base64(feed.toURI().toString()) + "'}");
		finishTasks();

		JSONArray items = reply().getJSONArray("rss");
		assertEquals(2, items.length());
		// Double quotes in the text come back as single quotes.
		assertEquals("Say 'hi'", items.getJSONObject(0).getString("title"));
		assertEquals("1 May", items.getJSONObject(0).getString("date"));
		assertEquals("First", items.getJSONObject(0).getString("description"));
		assertEquals("http://a/1", items.getJSONObject(0).getString("link"));
		assertEquals("Second", items.getJSONObject(1).getString("description"));
		// A missing Link becomes an empty string.
		assertEquals("", items.getJSONObject(1).getString("link"));
	}

	@Test
	public void unreadableFeedHidesTheLoadingLayer() throws Exception {
		send("loading_show", "{x:0,y:0,width:10,height:10}");
		send("rss", "{feed:'" + base64(new File("/nonexistent/news.xml").toURI().toString()) + "'}");
		finishTasks();

		assertEquals(View.GONE, activity._linearlayout_loading_layer.getVisibility());
		// The page still shows RootUrl, so no reply was loaded for the failed feed.
		assertEquals(MainActivity.RootUrl, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void movieIsDownloadedFoundAndPlayed() throws Exception {
		download("SAVK.mp4", "/SAVK.mp4");
		// The file holds exactly the six bytes served.
		assertArrayEquals(MOVIE, Files.readAllBytes(activity.getFileStreamPath("SAVK.mp4").toPath()));

		send("hasmovie", "{filename:'SAVK.mp4'}");
		// hasmovie answers status 1 for a file that exists and echoes its name.
		assertEquals("1", reply().getString("status"));
		assertEquals("SAVK.mp4", reply().getString("filename"));

		send("playmovie", "{filename:'SAVK.mp4'}");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlayVideo.class.getName(), intent.getComponent().getClassName());

		// The activity is built from the very intent that playmovie started, so the extra it
		// carries is the one tested.
		PlayVideo player = Robolectric.buildActivity(PlayVideo.class, intent).setup().get();
		VideoView video = (VideoView) player.findViewById(R.id.surface_view);
		assertEquals(player.getFileStreamPath("SAVK.mp4").getAbsolutePath(), shadowOf(video).getVideoPath());
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
	}

	@Test
	public void failedDownloadLeavesNoMovie() throws Exception {
		download("gone.mp4", "/missing.mp4");
		send("hasmovie", "{filename:'gone.mp4'}");
		// The server has nothing at that path and answers 404, so the download fails and leaves no
		// file: status 0.
		assertEquals("0", reply().getString("status"));
	}

	/** downloadmovie of a path on a loopback server that serves the movie under /SAVK.mp4 and nothing else. */
	private void download(String filename, String path) throws Exception {
		// Port 0 lets the system pick a free port, which is read back below to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/SAVK.mp4", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				exchange.sendResponseHeaders(200, MOVIE.length);
				OutputStream body = exchange.getResponseBody();
				body.write(MOVIE);
				body.close();
			}
		});
		server.start();
		String url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + path;
		try {
			send("loading_show", "{x:0,y:0,width:10,height:10}");
			send("downloadmovie", "{filename:'" + filename + "',url:'" + base64(url) + "'}");
			finishTasks();
		} finally {
			// Stopped even when the download throws.
			server.stop(0);
		}
		// The loading layer is hidden after every download, failed or not.
		assertEquals(View.GONE, activity._linearlayout_loading_layer.getVisibility());
	}
}
