/*
 * Static helpers: writing and reading private app files, checking whether a file exists and
 * whether the network is up, mapping the device locale to a short language code, rounding doubles,
 * and showing a one-button alert. Each method stands alone. The file and network helpers catch
 * failures and return a fallback such as null or false, so callers must check results rather than
 * catch exceptions. The ProgressDialog field and LOADING_TEXT are public statics for callers to
 * use.
 */
package com.obronex.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class Util
{
	public static ProgressDialog dialog;
	
	public final static String LOADING_TEXT = "Loading";


	public static void saveFileOutput(String filename,String data, Context caller){

		FileOutputStream fos;

		try {
			// MODE_PRIVATE replaces any existing file of that name, so each save overwrites the
			// earlier data.
			fos = caller.openFileOutput(filename, Context.MODE_PRIVATE);
			// getBytes uses the default charset, the same one loadFileInput decodes with, so a
			// save and load on one device match.
			fos.write(data.getBytes());
			fos.close();

		} catch (Exception e) {
			// Failures are only printed; the caller gets no sign that the write did not happen.
			e.printStackTrace();
		}	
	}
	public static String loadFileInput(String filename,Context caller){

		FileInputStream fInStream = null;
		String s = null;

		try {
			fInStream = caller.openFileInput(filename);

			// available() is taken as the file length, so the whole file is read in one call.
			byte[] data = new byte[fInStream.available()];
			fInStream.read(data);
			fInStream.close();

			s = new String(data);  

		}catch (Exception e) {

			e.printStackTrace();

		}

		// Null when the file is absent or reading fails.
		return s;
	}
	
	public static String GetLanguageDefaultLanguage(Context con)//returns language code, e.g. en, da, v
    {
        Resources res = con.getResources();        
        Configuration conf = res.getConfiguration();
        
        // toString gives language_COUNTRY such as "de_DE"; matching is exact, so "en_US" or a bare
        // "da" falls through to "int".
        String defaultLanguage = conf.locale.toString();
        if(defaultLanguage.equals("en_GB"))        
        {
        	defaultLanguage = "en";
        }
        else if(defaultLanguage.equals("en"))
        	defaultLanguage = "en";
        else if(defaultLanguage.equals("da_DK"))//danske
        	defaultLanguage = "da";
        else if(defaultLanguage.equals("de_DE"))//tysk
        	defaultLanguage = "v";
        else if(defaultLanguage.equals("de_CH"))//tysk swiss
        	defaultLanguage = "ch-de";
        else
        	defaultLanguage = "int";//default language
        
        
        return defaultLanguage;            
    }
	
	public static double getDecimalDouble(double number, int maxDecimals)
    {
        // For maxDecimals 2 the pattern is "#.##", so 3.14159 formats to "3.14" and is parsed
        // back.
        String pattern = "#";
        if(maxDecimals > 0)
        {
            pattern += ".";
            for(int i=0; i<maxDecimals; i++)
                pattern += "#";
        }

        try
        {
            DecimalFormat twoDForm = new DecimalFormat(pattern);
            // Locales with a comma decimal separator give "3,14", so the comma is swapped before
            // parsing; DecimalFormat rounds half-even by default.
            number =  Double.valueOf(twoDForm.format(number).replace(",", "."));
        }
        catch(Exception ex){ex.printStackTrace();}

        // If formatting or parsing fails, the input comes back unchanged.
        return number;
    }
	
	public static AlertDialog showTextAlert(Context con, String title, String text, final Handler handler) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(con);
		alertbox.setMessage(text);
		alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				//send returnhandler
				if(handler != null)
				{
					// The message's what is the clicked button id, DialogInterface.BUTTON_NEUTRAL
					// for this button.
					handler.sendEmptyMessage(which);
				}
			}
		});
		// A null or empty title leaves the dialog untitled.
		if(title != null && title.length() > 0)
		{
			alertbox.setTitle(title);
		}
		// show() builds and displays the dialog; the returned dialog lets the caller dismiss it.
		return alertbox.show();
	}
	
	public static Boolean ConnectedToInternet(Context caller)
	{
		ConnectivityManager cm;
		Boolean b = false;
		try
		{
			cm = (ConnectivityManager) caller.getSystemService(Context.CONNECTIVITY_SERVICE);
			// With no active network getActiveNetworkInfo returns null, and the resulting
			// exception is caught and reported as not connected.
			b = cm.getActiveNetworkInfo().isConnected();
		}
		catch(Exception e)
		{
			b = false;
		}
		
		return b;
	}
	
	/*
	 * Test if file exist
	 */
	public static Boolean ExistFile(String filename, Context con){
		FileInputStream fin = null;
		Boolean b = true;
		try {
			// A missing file makes openFileInput throw FileNotFoundException, which is how absence
			// is detected.
			fin = con.openFileInput(filename);
			
			if(fin != null)
			{
				b = true;
				fin.close();
			}
			else
				b = false;
		} catch (FileNotFoundException e) {
			b = false;		
		} catch (IOException e) {
			// it was opened, so it exists
		} 
		return b;
	}
	
	public static void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener)
	{
		v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
	}
}
