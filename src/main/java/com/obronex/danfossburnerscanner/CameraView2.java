/*
 * Shows the camera preview at a given size and turns every preview frame into one hit for a
 * BurnerScanner: the centre pixel of the NV21 frame is judged red or not, and the hit carries the
 * uptime in ms. The constructor opens the camera and hooks up the scanner, but the preview only
 * starts in surfaceCreated, once the surface exists. Scanner events come back through ScannerReply
 * and Reply, which call the page's JavaScript callback on the UI thread. StopCamera releases the
 * camera and nulls both the camera and the scanner, so later surface and frame callbacks do
 * nothing.
 */
package com.obronex.danfossburnerscanner;

import android.content.Context;
import android.hardware.Camera;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

// the camera's preview; every frame is counted red or black and goes to this preview's BurnerScanner
public class CameraView2 extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

	public enum LayoutMode
	{
		FitToParent
	}

	private static String TAG = "CameraView2";

	/**
	 * The colour values that register_hit takes; the scanner tests feed the same 100 for red and 0
	 * for black.
	 */
	private static final int COLOR_RED = 100;
	private static final int COLOR_BLACK = 0;

	/**
	 * Package-visible, so the tests reach the camera through it; null once StopCamera has run.
	 */
	Camera _camera = null;
	/**
	 * Read once in the constructor; onMeasure and IsRed both take every frame to be this size.
	 */
	private Camera.Size _previewSize;
	private BurnerScanner _scanner;

	private int _width;
	private int _height;
	private ImageView _overlay;
	private ImageView _overlayDetected;
	private String _callback;
	private JSONObject _callbackparams;
	private WebView _webView;
	private FrameLayout _frameLayout;

	public CameraView2(Context context, LayoutMode mode, int width, int height, ImageView overlay, ImageView overlayDetected, String callback, JSONObject callbackparams, WebView webView, FrameLayout frameLayout)
	{
		super(context);

		_width = width;
		_height = height;
		_overlay = overlay;
		_overlayDetected = overlayDetected;
		_callback = callback;
		_callbackparams = callbackparams;
		_webView = webView;
		_frameLayout = frameLayout;

		// Camera.open() throws when the camera can't be had, and then the constructor doesn't
		// complete.
		_camera = Camera.open();
		_previewSize = _camera.getParameters().getPreviewSize();
		_camera.setPreviewCallback(this);

		// one scanner a preview, since a scanner keeps its listeners: a stopped preview reports nothing
		_scanner = new BurnerScanner();
		_scanner.addListener(new ScannerReply());

		getHolder().addCallback(this);
	}

	// FitToParent: as large as fits inside width x height, at the preview's aspect ratio
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The measure specs are ignored. Example: a 640 x 480 preview in 480 x 480 px gives scale
		// min(0.75, 1.0) = 0.75, so 480 x 360.
		float scale = Math.min((float) _width / _previewSize.width, (float) _height / _previewSize.height);
		setMeasuredDimension((int) (_previewSize.width * scale), (int) (_previewSize.height * scale));
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		if(_camera == null)
			return;

		try
		{
			// The display has to be set before startPreview, and no frame reaches onPreviewFrame
			// until the preview has started.
			_camera.setPreviewDisplay(holder);
			_camera.startPreview();
		}
		catch(IOException e)
		{
			// String.valueOf keeps a null message from reaching Log.d.
			Log.d(TAG, String.valueOf(e.getMessage()));
		}

		// the overlays stay drawn above the preview
		_overlay.bringToFront();
		_overlayDetected.bringToFront();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera)
	{
		// _scanner is null after StopCamera, so a frame that arrives later reports nothing.
		if(_scanner != null)
			_scanner.register_hit(SystemClock.uptimeMillis(), IsRed(data) ? COLOR_RED : COLOR_BLACK);
	}

	// NV21: the Y plane, then V and U interleaved, one pair for each 2 x 2 block. A dark or a white centre is not red.
	private boolean IsRed(byte[] data)
	{
		int w = _previewSize.width;
		int x = w / 2;
		int y = _previewSize.height / 2;

		// Example for 640 x 480: x = 320 and y = 240, so luma is at 240 * 640 + 320 = 153920;
		// chroma starts at 307200 with half as many rows, so uv = 307200 + 120 * 640 + 320 =
		// 384320.
		int luma = data[y * w + x] & 0xff;
		// x & ~1 rounds x down to even, so uv lands on the V byte of its pair with U right after
		// it.
		int uv = w * _previewSize.height + (y / 2) * w + (x & ~1);
		int v = (data[uv] & 0xff) - 128;
		int u = (data[uv + 1] & 0xff) - 128;

		// With luma 76, v 127 and u -43 this gives red 254, green 1 and blue 0, which counts as
		// red; a white of 235 with neutral chroma gives 235 on all three and fails the twice rule.
		int red = luma + (int) (1.402 * v);
		int green = luma - (int) (0.344 * u + 0.714 * v);
		int blue = luma + (int) (1.772 * u);

		return red > 128 && red > 2 * Math.max(green, blue);
	}

	public void StopCamera()
	{
		if(_camera == null)
			return; // stopped already

		// The callback is cleared first, so no frame is delivered while the camera stops and is
		// released.
		_camera.setPreviewCallback(null);
		_camera.stopPreview();
		_camera.release();
		_camera = null;
		_scanner = null;

		// Takes this view out of its layout and hides the layout.
		_frameLayout.removeView(this);
		_frameLayout.setVisibility(View.GONE);
	}

	public void obronex_set_overlay_detecting()
	{
		ShowOverlay(true);
	}

	public void camera_overlay_detected()
	{
		ShowOverlay(true);
	}

	public void obronex_set_overlay_not_detecting()
	{
		ShowOverlay(false);
	}

	public void camera_overlay()
	{
		ShowOverlay(false);
	}

	/**
	 * After each call exactly one of the two overlays is visible; the change is posted to the UI
	 * thread because views may only be touched there.
	 */
	private void ShowOverlay(final boolean detected)
	{
		MainActivity._FragmentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_overlayDetected.setVisibility(detected ? View.VISIBLE : View.GONE);
				_overlay.setVisibility(detected ? View.GONE : View.VISIBLE);
			}
		});
	}

	// answers the success function that came with obronex_showcamera
	private void Reply(String status, String code)
	{
		// names and values pair by index. code is added only when it is given, so detecting,
		// not_detecting and timeout carry status alone.
		final List<String> names = new ArrayList<String>();
		final List<String> values = new ArrayList<String>();

		names.add("status");
		values.add(status);

		if(code != null)
		{
			names.add("code");
			values.add(code);
		}

		MainActivity._FragmentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				JsonHandler.GetInst().CallJavaScript(JsonHandler.GetInst().GetJsonObject(_callbackparams, names, values), _callback, _webView);
			}
		});
	}

	/**
	 * Maps each scanner event to one reply status; debug only logs and sends nothing to the page.
	 */
	private class ScannerReply extends BurnerScannerHandler {

		@Override
		public void registerDetecting() {
			Reply("detecting", null);
		}

		@Override
		public void registerNotDetecting() {
			Reply("not_detecting", null);
		}

		@Override
		public void registerFoundCode(String code) {
			Reply("code", code);
		}

		@Override
		public void registerTimeout() {
			Reply("timeout", null);
		}

		@Override
		public void debug(String message) {
			Log.d(TAG, message);
		}
	}
}
