/*
 * Object handed to JavaScript in a WebView: the page can show a toast, confirm that the bridge
 * exists via handshake, and send call strings. Navigation classifies each string, and only iframe
 * calls go on to JsonHandler, on the UI thread of MainActivity._FragmentActivity, along with the
 * stored WebView.
 */
package com.obronex.danfossburnerscanner;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

public class WebInterface {
	Context mContext;
	public WebView web;
	/** Instantiate the interface and set the context */
	WebInterface(Context c, WebView w) {
		mContext = c;
		web = w;
	}
	
	@JavascriptInterface
	public void showToast(String toast) {
		Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
	}

	@JavascriptInterface
	public boolean handshake() {
		Log.d("WebInterface", "WebInterface.handshake");
		return true;
	}
	@JavascriptInterface
	public void handleCallNative(String functionsName, String args, String successCallback) {
		Log.d("WebInterface", "WebInterface.handleCallNative");
	}
	
	@JavascriptInterface
	public void handleCallNativeIFrame(String nativeCallString) {
		// The checks run in order, so a string that Navigation counts as normal or internal is
		// dropped here even if it would also pass the iframe test.
		if(!Navigation.GetInst().IsNormalNavigation(nativeCallString))
		{
			if(!Navigation.GetInst().IsinternalNavigation(nativeCallString))
			{
				if(Navigation.GetInst().IsIframeNavigation(nativeCallString)){
					// the page calls in on its own thread; the bridge and its replies use the WebView's
					final String call = nativeCallString;
					MainActivity._FragmentActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							JsonHandler.GetInst().JavaScriptEvent(call, web);
						}
					});
				}
			}
		}
	}
}
