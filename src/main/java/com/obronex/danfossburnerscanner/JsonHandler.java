/*
 * Takes the JSON messages that the web page sends as iframe URLs, works out their action and does
 * the matching native work: settings, RSS, navigation, movies, dialogs, the loading layer and the
 * camera. Replies go back to the page by running the JavaScript function named in the message's
 * success field, with an object built by one of the GetJsonObject overloads. RSS feeds are fetched
 * on a background thread by DownloadFilesTask, and its reply comes back from onPostExecute. Any
 * failure while handling a message is logged and then dropped.
 */
package com.obronex.danfossburnerscanner;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;

import com.obronex.util.Util;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// JSON format

//{ action: "rss", success: "", args: { feed: "c2VwZXJhdG9y"  }} 

// action: lowercase letters

// success: method that is called back by java script


public class JsonHandler {

	private static JsonHandler _inst = null;

	
	
	private static String TAG = "JsonHandler";

	public static JsonHandler GetInst()
	{
		if(_inst == null)
		{
			_inst = new JsonHandler();
		}
	
		return _inst;
	}
	
	public static String currentLoadedLanguage = "";
	
	
	public  enum Action
	{
		Loadfield,
		Savefield,
		navigation,
		rss,
		downloadmovie,
		elitelogin, // needs to be implemented in a generic way
		playmovie,
		alert,
		show_html5,
		obronex_showcamera,
		obronex_stopcamera,
		notSet,
		obronex_set_overlay_detecting,
		camera_overlay_detected,
		obronex_set_overlay_not_detecting,
		camera_overlay,
		hasmovie,
		obronex_check_other_apps,
		loading_show,
		loading_hide
	}
	
	/**
	 * Trims and lowercases the input, then compares it with each lowercased name in turn, so "
	 * RSS " gives rss. A name it does not know gives notSet, which no branch in JavaScriptEvent
	 * handles, so the message is ignored.
	 */
	public Action GetAction(String value) 
	{
		
		return value.trim().toLowerCase().equals("loadfield".toLowerCase())? Action.Loadfield : value.trim().toLowerCase().equals("savefield".toLowerCase()) ? Action.Savefield : value.trim().toLowerCase().equals("navigation".toLowerCase())? Action.navigation : value.trim().toLowerCase().equals("rss".toLowerCase())? Action.rss : value.trim().toLowerCase().equals("downloadmovie".toLowerCase())? Action.downloadmovie : value.trim().toLowerCase().equals("hasmovie".toLowerCase())? Action.hasmovie: value.trim().toLowerCase().equals("elitelogin".toLowerCase())? Action.elitelogin : value.trim().toLowerCase().equals("playmovie".toLowerCase())? Action.playmovie : value.trim().toLowerCase().equals("show_html5".toLowerCase())? Action.show_html5 : value.trim().toLowerCase().equals("obronex_showcamera".toLowerCase())? Action.obronex_showcamera  : value.trim().toLowerCase().equals("obronex_set_overlay_detecting".toLowerCase())? Action.obronex_set_overlay_detecting  : value.trim().toLowerCase().equals("camera_overlay_detected".toLowerCase())? Action.camera_overlay_detected  : value.trim().toLowerCase().equals("obronex_set_overlay_not_detecting".toLowerCase())? Action.obronex_set_overlay_not_detecting  : value.trim().toLowerCase().equals("camera_overlay".toLowerCase())? Action.camera_overlay : value.trim().toLowerCase().equals("alert".toLowerCase())? Action.alert :  value.trim().toLowerCase().equals("obronex_stopcamera".toLowerCase())? Action.obronex_stopcamera :  value.trim().toLowerCase().equals("obronex_check_other_apps".toLowerCase())? Action.obronex_check_other_apps : value.trim().toLowerCase().equals("loading_show".toLowerCase())? Action.loading_show : value.trim().toLowerCase().equals("loading_hide".toLowerCase())? Action.loading_hide :   Action.notSet;
	}
	
	// this point is where the javascript and native communicate
	
