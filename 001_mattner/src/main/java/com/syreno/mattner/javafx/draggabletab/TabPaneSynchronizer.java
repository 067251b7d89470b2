/*
 * Single-method callback that receives a whole set of TabPanes in one call.
 */
package com.syreno.mattner.javafx.draggabletab;

import java.util.Set;

import javafx.scene.control.TabPane;

public interface TabPaneSynchronizer {
    void synchronizeTabPanes(Set<TabPane> allTabPanes);
}
