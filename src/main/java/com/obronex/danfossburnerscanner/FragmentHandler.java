/*
 * Keeps a singleton stack of web page fragments: AddTransaction adds a fragment to the container
 * on the UI thread, waits for its first layout, then load sets up its WebView and starts loading
 * the page. When a transition is requested, the fragment is added hidden and shown with an
 * animation once the page has finished loading. Links clicked in a page come back through the
 * WebViewClient and open another fragment, run native code or go to JsonHandler.
 * SetFragmentTransaction must be called before any other method, because every transaction goes
 * through the stored manager, and the history list is shared by AddTransaction and RemoveFragment.
 */
package com.obronex.danfossburnerscanner;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

// history, used like a stack
public class FragmentHandler
{
	/**
	 * Created on the first GetInst call and reused afterwards, so every caller shares the same
	 * manager and history.
	 */
	private static FragmentHandler _inst = null;
	private static String TAG = "FragmentHandler";
	
	
	/**
	 * Incremented on every AddTransaction call, but load reads it only after the new fragment's
	 * first layout, so a WebView gets the counter's value at that moment, not the value from its
	 * own call.
	 */
	private int webview_id = 0;
	
	/**
	 * Null until SetFragmentTransaction runs; a null manager makes beginTransaction throw, which
	 * AddTransaction catches and logs.
	 */
	public FragmentManager _FragmentManager = null;
	/**
	 * History in push order: the last element is the newest page, and RemoveFragment always drops
	 * the last element.
	 */
	public List<MyFragmentActivity> _MyFragmentActivities = null;
	
	private FragmentHandler() // singleton pattern
	{
		_MyFragmentActivities = new ArrayList<MyFragmentActivity>();
	}

	public static FragmentHandler GetInst() // singleton pattern
	{
		if(_inst == null)
		{
			_inst = new FragmentHandler(); // singleton pattern
		}
		
		return _inst;
	}
	
