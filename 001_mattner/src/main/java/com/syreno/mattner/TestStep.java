/*
 * A test step holding its ordered list of test conditions.
 */
package com.syreno.mattner;

import java.util.LinkedList;
import java.util.List;

import lombok.Data;

@Data
public class TestStep {
	private final List<TestCondition> testConditions = new LinkedList<>();
}
