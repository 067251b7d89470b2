/*
 * Reads Test.xml and turns its elements into a tree of suite, cases, steps and conditions, one
 * model object per element.
 */
package com.syreno.mattner;

import com.syreno.mattner.tools.xml.XmlUtils;

public class TestMain {

	public static void main(String[] args) throws Exception {
		TestSuite suite = XmlUtils.traverse(XmlUtils.getDocumentElementFromFile("Test.xml"), (t, p) -> {
			Object result = null;
			// Element names other than these four leave result null; each nested case casts p to
			// the enclosing element's model, so nesting out of order fails with
			// ClassCastException.
			switch (t.getElement().getNodeName()) {
			case "TestSuite":
				result = new TestSuite();
				// getNamedItem gives null when the attribute is absent, so this prints "null"
				// then.
				System.out.println(t.getElement().getAttributes().getNamedItem("successfull"));
				break;
			case "TestCase":
				result = new TestCase();
				((TestSuite) p).getTestCases().add((TestCase) result);
				break;
			case "TestStep":
				result = new TestStep();
				((TestCase) p).getTestSteps().add((TestStep) result);
				break;
			case "TestCondition":
				result = new TestCondition();
				((TestStep) p).getTestConditions().add((TestCondition) result);
				break;

			}
			return result;
		}, null);

	}

}
