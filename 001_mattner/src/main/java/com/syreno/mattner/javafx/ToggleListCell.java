/*
 * ListCell that shows each item as a ToggleButton labelled by nameGenerator, or by toString when
 * it is unset. Each change of the button's selection goes to the registered listeners together
 * with the cell's current item, unless listenersEnabeled is false. Lombok generates accessors for
 * every field except the listener list.
 */
package com.syreno.mattner.javafx;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import javafx.scene.control.ListCell;
import javafx.scene.control.ToggleButton;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Getter;
import lombok.Setter;

@Data
public class ToggleListCell<T> extends ListCell<T>{
	private ToggleButton		toggleButton;
	private Function<T,String>	nameGenerator;
	@Getter(AccessLevel.NONE) @Setter(AccessLevel.NONE)
	private List<BiConsumer<T, ? super Boolean>> listeners = new ArrayList<>();
	private boolean listenersEnabeled = true;

	public ToggleListCell(){
		toggleButton = new ToggleButton();
		// getItem is read when the selection changes, so after the cell is reused the listeners
		// get the item it shows now.
		toggleButton.selectedProperty().addListener((obs,oldVal,newVal)->callListeners(getItem(), newVal));
	}

	@Override public void updateItem(T obj, boolean empty){
		if(empty){
			setText(null);
			setGraphic(null);
		}else{
			if(nameGenerator==null) toggleButton.setText(obj.toString());
			else toggleButton.setText(nameGenerator.apply(obj));
			setGraphic(toggleButton);
		}
		super.updateItem(obj,empty);
	}
	public void addListener(BiConsumer<T, ? super Boolean> listener){
		listeners.add(listener);
	}
	private void callListeners(T obj, boolean selected){
		// While disabled, selection changes are dropped, not queued for later.
		if(listenersEnabeled) listeners.forEach((listener)->listener.accept(obj, selected));
	}
}
