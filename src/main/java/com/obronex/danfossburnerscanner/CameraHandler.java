/*
 * Keeps one lazily created handler that puts a camera preview into a frame layout. StartCamera
 * stores the layout and then, on the UI thread of MainActivity's fragment activity, makes it
 * visible. There it adds a new CameraView2 built from the sizes, overlay images, JavaScript
 * callback details and web view.
 */
package com.obronex.danfossburnerscanner;

import android.hardware.Camera;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.json.JSONObject;

import java.util.Arrays;

public class CameraHandler  {


    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static CameraHandler GetInst()
    {
        if (Inst == null) {
            Inst = new CameraHandler();
        }
        return Inst;
    }

    public void StartCamera(final int width, final int height, final ImageView imageview_overlay, final ImageView imageview_overlay_detected, FrameLayout layout, final String callback, final JSONObject callbackparams, final WebView view) {
    	// The runnable reads this field when it runs, not when StartCamera is called, so a later
    	// call made before then changes which layout it uses.
    	_frameLayout = layout;
    	// The view work runs on the UI thread; when it fails, the layout is hidden again and the page
    	// gets the status "error".
    	MainActivity._FragmentActivity.runOnUiThread(new Runnable() 
    		{
				@Override
				public void run() 
				{
					try
					{
						_frameLayout.setVisibility(View.VISIBLE);
						// mPreview holds the newest preview; each successful call adds another
						// view to the layout.
						mPreview = new CameraView2(MainActivity._FragmentActivity, CameraView2.LayoutMode.FitToParent,width,height,imageview_overlay,imageview_overlay_detected,callback,callbackparams,view,_frameLayout);
						_frameLayout.addView(mPreview);
					}
					catch(Exception e)
					{
						_frameLayout.setVisibility(View.GONE);
						JsonHandler.GetInst().CallJavaScript(JsonHandler.GetInst().GetJsonObject(callbackparams, Arrays.asList("status"), Arrays.asList("error")), callback, view);
					}
				}
    		});
    }

	// STATIC
	private static CameraHandler Inst;
	
	private FrameLayout _frameLayout;
	
    private boolean previewRunning = false;
    
    // camera
    public  CameraView2 mPreview;
    private Camera.PreviewCallback mPreviewCallback;
}
