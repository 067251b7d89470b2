/*
 * Captures what TestMain.main prints when given no arguments, and expects exactly
 * successfull="true" once the output is trimmed.
 */
package com.syreno.mattner;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class TestMainTest {

	@Test
	void printsTheSuitesSuccessfullAttributeOfTestXml() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			TestMain.main(new String[0]);
		} finally {
			// Restored in finally so that a throwing main still leaves later tests printing to the
			// real console.
			System.setOut(out);
		}
		assertEquals("successfull=\"true\"", printed.toString().trim());
	}
}