	public void JavaScriptEvent(final String url, final WebView web)
	{
		// Removed only after decoding; replace drops every occurrence of the prefix, not only the
		// leading one.
		final String replaceContent = "internal://iframe/";
		String content = "";
		try {
			// Decodes percent escapes first, so that, for example, %7B becomes { before the text
			// is parsed as JSON.
			content = URLDecoder.decode(url, "UTF-8");
		
		content = content.replace(replaceContent, "");
		
		JSONObject jason_main_object = new JSONObject(content);

		String action_string = jason_main_object.getString("action");

			final Action action_enum = GetAction(action_string);
		  
		// getString throws if success or args is missing, which ends handling through the catch,
		// even for actions that send no reply.
		final String function_string =  jason_main_object.getString("success");

		
		// args is read both as text, for the shortcut check, and as an object, for field access.
		String json_string = jason_main_object.getString("args");
		final JSONObject json_obj =  jason_main_object.getJSONObject("args");
		
		
		JSONObject JsonObj;
		if(action_enum == Action.Loadfield)
		{
			//{ action: "loadfield", success: "", args: { fieldname: "transferlog" }} 
			String fieldname = json_obj.getString("fieldname");

			// The stored value goes back to the page together with the field name and the original
			// args.
			String value = MySettings.loadSettings(fieldname); // Loading th settings

			JsonObj = GetJsonObject(json_obj, value, fieldname);

			CallJavaScript(JsonObj, function_string, web); // call the JavaScript method in the site
			


		}
		else if(action_enum == Action.Savefield) 
		{
			String fieldname = json_obj.getString("fieldname");
			String fieldvalue = json_obj.getString("fieldvalue");
			
			// After saving, the saved value is sent back in the same reply shape that Loadfield
			// uses.
			MySettings.saveSettings(fieldname, fieldvalue); // save the settings

			JsonObj = GetJsonObject(json_obj, fieldvalue, fieldname);
           CallJavaScript(JsonObj, function_string, web);
	

		}	
		
		else if(action_enum == Action.rss) 
		{
			String link_base64 = json_obj.getString("feed");
			
			// The feed URL arrives Base64 encoded and is decoded as UTF-8 text.
			byte[] data = Base64.decode(link_base64, Base64.DEFAULT);
			String link = new String(data, "UTF-8");
			
			// No reply is sent here; DownloadFilesTask calls the success function after the
			// download.
			new DownloadFilesTask(web, function_string, json_obj).execute(link);
			
		}
		else if(action_enum == Action.navigation) 
		{
			//{ action: "navigation", success: "", args: { shortcut: "init_(.*)", success: "setLoginUser_sr2rjptk00", link: "remove"}} 
		
			// {   action: "navigation", success: "", args: { shortcut: "open", link: "Lz9hcHA9bW9iaWxl"} } 
			
			
			 if(json_string.contains("shortcut"))
			 {
				 String shortCut = json_obj.getString("shortcut");
				
				 // Only the "open" shortcut does anything; its decoded link is taken as a path and
				 // appended to MainActivity.RootUrl.
				 if(shortCut.equals("open"))
				 {
					 String link = json_obj.getString("link");
					 
					 byte[] data = Base64.decode(link, Base64.DEFAULT);
					 String text = new String(data, "UTF-8");
					 
					 // Skips the load when the same path is already the last entry, but the Add
					 // below runs in both cases.
					 if(!NavigationHandler.GetInst().GetLast().equals(text)) // load only the page if it is not loaded before
						 FragmentHandler.GetInst().AddTransaction(MainActivity.RootUrl + text, true);
					 
					 
					 
					 NavigationHandler.GetInst().Add(text); // need to add the page to the stack
				 }
				 
				 
			 }
			
			 // Runs for every navigation message, whether or not it has a shortcut.
			 if(CameraHandler.GetInst().mPreview!=null)
			 CameraHandler.GetInst().mPreview.StopCamera(); // make sure the camera is stopped
			 
			
			
		} 
		else if(action_enum == Action.downloadmovie) 
		{
			 //{   action: "downloadmovie", success: "", args: { filename: "SAVK.mp4", url: "<base64 encoded url>" }} 
			
			 String filename = json_obj.getString("filename");
		
			 String url_raw = json_obj.getString("url");
			 
			 byte[] data = Base64.decode(url_raw, Base64.DEFAULT);
			 String url_movie = new String(data, "UTF-8");
			 
		      // The movie URL is Base64 decoded the same way as the RSS feed, and the download
		      // then takes over the reply.
		      DownloadVideo.BeginDownload(filename,url_movie,web, json_obj);

		} 
		else if(action_enum == Action.playmovie) 
		{
			String filename = json_obj.getString("filename");
			
			 // Starts the PlayVideo activity and passes the file name under the extra key
			 // "videoname".
			 Intent myIntent = new Intent(MainActivity._FragmentActivity, PlayVideo.class);
		        myIntent.putExtra("videoname", filename);
		         
		        MainActivity._FragmentActivity.startActivity(myIntent);

		} 
		
		else if(action_enum == Action.hasmovie) 
		{
			//{ action: "hasmovie", success: "WA_camera_App.wa_controller.movies_check_result", args: { filename: "SAVK.mp4" }} 
			
			String filename = json_obj.getString("filename");
			
			// Names and values are paired by index; for a file that exists the reply gets status
			// "1" and filename "SAVK.mp4" next to the original args.
			List<String> names = new ArrayList<String>();
			List<String> values = new ArrayList<String>();
			
			names.add("status");
			names.add("filename");
			
		
			if(Util.ExistFile(filename, MainActivity._FragmentActivity))
			{
				values.add("1");
			}
			else
			{
				values.add("0");
			}
			
			values.add(filename);
			
			JsonObj = GetInst().GetJsonObject(json_obj, names, values); // 2 lists
			
			GetInst().CallJavaScript(JsonObj, function_string, web);

		} 
		
		else if(action_enum == Action.show_html5) 
		{
			  			
			// getString turns a JSON number into text, so 23 becomes "23" and parses; a value such
			// as 23.5 becomes "23.5", and Integer.valueOf then throws NumberFormatException, which
			// the catch at the end handles.
			int x = Integer.valueOf(json_obj.getString("x"));
			int y = Integer.valueOf(json_obj.getString("y"));
			int width = Integer.valueOf(json_obj.getString("width"));
			int height= Integer.valueOf(json_obj.getString("height"));

			Navigation.GetInst().ShowHtml(x, y, width, height);
			
		} 
		
		else if(action_enum == Action.obronex_showcamera) 
		{
			int x = Integer.valueOf(json_obj.getString("x"));
			int y = Integer.valueOf(json_obj.getString("y"));
			int width = Integer.valueOf(json_obj.getString("width"));
			int height= Integer.valueOf(json_obj.getString("height"));
			
			// The callback name, the args and the WebView are passed on so the camera code can
			// reply to the page itself.
			Navigation.GetInst().ShowCamera(x, y, width, height, function_string, json_obj, web);

		} 
		else if(action_enum == Action.alert) 
		{
			// { action: "alert", success: "", args: { button_1: "OK", title: "Test title", message: "Test message" }} 
			
			String btn_text = json_obj.getString("button_1");;
			String title = json_obj.getString("title");
			String message = json_obj.getString("message");
			
			// Shown on the UI thread by ShowAlert; no reply goes to the page.
			ShowAlert(btn_text, title, message);
			
			
		} 
		
		else if(action_enum == Action.loading_hide) 
		{
			 // {  action: "loading_hide", success: "WA_camera_App.wa_controller.home_btn_click", args: {    margins: [0,0,0,0],    fullscreen: 1  }} 
		
			LoadingCircle.ShowLoadingCircle(false, 0, 0, 0, 0);
			
			
			

		} 
		else if(action_enum == Action.loading_show) 
		{
			// {   action: "loading_show", success: "WA_camera_App.wa_controller.movie_download_status", args: { x: 23, y: 39, width: 54, height: 23 }} 
			
			int x = Integer.valueOf(json_obj.getString("x"));
			int y = Integer.valueOf(json_obj.getString("y"));
			
			int width = Integer.valueOf(json_obj.getString("width"));
			int height = Integer.valueOf(json_obj.getString("height"));
			
			
			// Only the show flag decides what LoadingCircle does.
			LoadingCircle.ShowLoadingCircle(true, x, y, width, height);
			
			

		} 
		else if(action_enum == Action.obronex_stopcamera) 
		{
			
			if(CameraHandler.GetInst().mPreview!=null)
			{
				CameraHandler.GetInst().mPreview.StopCamera(); // consider implement a simple state machine
			}
			
			List<String> names = new ArrayList<String>();
			List<String> values = new ArrayList<String>();
			
			// Empty lists give a reply holding only the json key with the original args.
			JsonObj = GetJsonObject(json_obj, names, values); // 2 lists

			CallJavaScript(JsonObj, function_string, web); // CALLBACK to the
															// HTML.
			
			
		}
		
		else if(action_enum ==  Action.obronex_set_overlay_detecting) // JS said that the camera is detecting
		{
			 // These overlay branches do not check mPreview for null; if it is null, the
			 // NullPointerException goes to the catch below and the message is dropped.
			 CameraHandler.GetInst().mPreview.obronex_set_overlay_detecting();
		}
		else if(action_enum ==  Action.camera_overlay_detected) // JS said that the camera has detected
		{
			 CameraHandler.GetInst().mPreview.camera_overlay_detected();
		}
		
		else if(action_enum ==  Action.obronex_set_overlay_not_detecting) // JS said that the camera is not detecting
		{
			 CameraHandler.GetInst().mPreview.obronex_set_overlay_not_detecting();
		}
		
		else if(action_enum ==  Action.camera_overlay) // JS said that the camera is overlay
		{
			 CameraHandler.GetInst().mPreview.camera_overlay();
		}
	
		}
		catch (Exception ex)
		{
			// Every exception in any branch ends here; the message is logged and no reply is sent.
			Log.d(TAG, String.valueOf(ex.getMessage()));
		}
		
	}
	
