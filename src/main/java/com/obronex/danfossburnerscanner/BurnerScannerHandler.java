/*
 * Implements every scanner callback as a no-op, so subclasses can override only the events they
 * need.
 */
package com.obronex.danfossburnerscanner;

public class BurnerScannerHandler implements BurnerScannerListener {

	@Override
	public void registerDetecting() {

	}

	@Override
	public void registerNotDetecting() {

	}

	@Override
	public void registerFoundCode(String code) {

	}

	@Override
	public void registerTimeout() {

	}
	
	@Override
	public void debug(String message) {

	}

}
