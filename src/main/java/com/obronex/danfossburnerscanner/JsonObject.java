/*
 * Holds a callback function name, empty by default, and one of four action values.
 */
package com.obronex.danfossburnerscanner;

public class JsonObject {
	
	
public String callBackfunction = "";

	// only one object to receive values, can create more if needed.
	
	public enum Action // dont remove actions
	{
		Loadfield,
		Savefield,
		Login_elite,
		notSet
		
	}
	
	public Action _action;
	

}
