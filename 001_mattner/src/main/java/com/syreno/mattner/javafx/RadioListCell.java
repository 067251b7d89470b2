/*
 * List cell that shows each non-empty item as a radio button, labelled by nameGenerator or else by
 * the item's toString. It reports every selection change of that button to the registered
 * listeners, together with the cell's current item. Giving every cell of a list the same
 * ToggleGroup makes their buttons mutually exclusive.
 */
package com.syreno.mattner.javafx;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import javafx.scene.control.ListCell;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@EqualsAndHashCode
public class RadioListCell<T> extends ListCell<T> {
    @Getter
    @Setter
    private RadioButton radioButton;
    @Getter
    @Setter
    private Function<T, String> nameGenerator;
    private List<BiConsumer<T, ? super Boolean>> listeners = new ArrayList<>();
    
    public RadioListCell(ToggleGroup toggleGroup) {
        radioButton = new RadioButton();
        if (toggleGroup != null) {
            radioButton.setToggleGroup(toggleGroup);
        }
        // getItem() is read when the selection changes, so listeners get whatever item the cell
        // holds at that moment, and null if the cell is empty.
        radioButton.selectedProperty().addListener((observable, oldValue, newValue) -> listeners.forEach(listener -> listener.accept(getItem(), newValue)));
    }
    
    @Override
    public void updateItem(T obj, boolean empty) {
        super.updateItem(obj, empty);  
        
        if (empty) {
            // Clearing the graphic keeps a reused empty cell from showing the previous item's
            // button. The button's own text is left unchanged.
            setText(null);
            setGraphic(null);
        } else {
            if (nameGenerator == null) {
                radioButton.setText(obj.toString());
            }
            else {
                radioButton.setText(nameGenerator.apply(obj));
            }
            
            setGraphic(radioButton);
        }
    }
    
    public void addListener(BiConsumer<T, ? super Boolean> listener) {
        listeners.add(listener);
    }
    
}
