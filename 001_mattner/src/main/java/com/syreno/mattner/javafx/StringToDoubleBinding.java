/*
 * Derives a double from a string property and keeps the last value that parsed whenever the text
 * does not parse. Changes to either bound property mark it invalid, and the next read parses the
 * text again, handing the number to the success callback or running the failure callback.
 */
package com.syreno.mattner.javafx;

import java.util.function.Consumer;

import javafx.beans.binding.DoubleBinding;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.StringProperty;

import lombok.NonNull;

public class StringToDoubleBinding extends DoubleBinding {
	private final StringProperty stringProp;
	private final Consumer<Double> onParseSuccess;
	private final Runnable onParseFailure;
	private double currentValue;
			
	public StringToDoubleBinding(@NonNull StringProperty stringProp, @NonNull DoubleProperty doubleProp, @NonNull Consumer<Double> onParseSuccess, @NonNull Runnable onParseFailure, double initialValue) {
		this.stringProp = stringProp;
		this.onParseSuccess = onParseSuccess;
		this.onParseFailure = onParseFailure;
		this.currentValue = initialValue;
		// doubleProp is only a dependency and its value is never read, so its changes just force a
		// reparse.
		super.bind(stringProp, doubleProp);
	}

	@Override
	protected double computeValue() {
		try {
			// With "3.5" the binding stores and returns 3.5; with "abc" the failure callback runs
			// and 3.5 is returned again. A null string fails Lombok's null check before parsing,
			// so the old value is returned without the failure callback.
			return currentValue = tryParseDoubleAndDo(stringProp.get(), onParseSuccess, onParseFailure);
		} catch (Exception e) {
			return currentValue;
		}
	}
	private double tryParseDoubleAndDo(@NonNull String toParse, @NonNull Consumer<Double> onParseSuccess, @NonNull Runnable onParseFailure) throws Exception {
		try{
			double parsedDouble = Double.parseDouble(toParse);
			onParseSuccess.accept(parsedDouble);
			return parsedDouble;
		}catch(Exception ex){
			onParseFailure.run();
			throw ex;
		}
	}

}
