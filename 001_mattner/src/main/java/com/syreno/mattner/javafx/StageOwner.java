/*
 * Contract for objects that hold a JavaFX Stage through a getter and a setter.
 */
package com.syreno.mattner.javafx;

import javafx.stage.Stage;

import lombok.NonNull;

public interface StageOwner{
	@NonNull public Stage getStage();
	public void setStage(@NonNull Stage stage);
}
