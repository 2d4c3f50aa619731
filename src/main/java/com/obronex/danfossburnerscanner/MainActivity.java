/*
 * Starts the app. In onCreate it publishes itself through static fields, hands the support
 * fragment manager to FragmentHandler and asks for the camera permission; in onStart it adds the
 * first page at RootUrl. Back removes the newest page until only the first is left.
 * FragmentHandler's page list outlives the activity, which is why onCreate clears it.
 */
package com.obronex.danfossburnerscanner;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;

public class MainActivity extends FragmentActivity {

	// read by the other classes: the activity, as context and for the UI thread
	public static FragmentActivity _FragmentActivity = null;
	/**
	 * Navigation calls onBackPressed through this one.
	 */
	public static MainActivity _MainActivity = null;

	// where the site is served; set it to point the app at another server
	public static String RootUrl = "http://localhost:8080";

	public LinearLayout _linearlayout_loading_layer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Set before FragmentHandler is used below, because other classes reach the activity
		// through these statics.
		_FragmentActivity = this;
		_MainActivity = this;

		_linearlayout_loading_layer = (LinearLayout) findViewById(R.id._linearlayout_loading_layer);
		// The layer stays hidden until loading_show makes it visible.
		_linearlayout_loading_layer.setVisibility(View.GONE);

		// a new activity holds none of the pages of an earlier one
		FragmentHandler.GetInst()._MyFragmentActivities.clear();
		FragmentHandler.GetInst().SetFragmentTransaction(getSupportFragmentManager());

		// the scanner's camera is granted at run time since Android 6
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
			requestPermissions(new String[] { Manifest.permission.CAMERA }, 0);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// a page added before the activity is started gets no view, and so would never load
		if (FragmentHandler.GetInst()._MyFragmentActivities.isEmpty())
			FragmentHandler.GetInst().AddTransaction(RootUrl, false);
	}

	@Override
	public void onBackPressed() {
		FragmentHandler handler = FragmentHandler.GetInst();

		// Example: with three pages the third is removed and two stay.
		if (handler._MyFragmentActivities.size() > 1)
			handler.RemoveFragment(handler._MyFragmentActivities.get(handler._MyFragmentActivities.size() - 1));
		else
			super.onBackPressed(); // the first page: the app closes
	}
}
