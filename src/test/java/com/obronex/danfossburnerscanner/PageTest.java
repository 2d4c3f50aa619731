/*
 * Shared setup for the page tests: a fresh MainActivity for each test, its first page's WebView,
 * and helpers that play links into the page's WebViewClient and read back the JavaScript callback.
 * Requests are built as internal iframe URLs with page.done as the success function, so every
 * reply lands in the first page as a javascript: URL, which reply parses.
 */
package com.obronex.danfossburnerscanner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.URLEncoder;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Starts the app and plays its first page: links go to the page's WebViewClient, replies are read back. */
@RunWith(RobolectricTestRunner.class)
public abstract class PageTest {
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;
	protected WebView web;

	@Before
	public void startApp() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Runs what onCreate and onStart posted, so the first page exists before page(0) looks it
		// up.
		idle();
		web = page(0);
	}

	protected static WebView page(int index) {
		// Finds webView2 inside the fragment's view, so the fragment must already have a view.
		return (WebView) FragmentHandler.GetInst()._MyFragmentActivities.get(index).getView().findViewById(R.id.webView2);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the AsyncTasks started so far, then runs what they posted back. */
	protected static void finishTasks() throws Exception {
		FutureTask<Void> marker = new FutureTask<Void>(new Runnable() { public void run() {} }, null);
		// SERIAL_EXECUTOR runs tasks one after another, so the marker finishes only after every
		// task queued before it; the wait lasts at most 10 s.
		AsyncTask.SERIAL_EXECUTOR.execute(marker);
		marker.get(10, TimeUnit.SECONDS);
		// onPostExecute and other posted work run on the main looper, hence the idle.
		idle();
	}

	protected static String base64(String text) {
		// NO_WRAP keeps line breaks out of the string placed in the JSON.
		return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
	}

	protected static String iframe(String action, String args) throws Exception {
		// Example: iframe("rss", "{feed:'x'}") URL-encodes
		// {action:'rss',success:'page.done',args:{feed:'x'}} and puts it after the iframe prefix.
		return "internal://iframe/" + URLEncoder.encode("{action:'" + action + "',success:'page.done',args:" + args + "}", "UTF-8");
	}

	protected void link(WebView view, String url) {
		// Calls the client as the WebView would for a clicked link, then runs what that posted.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
		idle();
	}

	protected void send(String action, String args) throws Exception {
		link(web, iframe(action, args));
	}

	/** The page function's argument in the last javascript: URL loaded into the first page. */
	protected JSONObject reply() throws Exception {
		String url = shadowOf(web).getLastLoadedUrl();
		String prefix = "javascript:page.done  (";
		assertTrue(url, url.startsWith(prefix) && url.endsWith(" ) ;"));
		// Strips the prefix and the closing 4 characters " ) ;", which leaves the JSON argument.
		return new JSONObject(url.substring(prefix.length(), url.length() - 4));
	}
}
