/*
 * A test case holding its ordered list of test steps.
 */
package com.syreno.mattner;

import java.util.LinkedList;
import java.util.List;

import lombok.Data;

@Data
public class TestCase {
	private final List<TestStep> testSteps = new LinkedList<>();
}
