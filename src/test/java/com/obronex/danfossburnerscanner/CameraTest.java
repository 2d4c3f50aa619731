/*
 * Runs CameraView2 on Robolectric's shadow camera. showcamera opens the preview, then frames of
 * one NV21 colour are fed every 100 ms while the main looper's clock moves on by the same amount,
 * and the page must receive the blink code. The test also checks the preview's size and overlays,
 * that stopping the camera releases it and silences later frames, and that a camera that cannot be
 * opened is reported to the page as an error.
 */
package com.obronex.danfossburnerscanner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.time.Duration;

public class CameraTest extends PageTest {

	private Camera camera;

	/** NV21 colours: luma, V, U. */
	private static final int[] RED = { 76, 255, 85 }, BLACK = { 16, 128, 128 }, WHITE = { 235, 128, 128 };

	/** An NV21 frame of the preview's size, all of one colour. */
	private byte[] frame(int[] colour) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		int pixels = size.width * size.height;
		byte[] data = new byte[pixels * 3 / 2];
		for (int i = 0; i < data.length; i++) {
			// The Y plane gets the luma, and the chroma bytes alternate between colour[1] and
			// colour[2] by the parity of the index.
			data[i] = (byte) (i < pixels ? colour[0] : colour[1 + i % 2]);
		}
		return data;
	}

	/** Frames of one colour every 100 ms for that long. */
	private void hold(int[] colour, int millis) {
		byte[] data = frame(colour);
		for (int t = 0; t < millis; t += 100) {
			shadowOf(camera).invokePreviewCallback(data);
			// Moving the looper clock by 100 ms also moves SystemClock.uptimeMillis, which gives
			// the times the scanner sees.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	@Test
	public void blinkCodeReachesThePageUntilTheCameraStops() throws Exception {
		send("obronex_showcamera", "{x:0,y:0,width:160,height:160}");
		CameraView2 preview = CameraHandler.GetInst().mPreview;
		View layout = activity.findViewById(R.id.activity_main_linear_cameraview);
		assertEquals(View.VISIBLE, layout.getVisibility());
		assertSame(layout, preview.getParent());
		camera = preview._camera;

		// the preview starts once its surface exists, fits 160 x 160 dp at its own aspect ratio, under the overlays
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The fake surface holder creates no surface on its own, so surfaceCreated is called on
		// each callback by hand.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(preview.getHolder());
		idle();
		assertTrue(shadowOf(camera).isPreviewing());
		assertEquals(Utility.ConvertToPX(160), preview.getMeasuredWidth());
		// Example: 160 dp wide at a 640 x 480 preview gives a height of px(160) * 480 / 640.
		assertEquals(Utility.ConvertToPX(160) * size.height / size.width, preview.getMeasuredHeight());
		assertSame(preview, ((ViewGroup) layout).getChildAt(0));

		// 1.5 s of black, then three reds of 0.5 s; the blacks between them last 0.5 s, and the
		// closing 1.5 s pause is white.
		hold(BLACK, 1500);
		for (int red = 0; red < 3; red++) {
			hold(RED, 500);
			assertEquals("detecting", reply().getString("status"));
			hold(red < 2 ? BLACK : WHITE, red < 2 ? 500 : 1500); // a white centre counts as black
		}
		// The first red after the closing pause ends the sequence, and the code goes out.
		hold(RED, 100);
		assertEquals("code", reply().getString("status"));
		assertEquals("3", reply().getString("code"));
		assertEquals("160", reply().getJSONObject("json").getJSONObject("args").getString("width"));

		View overlay = activity.findViewById(R.id.imageview_overlay);
		View detected = activity.findViewById(R.id.imageview_overlay_detected);
		send("obronex_set_overlay_detecting", "{}");
		assertEquals(View.VISIBLE, detected.getVisibility());
		assertEquals(View.GONE, overlay.getVisibility());
		send("camera_overlay", "{}");
		assertEquals(View.GONE, detected.getVisibility());
		assertEquals(View.VISIBLE, overlay.getVisibility());

		send("obronex_stopcamera", "{}");
		// The stop reply carries the empty args that were sent.
		assertEquals("{}", reply().getJSONObject("json").getJSONObject("args").toString());
		assertTrue(shadowOf(camera).isReleased());
		assertNull(preview.getParent());
		assertEquals(View.GONE, layout.getVisibility());

		String stopped = shadowOf(web).getLastLoadedUrl();
		preview.onPreviewFrame(frame(BLACK), camera); // would end the red too soon: not_detecting
		assertEquals(stopped, shadowOf(web).getLastLoadedUrl());
	}

	/** A camera that another app holds. */
	@Implements(Camera.class)
	public static class BusyCamera extends ShadowCamera {
		@Implementation
		protected static Camera open() {
			// Camera.open throws, as it does when the camera is taken.
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	@Config(shadows = BusyCamera.class)
	public void aCameraThatCannotOpenIsReportedToThePage() throws Exception {
		send("obronex_showcamera", "{x:0,y:0,width:160,height:160}");
		// The camera layout stays hidden and the page gets status error.
		assertEquals(View.GONE, activity.findViewById(R.id.activity_main_linear_cameraview).getVisibility());
		assertEquals("error", reply().getString("status"));
	}
}