	/**
	 * The dialog is built and shown on the UI thread; the button's listener does nothing, and the
	 * dialog closes when the button is pressed.
	 */
	private void ShowAlert(final String btText, final String title, final String message)
	{
		  MainActivity._FragmentActivity.runOnUiThread(new Runnable() {
			    @Override
			    public void run() {
				    
	    		new AlertDialog.Builder(MainActivity._FragmentActivity)
	            .setTitle(title)
	            .setMessage(message)
	            .setPositiveButton( btText , new DialogInterface.OnClickListener(){       
	                public void onClick(DialogInterface dialog, int which) {
	            	
	                }
	            })
	          
	            .show();
			    }
	});
	}
	
	
	
	// json
	public JSONObject GetJsonObject(JSONObject jsonString, String fieldvalue, String fieldname)
	{
		// Builds {"json":{"args":<original args>},"fieldvalue":...,"fieldname":...}; if a put
		// fails, the error is swallowed and the object is returned with whatever was already
		// added.
		JSONObject json = new JSONObject();
		try {
			JSONObject args = new JSONObject();
			args.put("args", jsonString);
			json.put("json", args);
			json.put("fieldvalue", fieldvalue);
			json.put("fieldname", fieldname);
		}
		catch (Exception ex)
		{
	
		}
			return json;
	}

