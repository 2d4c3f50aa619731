/*
 * Decodes a blink code from timed colour samples that register_hit receives one per call, as
 * milliseconds and a colour value. When the colour changes, the call measures how long the
 * finished segment lasted. It classifies that segment as a long black pause or a short blink and
 * appends block codes to detections_array. A long pause either opens a sequence or closes it and
 * counts its short red blinks. Every registered listener hears state changes and results, and all
 * state lives in the instance between calls.
 */
package com.obronex.danfossburnerscanner;

import java.util.ArrayList;

public class BurnerScanner {

	/**
	 * Block codes stored in detections_array; only BLOCK_SMALL_RED is counted when a sequence
	 * closes.
	 */
	private int BLOCK_LONG_BLACK = 1;
	private int BLOCK_SMALL_RED = 2;
	private int BLOCK_SMALL_BLACK = 3;
	
	/**
	 * Colour values that t_hit is compared against; a segment of any other colour matches neither
	 * branch of register_hit, so its hits change nothing.
	 */
	private int COLOR_RED = 100;
	private int COLOR_BLACK = 0;
	
	/**
	 * Seconds allowed from system_starttime before a timeout is reported while no sequence is
	 * being detected.
	 */
	private long SYSTEM_MAX_DETECT_TIME = 45;

	private static BurnerScanner instance;
	/**
	 * Times are in seconds: system_starttime starts the timeout window and
	 * current_sequence_starttime the current colour segment; a null segment start makes the next
	 * hit begin a fresh run.
	 */
	private Double system_starttime = null;
	private Double current_sequence_starttime = null;
	private Long current_sequence_color = null;

	/**
	 * is_detecting_sequence is set only by a long black pause; is_detecting_small is set by any
	 * accepted blink or pause.
	 */
	private boolean is_detecting_sequence = false;
	private boolean is_detecting_small = false;

	private Integer last_block = null;

	private ArrayList<Integer> detections_array;

	private ArrayList<BurnerScannerListener> listeners = null;
	
	/**
	 * Creates one shared scanner on first use; the public constructor still allows separate
	 * instances.
	 */
	public static BurnerScanner getInstance() {
		if (instance == null)
			instance = new BurnerScanner();
		return instance;
	}
	
	public BurnerScanner() {
		listeners = new ArrayList<BurnerScannerListener>();
		reset();
	}

	public void addListener(BurnerScannerListener listener) {
		listeners.add(listener);
	}
	
	/**
	 * True for a black segment strictly between 1.4 and 1.6 seconds, so 1.5 passes and 1.6 does
	 * not.
	 */
	private boolean is_long_pause(double elapsed_time)
	{
		return elapsed_time > 1.4 && elapsed_time < 1.6;
	}

	/**
	 * True for a segment strictly between 0.3 and 0.7 seconds; used for both red and black blinks.
	 */
	private boolean is_small_blink(double elapsed_time)
	{
		return elapsed_time > 0.3 && elapsed_time < 0.7;
	}
	
	/**
	 * Clears segment and sequence state but keeps listeners; system_starttime is left alone, yet
	 * the next hit resets it because the segment start is null.
	 */
	public void reset() {
		current_sequence_starttime = null;
		current_sequence_color = null;

    	detections_array = new ArrayList<Integer>();
    	
    	is_detecting_sequence = false;
    	is_detecting_small = false;
    	
    	last_block = null;
	}
	
