/*
 * Shows or hides the main activity's loading layer, and posts the change to the UI thread so that
 * it can be called from any thread. Showing sets the layer to VISIBLE and hiding sets it to GONE.
 * Only the show flag decides what happens.
 */
package com.obronex.danfossburnerscanner;

import android.widget.LinearLayout;

// helper class to show and hide the loading icon

public class LoadingCircle {
   
    public static void ShowLoadingCircle(boolean show, int x, int y, int width, int height)
    {
    	if(show)
    	{  // use run on ui -> 
    		
    		MainActivity._MainActivity.runOnUiThread(new Runnable() {
			    @Override
			    public void run() {
			        // change UI elements here
			    	MainActivity._MainActivity._linearlayout_loading_layer.setVisibility(LinearLayout.VISIBLE);
			    }
			});
	


    	}
    	else
    	{
    		
    		// we can add if confitions here to show or hide loading circle when needed,
    		
    		MainActivity._MainActivity.runOnUiThread(new Runnable() {
			    @Override
			    public void run() {
			        // change UI elements here
			    	MainActivity._MainActivity._linearlayout_loading_layer.setVisibility(LinearLayout.GONE);
			    }
			});
	    	
    	}
    }
	
}
