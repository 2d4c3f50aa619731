/*
 * Callbacks BurnerScanner uses to report detection state, found codes, timeouts and debug text.
 */
package com.obronex.danfossburnerscanner;

public interface BurnerScannerListener {
	void registerDetecting();
	void registerNotDetecting();
	
	void registerFoundCode(String code);
	
	void registerTimeout();
	
	void debug(String message);

}
