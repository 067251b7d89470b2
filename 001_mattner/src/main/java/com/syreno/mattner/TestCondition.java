/*
 * Empty marker type for a condition attached to a test step.
 */
package com.syreno.mattner;

public class TestCondition {

}