	/**
	 * l_t_time is a timestamp in milliseconds and t_hit a colour value; a segment is judged only
	 * when the colour changes, using the time since that segment began.
	 */
	public void register_hit(long l_t_time, long t_hit) {
		
		
		// Converts to seconds, so 1500 ms becomes 1.5.
		Double t_time = (double)l_t_time / (double)1000;
	
		if(current_sequence_starttime == null) {
			current_sequence_starttime = t_time;
			current_sequence_color = t_hit;
			
			system_starttime = t_time;
		}
		else {
			
			// check if max system time exceeded
			
			double system_elapsed_time = t_time - system_starttime;

			// The window restarts on timeout, so with no sequence running a timeout fires about
			// every 45 seconds and that sample is dropped without updating the segment. While a
			// sequence runs the window keeps growing, so the first hit after it ends can time out
			// at once.
			if(system_elapsed_time > SYSTEM_MAX_DETECT_TIME && is_detecting_sequence == false) {
				
				system_starttime = t_time;
				
				if (listeners != null) {
					for (BurnerScannerListener bsl : listeners) {
						bsl.debug("FAILURE "+SYSTEM_MAX_DETECT_TIME+" seconds has passed");
						bsl.registerTimeout();
					}
				}

				return;
			}
			
			double elapsed_time = t_time - current_sequence_starttime;
			
			// Both sides are unboxed, so the Long field compares by value with the int constant.
			if(current_sequence_color == COLOR_RED) {
				if(t_hit == current_sequence_color) {
					// A red segment over 0.7 s is too long for a blink; state is cleared on every
					// such hit, but listeners hear registerNotDetecting only if a sequence was
					// running.
					if(elapsed_time > 0.7) {
						boolean was_detecting_sequence = is_detecting_sequence;

						is_detecting_sequence = false;
						is_detecting_small = false;

						last_block = null;
						
						detections_array = new ArrayList<Integer>();
						
						if(was_detecting_sequence) {
							if (listeners != null) {
								for (BurnerScannerListener bsl : listeners) {
									bsl.registerNotDetecting();
								}
							}
						} 
					}
				}
				else {
					// The colour changed, so the finished red segment is judged and a new segment
					// starts at this sample.
					current_sequence_color = t_hit;
					current_sequence_starttime = t_time;

					if(is_small_blink(elapsed_time)) {
						// Beyond 20 stored blocks the array is neither cleared nor grown, so each
						// later short red blink reports "constant" again.
						if(detections_array.size() > 20) {
							// more than 20 blocks are reported as a constant light
							if (listeners != null) {
								for (BurnerScannerListener bsl : listeners) {
									bsl.registerNotDetecting();
									bsl.registerFoundCode("constant");
								}
							}
						}
						else {
							
							detections_array.add(BLOCK_SMALL_RED);
							last_block = BLOCK_SMALL_RED;

							is_detecting_small = true;

							if (listeners != null) {
								for (BurnerScannerListener bsl : listeners) {
									bsl.registerDetecting();
								}
							}

						}
					}
					else {

						// A red segment outside the blink range discards any sequence in progress.
						detections_array = new ArrayList<Integer>();

						
						is_detecting_sequence = false;
						is_detecting_small = false;
						
						last_block = null;
						
						if (listeners != null) {
							for (BurnerScannerListener bsl : listeners) {
								bsl.registerNotDetecting();
							}
						}
					}
				}
			}
			else if(current_sequence_color == COLOR_BLACK) {
				if(t_hit == current_sequence_color) {
					// A black segment running past 1.6 s can no longer be a pause; the reset and
					// callback happen once, since the flags are false afterwards.
					if(elapsed_time > 1.6) {
						if(is_detecting_sequence || is_detecting_small) {

							detections_array = new ArrayList<Integer>();
	
							
							is_detecting_sequence = false;
							is_detecting_small = false;
							
							last_block = null;
							
							if (listeners != null) {
								for (BurnerScannerListener bsl : listeners) {
									bsl.registerNotDetecting();
								}
							}
							
						}
					}
					
				}
				else {
					current_sequence_color = t_hit;
					current_sequence_starttime = t_time;


					
					// Example: black from 10.0 s to 11.5 s lasts 1.5 s, which is a long pause.
					if(is_long_pause(elapsed_time)) {
						// is long pause
						
						if(is_detecting_sequence) {
							
							// counts number of small reds pre black -> it should be either 1 or 7
							
							int reds = 0;
							for(int i=0; i<detections_array.size();i++) {
								if( detections_array.get(i).equals(BLOCK_SMALL_RED)) {
									reds++;
								}
							}
							
							// Example: LONG_BLACK, SMALL_RED, SMALL_BLACK, SMALL_RED, SMALL_BLACK,
							// SMALL_RED counts 3 reds, so registerFoundCode receives "3"; counts
							// of 1 or 7 only end detection.
							if(reds == 1 || reds == 7) {
								
								// code is ok
								
								detections_array = new ArrayList<Integer>();
								

								is_detecting_sequence = false;
								is_detecting_small = false;
								
								last_block = null;
								
								if (listeners != null) {
									for (BurnerScannerListener bsl : listeners) {
										bsl.registerNotDetecting();
									}
								}

							}
							else {
								// code is bad
								
								detections_array = new ArrayList<Integer>();
								
								
								is_detecting_sequence = false;
								is_detecting_small = false;
								
								last_block = null;
								
								if (listeners != null) {
									for (BurnerScannerListener bsl : listeners) {
										bsl.registerNotDetecting();
										bsl.registerFoundCode(reds+"");
									}
								}

							}
						}
						else {
							
							// With no sequence running, the pause opens a new one holding a single
							// LONG_BLACK block.
							detections_array = new ArrayList<Integer>();
							detections_array.add(new Integer(BLOCK_LONG_BLACK));
							
							is_detecting_sequence = true;
							is_detecting_small = true;
							
							last_block = BLOCK_LONG_BLACK;
							

							if (listeners != null) {
								for (BurnerScannerListener bsl : listeners) {
									bsl.registerDetecting();
								}
							}


						}
						
					}
					else {
						// is small
						
						if(is_small_blink(elapsed_time)) {
							// A short black gap between red blinks is recorded but not counted.
							detections_array.add(new Integer(BLOCK_SMALL_BLACK));
							
							last_block = BLOCK_SMALL_BLACK;
							
							is_detecting_small = true;
							
							if (listeners != null) {
								for (BurnerScannerListener bsl : listeners) {
									bsl.registerDetecting();
								}
							}

						}
						else {
							// A black segment that is neither a pause nor a blink discards the
							// sequence.
							detections_array = new ArrayList<Integer>();
							is_detecting_sequence = false;
							is_detecting_small = false;
							last_block = null;
							if (listeners != null) {
								for (BurnerScannerListener bsl : listeners) {
									bsl.registerNotDetecting();
								}
							}
						}
						
					}
				}
			}

		}
	
	}
	
	
	
}
