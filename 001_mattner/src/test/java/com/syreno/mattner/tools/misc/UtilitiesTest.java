/*
 * Exercises the small helpers in the misc package by calling each one directly and comparing its
 * result with a fixed expected value. The reader-thread test runs the helper on a separate thread
 * and joins it before checking what the line consumer collected.
 */
package com.syreno.mattner.tools.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class UtilitiesTest {

	@Test
	void readsEveryLineOfAStreamInItsOwnThread() throws Exception {
		List<String> lines = new ArrayList<>();
		Thread reader = LambdaUtilities.createBufferedReaderThread(new ByteArrayInputStream("one\ntwo\n".getBytes()), lines::add);
		reader.start();
		// The join makes the reader thread's additions visible here, and its 10-second bound lets
		// a stuck reader fail the assertion instead of hanging the test.
		reader.join(10_000);

		assertEquals(List.of("one", "two"), lines);
		// revRange(2, 5) is expected to run downward from 4 to 2, so the upper bound is excluded
		// and the lower bound included.
		assertEquals(List.of(4, 3, 2), LambdaUtilities.revRange(2, 5).boxed().toList());
	}

	@Test
	void addsRemovesAndIteratesListeners() {
		Listeners<String> listeners = new Listeners<>();
		listeners.add("a");
		listeners.add("b");
		listeners.remove("a");
		List<String> seen = new ArrayList<>();
		listeners.forEach(seen::add);

		assertEquals(List.of("b"), seen);
	}

	@Test
	void parsesTheFieldsOfAStringifiedObject() {
		// The field "empty=" has no value and is expected to be left out of the map.
		assertEquals(Map.of("x", "1", "name", "a"), StringUtils.parseStringifiedObject("Point[x=1, name=a, empty=]", "com."));
		// A null input is expected to give an empty map rather than an exception.
		assertEquals(Map.of(), StringUtils.parseStringifiedObject(null, "com."));
	}

	@Test
	void hardContainsComparesByIdentity() {
		// Building the string with new gives a separate object, so an equal but distinct instance
		// can be told apart from it.
		String value = new String("a");

		assertTrue(Utilities.hardContains(List.of(value), value));
		assertFalse(Utilities.hardContains(List.of(value), new String("a")));
	}
}
