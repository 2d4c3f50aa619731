/*
 * Checks bridge actions end to end: each one is sent to the first page as an iframe link, and its
 * answer is read back from the javascript: URL loaded into that page. A saved field outlives a new
 * start; alert, the loading layer and the HTML5 view reach the screen; and the AndroidNative
 * object hands iframe links on as a clicked link would be.
 */
package com.obronex.danfossburnerscanner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class BridgeTest extends PageTest {

	@Test
	public void savedFieldIsReadAfterANewStart() throws Exception {
		send("savefield", "{fieldname:'transferlog',fieldvalue:'42;43'}");
		assertEquals("transferlog", reply().getString("fieldname"));
		assertEquals("42;43", reply().getString("fieldvalue"));

		// A new activity and first page, so the value can only come from the file.
		startApp();
		send("loadfield", "{fieldname:'transferlog'}");
		assertEquals("42;43", reply().getString("fieldvalue"));
		// The request's args come back under json.args.
		assertEquals("transferlog", reply().getJSONObject("json").getJSONObject("args").getString("fieldname"));

		send("loadfield", "{fieldname:'never_saved'}");
		assertEquals("", reply().getString("fieldvalue"));
	}

	@Test
	public void alertShowsTitleMessageAndButton() throws Exception {
		send("alert", "{button_1:'OK',title:'Test title',message:'Test message'}");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Test title", shadowOf(dialog).getTitle().toString());
		assertEquals("Test message", shadowOf(dialog).getMessage().toString());
		assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void loadingLayerShowsAndGoes() throws Exception {
		send("loading_show", "{x:23,y:39,width:54,height:23}");
		assertEquals(View.VISIBLE, activity._linearlayout_loading_layer.getVisibility());
		send("loading_hide", "{margins:[0,0,0,0],fullscreen:1}");
		assertEquals(View.GONE, activity._linearlayout_loading_layer.getVisibility());
	}

	@Test
	public void html5ViewIsPlacedShownAndHidden() throws Exception {
		View html5 = activity.findViewById(R.id.webView10);
		send("show_html5", "{x:10,y:20,width:100,height:50}");
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) html5.getLayoutParams();
		assertEquals(View.VISIBLE, html5.getVisibility());
		// The sizes sent in dp are checked in px.
		assertEquals(Utility.ConvertToPX(10), params.leftMargin);
		assertEquals(Utility.ConvertToPX(20), params.topMargin);
		assertEquals(Utility.ConvertToPX(100), params.width);
		assertEquals(Utility.ConvertToPX(50), params.height);

		link(web, "internal://hide_html5");
		// hide_html5 leaves the view INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, html5.getVisibility());
	}

	@Test
	public void androidNativeInterface() throws Exception {
		WebInterface bridge = (WebInterface) shadowOf(web).getJavascriptInterface("AndroidNative");
		assertTrue(bridge.handshake());

		bridge.showToast("hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());

		bridge.handleCallNativeIFrame(iframe("savefield", "{fieldname:'f',fieldvalue:'v'}"));
		// idle runs what the call posted before the reply is read.
		idle();
		assertEquals("v", reply().getString("fieldvalue"));

		bridge.handleCallNativeIFrame("http://example.com/other");
		bridge.handleCallNativeIFrame("internal://back");
		idle();
		// Neither an http URL nor the back link, when given to handleCallNativeIFrame, loads a
		// reply, removes the only page or finishes the activity.
		assertEquals("v", reply().getString("fieldvalue"));
		assertEquals(1, FragmentHandler.GetInst()._MyFragmentActivities.size());
		assertFalse(activity.isFinishing());
	}
}
