/*
 * Static JavaFX helpers for tooltip timing, anchoring a node to every edge of an AnchorPane,
 * searching a node tree by class and style, building string tables whose rows are maps from column
 * name to value, and swapping style classes. The table helpers work as a chain. The header methods
 * add one TableColumn per new name and can record it in a caller map.
 * setCsvColumnCellValueFactoryIfNeeded then makes each column read its row map by the column's
 * text. setCsvTableViewEditable switches on text-field editing.
 */
package com.syreno.mattner.javafx;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.layout.AnchorPane;
import javafx.util.Duration;

import lombok.NonNull;

public class JavaFxUtils {

    // replaces the activation delay of the tooltip's private behavior timer via reflection
    public static void hackTooltipStartTiming(Tooltip tooltip, Duration duration) {
        // If any reflective step fails, for example because a field is missing, the exception is
        // only printed, and the show delay set here still applies.
        tooltip.setShowDelay(duration);
        try {
            Field fieldBehavior = tooltip.getClass().getDeclaredField("BEHAVIOR");
            fieldBehavior.setAccessible(true);
            Object objBehavior = fieldBehavior.get(tooltip);

            Field fieldTimer = objBehavior.getClass().getDeclaredField("activationTimer");
            fieldTimer.setAccessible(true);
            Timeline objTimer = (Timeline) fieldTimer.get(objBehavior);

            // Clearing before adding leaves exactly one key frame, so the timer's full length
            // becomes duration.
            objTimer.getKeyFrames().clear();
            objTimer.getKeyFrames().add(new KeyFrame(duration));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }    
    
    /**
     * Zero anchors on all four sides make the node stretch to fill its parent. The values are
     * stored on the node and only take effect when that parent is an AnchorPane.
     */
    public static void set0Anchors(@NonNull Node node) {
        if (node == null) throw new NullPointerException("node");
        
        AnchorPane.setTopAnchor(node, 0d);
        AnchorPane.setBottomAnchor(node, 0d);
        AnchorPane.setLeftAnchor(node, 0d);
        AnchorPane.setRightAnchor(node, 0d);        
    }
    
    /**
     * Depth-first pre-order search that returns the first match. A node matches when its class
     * name equals className ignoring case, and either styleName is null or empty, or styleName
     * equals the string form of the node's whole style class list rather than a single entry.
     * Because getName is used, className must be fully qualified.
     */
    public static Node findNode(Parent parent, String className, String styleName){
        ObservableList<Node> children = null;
        if (parent == null || (children = parent.getChildrenUnmodifiable()) == null) {
            return null;
        }
        for(Node child : children) {
            String childClassName = child.getClass().getName();
            // Cuts nested and anonymous class names at the first '$', so "a.B$1" compares as
            // "a.B".
            if (childClassName.contains("$")) {
                childClassName = childClassName.substring(0, childClassName.indexOf("$"));
            }
            if(className.compareToIgnoreCase(childClassName) == 0) {
                if (styleName == null || styleName.isEmpty()) {
                    return child;
                }
                else if(styleName.equalsIgnoreCase(child.getStyleClass().toString())) {
                    return child;
                }
            }
            // Any Parent is searched, including one whose class matched but whose style did not,
            // so its descendants are checked before later siblings.
            if (child instanceof Parent) {
                Node recNode = findNode((Parent) child, className, styleName);
                if (recNode != null) {
                    return recNode;
                }
            }
        }
        return null;
    }    
    
    public static void createCsvTableViewHeaderIfNeeded(@NonNull TableView<Map<String, String>> tableView, @NonNull List<String> header, Map<String, TableColumn<Map<String, String>, String>> columns) {
        if(tableView == null) throw new NullPointerException("tableView");
        if(header == null) throw new NullPointerException("header");
        
        header.forEach(colName -> addHeaderColumnIfNeeded(tableView, columns, colName));
    }
    
    public static void createCsvTableViewHeaderFromRowsIfNeeded(@NonNull TableView<Map<String, String>> tableView, @NonNull List<Map<String, String>> rowData, Map<String, TableColumn<Map<String, String>, String>> columns) {
        if(tableView == null) throw new NullPointerException("tableView");
        if(rowData == null) throw new NullPointerException("rowData");
        // An empty list adds nothing. Otherwise only the first row's keys become columns, so keys
        // that appear only in later rows get no column.
        if(rowData.isEmpty()) return;
        
        rowData.get(0).keySet().forEach(key -> addHeaderColumnIfNeeded(tableView, columns, key));
    }
    
    public static void createCsvTableViewHeaderFromColumnsIfNeeded(@NonNull TableView<Map<String, String>> tableView, @NonNull Map<String, List<String>> colData, Map<String, TableColumn<Map<String, String>, String>> columns) {
        if(tableView == null) throw new NullPointerException("tableView");
        if(colData == null) throw new NullPointerException("colData");
        
        colData.keySet().forEach(key -> addHeaderColumnIfNeeded(tableView, columns, key));
    }

    /**
     * Adds a column titled key unless one with exactly that text already exists, so repeated calls
     * with the same names add nothing. Only newly created columns are put into columns, which is
     * optional.
     */
    private static void addHeaderColumnIfNeeded(
            @NonNull TableView<Map<String, String>> tableView,
            Map<String, TableColumn<Map<String, String>, String>> columns, @NonNull String key) {
        
        if(tableView == null) throw new NullPointerException("tableView");
        if(key == null) throw new NullPointerException("key");
        
        if(tableView.getColumns().parallelStream().anyMatch(c -> c.getText().equals(key))) {
            return;
        }

        TableColumn<Map<String, String>, String> tc = new TableColumn<>(key);        
        if(columns != null) {
            columns.put(key, tc);
        }

        tableView.getColumns().add(tc);
    }    
    
    /**
     * Columns that already have a cell value factory keep it. Every other column gets one that
     * looks up the row map by the column's title, and a row without that key yields a property
     * holding null.
     */
    public static void setCsvColumnCellValueFactoryIfNeeded(@NonNull Collection<TableColumn<Map<String, String>, String>> columns) {
        if(columns == null) throw new NullPointerException("columns");
        
        columns.forEach(column -> {
            column.setCellValueFactory((column.getCellValueFactory() == null) ?
                (cellData -> {
                    // The title is read on each call, so renaming a column changes which map entry
                    // its cells show.
                    return new SimpleStringProperty(cellData.getValue().get(column.getText()));
                }):
                column.getCellValueFactory());
        });
    }    

    public static void setCsvTableViewEditable(TableView<Map<String, String>> tv) {
        tv.setEditable(true);
        
        // Each column is cast to a String column because the text-field cell factory edits String
        // values. The columns made by the header methods are of that type.
        tv.getColumns().forEach(col -> {
            col.setEditable(true);
            ((TableColumn<Map<String, String>, String>) col).setCellFactory(TextFieldTableCell.forTableColumn());
        });
    }
    
    public static void switchStyleClassStates(
        @NonNull Node node,
        @NonNull String stateToAdd,
        String stateToRemove) {
        
        if(node == null) throw new NullPointerException("node");
        if(stateToAdd == null) throw new NullPointerException("stateToAdd");

        // The first occurrence of stateToRemove is removed, and stateToAdd is added only when
        // missing, so it is never duplicated. If both names are equal, the class is removed and
        // then added back, so it ends up present.
        ObservableList<String> styleClass = node.getStyleClass();
        if (stateToRemove != null) {
            styleClass.remove(stateToRemove);
        }
        if (!styleClass.contains(stateToAdd)) {
            styleClass.add(stateToAdd);
        }        
    }

}
