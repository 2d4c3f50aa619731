/*
 * Gives each page its view from activity_fragment, inflated without attaching it to the container,
 * since the fragment manager attaches it itself.
 */
package com.obronex.danfossburnerscanner;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

// one page of the site: FragmentHandler adds it and loads its WebView webView2
public class MyFragmentActivity extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_fragment, container, false);
	}
}
