/*
 * Pins the timings that BurnerScanner keeps by feeding a fresh scanner hits at made-up times and
 * collecting its events as strings. changes turns durations into hits, and code builds a whole
 * blink code and returns the last event. The tests fix the windows of the long pause and of the
 * blink, which counts are reported, the cap on blocks and when timeout fires.
 */
package com.obronex.danfossburnerscanner;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BurnerScannerTest {

	/** What a new scanner reports for hits given as pairs of time (ms) and colour (100 red, 0 black). */
	private static List<String> hits(long... timeAndColour) {
		final List<String> events = new ArrayList<String>();
		BurnerScanner scanner = new BurnerScanner();
		scanner.addListener(new BurnerScannerHandler() {
			@Override public void registerDetecting() { events.add("detecting"); }
			@Override public void registerNotDetecting() { events.add("not_detecting"); }
			@Override public void registerFoundCode(String code) { events.add("code " + code); }
			@Override public void registerTimeout() { events.add("timeout"); }
		});
		for (int i = 0; i < timeAndColour.length; i += 2)
			scanner.register_hit(timeAndColour[i], timeAndColour[i + 1]);
		return events;
	}

	/** Black from 0, then the colour changes after each of these ms: to red, to black, to red, ... */
	private static List<String> changes(long... millis) {
		long[] hits = new long[millis.length * 2 + 2];
		for (int i = 0; i < millis.length; i++) {
			// Each change time is the one before plus its duration. Example: changes(1500, 500)
			// gives hits 0 black, 1500 red and 2000 black.
			hits[2 * i + 2] = hits[2 * i] + millis[i];
			hits[2 * i + 3] = i % 2 == 0 ? 100 : 0;
		}
		return hits(hits);
	}

	/** A long pause, reds of 0.5 s parted by 0.5 s of black, and the closing long pause. */
	private static String code(int reds) {
		long[] millis = new long[reds * 2 + 1];
		Arrays.fill(millis, 500);
		// For code(3): 1500 black, then red, black, red, black and red of 500 each, then 1500
		// black; changes ends with one more switch to red, which closes the sequence.
		millis[0] = 1500;
		millis[millis.length - 1] = 1500;
		List<String> events = changes(millis);
		return events.get(events.size() - 1);
	}

	@Test
	public void windowsOfTheLongPauseAndTheShortBlink() {
		assertEquals(asList("detecting"), hits(0, 0, 1500, 100));
		// 1500 ms of black hits the long pause, while 1400 and 1600 both miss it; for red, 500
		// fits and 300 and 700 do not.
		assertEquals(asList("not_detecting"), hits(0, 0, 1400, 100));
		assertEquals(asList("not_detecting"), hits(0, 0, 1600, 100));
		assertEquals(asList("detecting"), hits(0, 100, 500, 0));
		assertEquals(asList("not_detecting"), hits(0, 100, 300, 0));
		assertEquals(asList("not_detecting"), hits(0, 100, 700, 0));
	}

	@Test
	public void codesOtherThanOneAndSevenAreReported() {
		assertEquals("code 3", code(3));
		// One red and seven reds both end in not_detecting rather than a code.
		assertEquals("not_detecting", code(1));
		assertEquals("not_detecting", code(7));
	}

	@Test
	public void moreThanTwentyBlocksIsConstant() {
		long[] millis = new long[22]; // the long pause, then 11 reds parted by 10 blacks
		Arrays.fill(millis, 500);
		millis[0] = 1500;
		List<String> events = changes(millis);
		// The last change ends the eleventh red; only then come not_detecting and code constant,
		// never before.
		assertEquals(asList("not_detecting", "code constant"), events.subList(events.size() - 2, events.size()));
		assertFalse(events.subList(0, events.size() - 2).contains("code constant"));
	}

	@Test
	public void timeoutOnlyOutsideASequence() {
		// 46000 ms of black with no sequence open gives only timeout.
		assertEquals(asList("timeout"), hits(0, 0, 46000, 100));
		// the open sequence holds the timeout off until red held past 0.7 s clears it
		assertEquals(asList("detecting", "not_detecting", "timeout"), hits(0, 0, 1500, 100, 46000, 100, 46100, 100));
	}
}
