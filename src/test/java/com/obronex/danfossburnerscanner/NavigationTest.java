/*
 * Checks how pages come and go. The first page loads RootUrl with the AndroidNative bridge, and an
 * http link adds a page that stays hidden until it finishes loading. Back removes the top page and
 * closes the app on the first one, a page that can't be added is not kept, and the navigation
 * action opens RootUrl plus its link once.
 */
package com.obronex.danfossburnerscanner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.Test;

import java.util.List;

public class NavigationTest extends PageTest {

	private List<MyFragmentActivity> pages() {
		return FragmentHandler.GetInst()._MyFragmentActivities;
	}

	@Test
	public void startLoadsRootUrlWithTheBridge() {
		assertEquals(MainActivity.RootUrl, shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(web).getJavascriptInterface("AndroidNative") instanceof WebInterface);
		assertEquals(View.GONE, activity._linearlayout_loading_layer.getVisibility());
	}

	@Test
	public void httpLinkOpensAPageShownOncePageFinished() {
		link(web, "https://example.com/next");
		assertEquals(2, pages().size());
		Fragment next = pages().get(1);
		assertEquals("https://example.com/next", shadowOf(page(1)).getLastLoadedUrl());
		// Hidden until its WebViewClient reports the page finished.
		assertTrue(next.isHidden());

		shadowOf(page(1)).getWebViewClient().onPageFinished(page(1), "https://example.com/next");
		assertFalse(next.isHidden());
		assertNotNull(next.getView().getAnimation()); // push_left_in
	}

	@Test
	public void backRemovesTheTopPageAndClosesOnTheFirst() {
		link(web, "http://example.com/a");
		link(web, "http://example.com/b");
		Fragment top = pages().get(2);

		activity.onBackPressed();
		idle();
		assertEquals(2, pages().size());
		assertFalse(top.isAdded());

		link(web, "internal://back");
		assertEquals(1, pages().size());
		// The back link removes a page just as the back key does; on the first page it finishes
		// the activity.
		assertFalse(activity.isFinishing());

		link(web, "internal://back");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aPageThatFailsToBeAddedIsNotKept() {
		// With the state saved, adding a fragment fails, and the list still holds only the first
		// page.
		controller.pause().saveInstanceState(new Bundle()).stop(); // no fragment can be added now
		link(web, "http://example.com/a");
		assertEquals(1, pages().size());

		controller.start().resume();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void navigationOpensRootUrlPlusLinkOnce() throws Exception {
		send("navigation", "{shortcut:'open',link:'" + base64("/page") + "'}");
		assertEquals(2, pages().size());
		assertEquals(MainActivity.RootUrl + "/page", shadowOf(page(1)).getLastLoadedUrl());

		send("navigation", "{shortcut:'open',link:'" + base64("/page") + "'}");
		// The same link a second time adds no page.
		assertEquals(2, pages().size());
	}
}
