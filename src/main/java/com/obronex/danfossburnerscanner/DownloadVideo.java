/*
 * Streams a URL on an AsyncTask into a file opened with openFileOutput; onPostExecute then hides
 * the loading circle, whether or not the copy succeeded.
 */
package com.obronex.danfossburnerscanner;

import android.content.Context;
import android.os.AsyncTask;
import android.webkit.WebView;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

// saves a movie as the app's private file, where hasmovie and PlayVideo look for it
public class DownloadVideo {

	public static void BeginDownload(String filename, String url, WebView web, JSONObject json)
	{
		new DownloadMovieTask(filename).execute(url);
	}

	private static class DownloadMovieTask extends AsyncTask<String, Void, String> {

		private String _filename = "";

		public DownloadMovieTask(String filename)
		{
			_filename = filename;
		}

		@Override
		protected String doInBackground(String... urls) {
			// in is opened first: an address that can't be opened makes no file. Both are closed, also on a failure.
			try(InputStream in = new URL(urls[0]).openStream();
				OutputStream out = MainActivity._FragmentActivity.openFileOutput(_filename, Context.MODE_PRIVATE))
			{
				byte[] buffer = new byte[8192];
				int read;
				// read returns -1 at the end and may fill only part of the buffer, so only the
				// bytes read are written.
				while((read = in.read(buffer)) != -1)
				{
					out.write(buffer, 0, read);
				}
			}
			catch(Exception ex)
			{
				MainActivity._FragmentActivity.deleteFile(_filename); // no part of a movie is left behind
			}

			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread after doInBackground, also after a failed download.
			LoadingCircle.ShowLoadingCircle(false, 0, 0, 0, 0);
		}
	}
}
