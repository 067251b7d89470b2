/*
 * The root of the model, holding the ordered list of test cases.
 */
package com.syreno.mattner;

import java.util.LinkedList;
import java.util.List;

import lombok.Data;

@Data
public class TestSuite {

	private final List<TestCase> testCases = new LinkedList<>();
}