	/**
	 * Stores the manager that every later add, show and remove transaction is started from.
	 */
	public void SetFragmentTransaction(FragmentManager fragmentManager)
	{
		_FragmentManager = fragmentManager;	
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public void AddTransaction(final String url, final boolean useTransition)
	{
		// Counted on the caller's thread; everything after is posted to the UI thread, because
		// fragment transactions and views may only be touched there.
		webview_id++;
		MainActivity._FragmentActivity.runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
		        	
		        	MyFragmentActivity tmp_MyFragmentActivity = new MyFragmentActivity();
		        	try
		        	{
		        	// Pushed before the transaction is committed; if anything below throws, the
		        	// catch pops this same fragment again, so the history never keeps a page that
		        	// was not added.
		        	_MyFragmentActivities.add(tmp_MyFragmentActivity);
		            FragmentTransaction transaction = _FragmentManager.beginTransaction();
		            // The URL is used as the fragment's tag.
		            transaction.add(R.id.myfragment, tmp_MyFragmentActivity, url);
		            
		            // With a transition the fragment starts hidden and becomes visible only in
		            // onPageFinished, so a half-loaded page is never shown.
		            if(useTransition)
		            transaction.hide(tmp_MyFragmentActivity);
		           
		            transaction.commit();
		            // Runs the commit now instead of later, so getView below already returns the
		            // inflated view.
		            _FragmentManager.executePendingTransactions();  //apply immediately
		            	
		          
		           // Do your operations after layout has been created/inflated/positioned
		           // You could also use onPreDrawListener
	
			        final View yourView = tmp_MyFragmentActivity.getView();
			        // If the fragment has no view, no listener is attached: the page is never
			        // loaded, but the fragment stays in the history.
			        if(yourView!=null)
			        {
			            yourView.getViewTreeObserver().addOnGlobalLayoutListener(
			            		  new ViewTreeObserver.OnGlobalLayoutListener() {

			            		      @Override
			            		      public void onGlobalLayout() {
			            		          // The listener is removed before anything else because
			            		          // global layout fires again on every later layout pass,
			            		          // and the page must be loaded only once per fragment.
			            		          yourView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			            		          load(url, tmp_MyFragmentActivity, transaction, useTransition);
			            		      }
			            		  });
			            
			        
			        }
		        	}
		        	catch(Exception ex)
		        	{
		        		Log.d(TAG, String.valueOf(ex.getMessage()));
		        		_MyFragmentActivities.remove(tmp_MyFragmentActivity); // the page was not added, so the history holds it no more
		        	}
		        
		}});
		
		
	}
	
	/**
	 * Finds the view on the caller's thread and changes its visibility on the UI thread; INVISIBLE
	 * hides it but keeps the space it takes in the layout.
	 */
	public void HideWebView10() {
		final WebView webview = (WebView) MainActivity._FragmentActivity.findViewById(R.id.webView10);
		MainActivity._FragmentActivity.runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
		           webview.setVisibility(WebView.INVISIBLE);
		        }});
	}
	
	
	
	
	
	
	@SuppressLint("SetJavaScriptEnabled") 
	private WebView getWebview(MyFragmentActivity tmp_MyFragmentActivity)
	{
		// Needs the fragment's view to exist, which load's only caller checks first.
		WebView tmp_webView =(WebView)tmp_MyFragmentActivity.getView().findViewById(R.id.webView2);
		// JavaScript has to be on for the page's scripts and for the AndroidNative bridge that
		// load adds.
		tmp_webView.getSettings().setJavaScriptEnabled(true);
		tmp_webView.setHorizontalScrollBarEnabled(true);
		tmp_webView.setVerticalScrollBarEnabled(true);
        tmp_webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        tmp_webView.getSettings().setUseWideViewPort(false);
        tmp_webView.getSettings().setLoadWithOverviewMode(false);
        tmp_webView.getSettings().setBuiltInZoomControls(false);
        
        
        
        return tmp_webView;
        
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void load(final String url, final MyFragmentActivity tmp_MyFragmentActivity, final FragmentTransaction transaction, final boolean useTransition)
	{	
		final WebView tmp_webView = getWebview(tmp_MyFragmentActivity);
        
		// Tags the view with the counter as it stands now, which may already include later
		// AddTransaction calls.
		tmp_webView.setTag(webview_id);
        
		// Page scripts can reach WebInterface under the global name AndroidNative.
		tmp_webView.addJavascriptInterface(new WebInterface(MainActivity._FragmentActivity, tmp_webView), "AndroidNative");
		
		 final WebViewClient yourWebClient = new WebViewClient() 
		  {

			  
		     // Each URL is checked against the Navigation categories in order and handled by the
		     // first one that matches: a normal link opens a new fragment with a transition, an
		     // internal link is handled natively, and an iframe URL carries a JSON message for
		     // JsonHandler.
		     @Override 		           
		        public boolean shouldOverrideUrlLoading(WebView view, String url) 
		        {
		    	 Log.d(TAG, url);
		   
		   
		    	 
		            if (Navigation.GetInst().IsNormalNavigation(url))
		            {
		            	FragmentHandler.GetInst().AddTransaction(url, true);
		            }
		          
		            else if (Navigation.GetInst().IsinternalNavigation(url))
		            {
		            	Navigation.GetInst().NavigateNative(url);
		            	// check what it is and do something in native
		            	// this happen when the user click on the buttons and links in the site
		            }
		            else if (Navigation.GetInst().IsIframeNavigation(url))
		            {
		            	// javascript communication
		            	JsonHandler.GetInst().JavaScriptEvent(url, view);
		            	
		            }
					// Returning true for every URL means this WebView never loads a clicked link
					// itself; a URL that matches none of the categories is dropped.
					return true;
		        }
		     
			public void onLoadResource (WebView view, String url)
			{
				
			}
		     
		     // Runs for each page this WebView finishes loading; only fragments added hidden are
		     // shown here.
		     @Override
		     public void onPageFinished(WebView view,  String url) 
		     {
		    	 Log.d(TAG, url);
		    	 
		    	 if(useTransition)
		    	 {
		    		 // A new transaction is needed because the one from AddTransaction has already
		    		 // been committed.
		    		 FragmentTransaction transaction = _FragmentManager.beginTransaction();
		    	 
		    		 
		    		 
		    		 // The animation is picked from the finished page's URL and must be set on the
		    		 // transaction before show and commit.
		    		 Animations.SetAnimation(url, transaction);
		    		 transaction.show(tmp_MyFragmentActivity);
		    		 transaction.commit();
		    		 _FragmentManager.executePendingTransactions();
		    	 }
		    	
		     }
		};
		
		 

		    ViewTreeObserver viewTreeObserver = tmp_webView.getViewTreeObserver();
	        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {  
	        	 
	        	   @Override 
	        		public boolean onPreDraw() 
	        	   {
	        		   // Returning true lets every frame draw as usual.
	        		   return true; 
	        	   }
	        	 
	        	});                

		
		
		
		
		// The client is set before loadUrl so the first page's callbacks already reach it.
		tmp_webView.setWebViewClient(yourWebClient);
		tmp_webView.loadUrl(url);
		 
	}
	
	/**
	 * Removes the given fragment but pops the newest history entry, whether or not that entry is
	 * this fragment; with an empty history, size() - 1 is -1 and remove throws
	 * IndexOutOfBoundsException.
	 */
	public void RemoveFragment(Fragment fr)
	{
		 FragmentTransaction transaction = _FragmentManager.beginTransaction();
		        transaction.remove(fr);
		        // The removal is not executed right away here, unlike in AddTransaction.
		        transaction.commit();
		        
		 _MyFragmentActivities.remove(_MyFragmentActivities.size()-1);
		        
	}
	
}
