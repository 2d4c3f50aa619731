/*
 * Sorts the URLs that a page tries to open into http pages, iframe calls and other internal links,
 * and carries out the internal ones: back, and hiding the HTML5 view. ShowHtml and ShowCamera
 * place a native view over the pages at a position and size given in dp, posting the layout change
 * to the UI thread. ShowCamera then hands the size, in px, to CameraHandler.
 */
package com.obronex.danfossburnerscanner;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.json.JSONObject;

// tells the kinds of link a page follows apart, and places the native views over the pages
public class Navigation {

	private static Navigation _inst = null;
	private static String TAG = "Navigation";

	private static final String INTERNAL = "internal://";
	/**
	 * IFRAME starts with INTERNAL, so an iframe URL matches INTERNAL too; IsinternalNavigation
	 * excludes it for that reason.
	 */
	private static final String IFRAME = "internal://iframe/";

	public static Navigation GetInst()
	{
		if(_inst == null)
		{
			_inst = new Navigation();
		}

		return _inst;
	}

	public boolean IsNormalNavigation(String url)
	{
		// A URL with any other scheme is none of the three kinds.
		return url.startsWith("http://") || url.startsWith("https://");
	}

	public boolean IsIframeNavigation(String url)
	{
		return url.startsWith(IFRAME);
	}

	// any internal link but the iframe ones, which go to JsonHandler
	public boolean IsinternalNavigation(String url)
	{
		return url.startsWith(INTERNAL) && !IsIframeNavigation(url);
	}

	public void NavigateNative(String url)
	{
		if(url.equals(INTERNAL + "back"))
		{
			// The same as the back key: on the only page it closes the app.
			MainActivity._MainActivity.onBackPressed();
		}
		else if(url.equals(INTERNAL + "hide_html5"))
		{
			FragmentHandler.GetInst().HideWebView10();
		}
		else
		{
			// Unknown internal links are only logged.
			Log.d(TAG, "not handled: " + url);
		}
	}

	public void ShowHtml(int x, int y, int width, int height)
	{
		Place(MainActivity._FragmentActivity.findViewById(R.id.webView10), x, y, width, height);
	}

	public void ShowCamera(int x, int y, int width, int height, String callback, JSONObject params, WebView web)
	{
		FrameLayout layout = (FrameLayout) MainActivity._FragmentActivity.findViewById(R.id.activity_main_linear_cameraview);
		ImageView overlay = (ImageView) MainActivity._FragmentActivity.findViewById(R.id.imageview_overlay);
		ImageView overlay_detected = (ImageView) MainActivity._FragmentActivity.findViewById(R.id.imageview_overlay_detected);

		Place(layout, x, y, width, height);

		// Only width and height reach the camera, already in px, because CameraView2 measures
		// itself in px against them.
		CameraHandler.GetInst().StartCamera(Utility.ConvertToPX(width), Utility.ConvertToPX(height), overlay, overlay_detected, layout, callback, params, web);
	}

	// x, y, width and height in dp
	private void Place(final View view, final int x, final int y, final int width, final int height)
	{
		MainActivity._FragmentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// All four values are turned from dp to px; the margins place the view from the
				// top left, so the view's parent must be a FrameLayout.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Utility.ConvertToPX(width), Utility.ConvertToPX(height));
				params.leftMargin = Utility.ConvertToPX(x);
				params.topMargin = Utility.ConvertToPX(y);

				view.setLayoutParams(params);
				view.setVisibility(View.VISIBLE);
			}
		});
	}
}
