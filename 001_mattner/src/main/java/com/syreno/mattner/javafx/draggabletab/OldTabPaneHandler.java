/*
 * Single-method callback that receives one TabPane, passed as the old pane.
 */
package com.syreno.mattner.javafx.draggabletab;

import javafx.scene.control.TabPane;

public interface OldTabPaneHandler {
    void handleOldTabPane(TabPane oldTabPane);
}
