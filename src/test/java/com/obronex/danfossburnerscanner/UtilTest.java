/*
 * Robolectric tests for the Util helpers and Utility.ConvertToPX, all run against the shared test
 * application context. They cover locale-to-language mapping, decimal rounding, a text alert whose
 * button reports to a Handler, private file save/load, the connectivity check and dp-to-pixel
 * conversion.
 */
package com.obronex.danfossburnerscanner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obronex.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Qualifiers set here stay in force for later calls, so each lookup sets its own locale first.
	 */
	private String language(String qualifiers) {
		RuntimeEnvironment.setQualifiers(qualifiers);
		return Util.GetLanguageDefaultLanguage(context);
	}

	@Test
	public void languageCodes() {
		assertEquals("da", language("da-rDK"));
		assertEquals("ch-de", language("de-rCH"));
		assertEquals("v", language("de-rDE"));
		assertEquals("en", language("en-rGB"));
		assertEquals("int", language("en-rUS"));
	}

	@Test
	public void decimalRounding() {
		assertEquals(3.14, Util.getDecimalDouble(3.14159, 2), 0);
		// 2.5 at zero places must give 2.0, so a half is not rounded up.
		assertEquals(2.0, Util.getDecimalDouble(2.5, 0), 0);
	}

	@Test
	public void textAlertSendsItsButtonToTheHandler() {
		// A one-element array lets the anonymous Handler write a result the test can read.
		final int[] what = { 0 };
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override public void handleMessage(Message message) { what[0] = message.what; }
		};
		AlertDialog dialog = Util.showTextAlert(context, "Title", "Text", handler);
		assertTrue(dialog.isShowing());
		assertEquals("Title", shadowOf(dialog).getTitle().toString());
		assertEquals("Text", shadowOf(dialog).getMessage().toString());

		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// The click only queues a message, so the main looper is idled to deliver it; otherwise
		// what[0] would still be 0.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AlertDialog.BUTTON_NEUTRAL, what[0]);

		// A null handler and an empty title still yield a dialog.
		assertEquals("", shadowOf(Util.showTextAlert(context, "", "Text", null)).getTitle().toString());
	}

	@Test
	public void privateFiles() {
		assertNull(Util.loadFileInput("missing", context));
		assertFalse(Util.ExistFile("missing", context));
		Util.saveFileOutput("saved", "first", context);
		// The second save replaces the first, so the load returns "value" rather than
		// "firstvalue".
		Util.saveFileOutput("saved", "value", context);
		assertEquals("value", Util.loadFileInput("saved", context));
		assertTrue(Util.ExistFile("saved", context));
	}

	@Test
	public void connectivity() {
		assertTrue(Util.ConnectedToInternet(context));
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The default test environment reports an active network, so clearing it is what makes the
		// check fail.
		shadowOf(manager).setActiveNetworkInfo(null);
		assertFalse(Util.ConnectedToInternet(context));
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void dpToPx() {
		Robolectric.buildActivity(MainActivity.class).setup();
		// hdpi is 1.5 pixels per dp, so 10 dp gives 15 px.
		assertEquals(15, Utility.ConvertToPX(10));
		assertEquals(15, Utility.ConvertToPX(10.5f)); // 15.75 px, truncated
	}
}
