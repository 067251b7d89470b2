package com.syreno.mattner.javafx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.VBox;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ControlsTest {

	@BeforeAll
	static void startToolkit() {
		JavaFxLauncher.startJavaFxThread();
	}

	@Test
	void listCellsReportTheirItemAndSelectionToListeners() throws Exception {
		List<String> calls = new ArrayList<>();
		FxThread.run(() -> {
			RadioListCell<Integer> radio = new RadioListCell<>(new ToggleGroup());
			radio.setNameGenerator(i -> "#" + i);
			radio.addListener((item, selected) -> calls.add(item + "=" + selected));
			radio.updateItem(7, false);
			radio.getRadioButton().fire();
			assertEquals("#7", radio.getRadioButton().getText());
			assertSame(radio.getRadioButton(), radio.getGraphic());
			radio.updateItem(null, true);
			assertNull(radio.getGraphic());

			ToggleListCell<Integer> toggle = new ToggleListCell<>();
			toggle.addListener((item, selected) -> calls.add(item + "=" + selected));
			toggle.updateItem(3, false);
			toggle.getToggleButton().fire();
			toggle.getToggleButton().fire();
			toggle.setListenersEnabeled(false);
			toggle.getToggleButton().fire();
			assertEquals("3", toggle.getToggleButton().getText());
			toggle.updateItem(null, true);
			assertNull(toggle.getGraphic());
		});

		assertEquals(List.of("7=true", "3=true", "3=false"), calls);
	}

	@Test
	void bindsADoubleToAText() {
		SimpleStringProperty text = new SimpleStringProperty("2.5");
		List<Object> calls = new ArrayList<>();
		StringToDoubleBinding binding = new StringToDoubleBinding(text, new SimpleDoubleProperty(), calls::add, () -> calls.add("failed"), 1);

		assertEquals(2.5, binding.get());
		text.set("x");
		assertEquals(1, binding.get());
		assertEquals(List.of(2.5, "failed"), calls);
	}

	@Test
	void showsCsvRowsInATableView() throws Exception {
		List<Map<String, String>> rows = List.of(Map.of("name", "ann", "age", "31"));
		TableView<Map<String, String>> table = new TableView<>(FXCollections.observableArrayList(rows));
		Map<String, TableColumn<Map<String, String>, String>> columns = new HashMap<>();

		FxThread.run(() -> {
			JavaFxUtils.createCsvTableViewHeaderIfNeeded(table, List.of("name"), columns);
			JavaFxUtils.createCsvTableViewHeaderFromRowsIfNeeded(table, rows, columns);
			JavaFxUtils.createCsvTableViewHeaderFromColumnsIfNeeded(table, Map.of("age", List.of("31")), columns);
			JavaFxUtils.setCsvColumnCellValueFactoryIfNeeded(columns.values());
			JavaFxUtils.setCsvTableViewEditable(table);
		});

		assertEquals(2, table.getColumns().size());
		assertEquals("ann", columns.get("name").getCellData(0));
		assertEquals("31", columns.get("age").getCellData(0));
		assertTrue(table.isEditable() && columns.get("age").isEditable() && columns.get("age").getCellFactory() != null);
	}

	@Test
	void findsAnchorsAndStylesNodes() throws Exception {
		Label label = new Label();
		label.getStyleClass().add("off");
		VBox root = new VBox(new VBox(new Label(), label));

		assertSame(label, JavaFxUtils.findNode(root, "javafx.scene.control.Label", "label off"));
		assertNull(JavaFxUtils.findNode(root, "javafx.scene.control.Button", null));
		JavaFxUtils.set0Anchors(label);
		assertEquals(0d, AnchorPane.getBottomAnchor(label));
		JavaFxUtils.switchStyleClassStates(label, "on", "off");
		JavaFxUtils.switchStyleClassStates(label, "on", null);
		assertEquals(List.of("label", "on"), label.getStyleClass());
	}
}