	/**
	 * Same shape, but with one caller-chosen key set to an array; DownloadFilesTask uses it with
	 * the key "rss".
	 */
	public JSONObject GetJsonObject(JSONObject jsonString, String fieldnames, JSONArray fieldValues)
	{
		JSONObject json = new JSONObject();
		try {
			JSONObject args = new JSONObject();
			args.put("args", jsonString);
			json.put("json", args);
			json.put(fieldnames, fieldValues);

	
		}
		catch (Exception ex)
		{
	
		}
			return json;
	}
	
	
	/**
	 * Each name takes the value at the same position; if fieldValues is shorter, get throws, and
	 * the object keeps only the pairs added before that.
	 */
	public JSONObject GetJsonObject(JSONObject jsonString, List<String> fieldnames, List<String> fieldValues)
	{
		JSONObject json = new JSONObject();
		try {
			JSONObject args = new JSONObject();
			args.put("args", jsonString);
			json.put("json", args);
			
			int counter = 0;
			for(String s : fieldnames)
			{
				
				json.put(s, fieldValues.get(counter));
				counter++;
			}

	
		}
		catch (Exception ex)
		{
	
		}
			return json;
	}
			
			
	public void CallJavaScript(final JSONObject obj, final String callfunction, WebView web)
	// call the JavaScript method in the site
	{
		
	
		 String JSONObject_string =  obj.toString();
		 // With callfunction "cb" and object {"a":1}, the script becomes cb  ({"a":1} ) ;, which
		 // loadUrl runs in the page through the javascript: scheme.
		 final String value = callfunction + "  (" + JSONObject_string + " ) ;";
		
		web.loadUrl("javascript:" + value);	
		
		
	}
	
	
	/**
	 * Inner class bound to the singleton: it keeps the WebView, callback name and args from the
	 * message until the download finishes.
	 */
	public class DownloadFilesTask extends AsyncTask<String, Void, String> {
		
		public JSONArray jsonArr = null;
		String jsonArrStrng = "";
		public WebView _web = null;
		public String _functionName = "";
		public JSONObject _json = null;
		
		RssParser rsspar = null;
		
		
		public DownloadFilesTask(WebView web, String functionName, JSONObject json)
		{
			_web = web;
			_json = json;
			_functionName = functionName;
			
		}
		
		
		@Override
		protected String doInBackground(String... urls) {
	        try
	        {
				rsspar = new RssParser();
				// Runs off the UI thread; a failure is swallowed and jsonArr stays null, which
				// onPostExecute treats as no result.
				jsonArr =   rsspar.ParseXML(urls[0]);
				
				if(jsonArr!=null)
				jsonArrStrng = jsonArr.toString();
	        }
	        catch(Exception ex)
	        {
	        	
	        }
	        
	        // The return value is not used; results are passed through the fields instead.
	        return "";
		}
		
		@Override
	    protected void onPostExecute(String result) {
				// Runs on the UI thread; on success the page gets
				// {"json":{"args":...},"rss":[...]}, and otherwise only the loading layer is
				// hidden.
				if(jsonArr!=null)
				{
		        	
					
		        	jsonArrStrng = jsonArrStrng.replace("\\", "");
		        	
		        	JSONObject JsonObj = JsonHandler.GetInst().GetJsonObject(_json, "rss", jsonArr);
		        	
		        	JsonHandler.GetInst().CallJavaScript(JsonObj, _functionName, _web);

				}
				else
				{
					
					LoadingCircle.ShowLoadingCircle(false,0,0,0,0);
				}
		            
		}
	}
	
}
