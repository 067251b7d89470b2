/*
 * Exercises the project's JavaFX controls and helpers on a live toolkit: list cells holding radio
 * and toggle buttons, a text-to-double binding, CSV table columns, node lookup and style
 * switching, and a delayed tooltip. The toolkit is started once before all tests. Work that
 * touches scene nodes goes through FxThread, which runs it on the FX thread and rethrows its
 * failures here. Only the tooltip test drives a real window and mouse, so it needs a display and
 * depends on timing.
 */
package com.syreno.mattner.javafx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.VBox;
import javafx.scene.robot.Robot;
import javafx.stage.Stage;
import javafx.util.Duration;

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
			// Only the last item counts: the fire below reports 7, and the final list shows that
			// updateItem itself notifies no listener.
			radio.updateItem(6, false);
			radio.updateItem(7, false);
			radio.getRadioButton().fire();
			assertEquals("#7", radio.getRadioButton().getText());
			assertSame(radio.getRadioButton(), radio.getGraphic());
			// An empty cell drops its graphic.
			radio.updateItem(null, true);
			assertNull(radio.getGraphic());

			ToggleListCell<Integer> toggle = new ToggleListCell<>();
			toggle.addListener((item, selected) -> calls.add(item + "=" + selected));
			toggle.updateItem(3, false);
			toggle.getToggleButton().fire();
			// A second fire deselects the toggle and reports 3=false. Once listeners are disabled,
			// the third fire is not recorded.
			toggle.getToggleButton().fire();
			toggle.setListenersEnabeled(false);
			toggle.getToggleButton().fire();
			assertEquals("3", toggle.getToggleButton().getText());
			toggle.updateItem(null, true);
			assertNull(toggle.getGraphic());
		});

		// Checked after FxThread.run returns, because the list is filled on the FX thread.
		assertEquals(List.of("7=true", "3=true", "3=false"), calls);
	}

	@Test
	void bindsADoubleToAText() {
		SimpleStringProperty text = new SimpleStringProperty("2.5");
		List<Object> calls = new ArrayList<>();
		StringToDoubleBinding binding = new StringToDoubleBinding(text, new SimpleDoubleProperty(), calls::add, () -> calls.add("failed"), 1);

		assertEquals(2.5, binding.get());
		// Unparsable text calls the failure callback once and leaves the bound value at 2.5, the
		// value parsed at construction and handed to the consumer.
		text.set("x");
		assertEquals(2.5, binding.get());
		assertEquals(List.of(2.5, "failed"), calls);
	}

	@Test
	void showsCsvRowsInATableView() throws Exception {
		List<Map<String, String>> rows = List.of(Map.of("name", "ann", "age", "31"));
		TableView<Map<String, String>> table = new TableView<>(FXCollections.observableArrayList(rows));
		Map<String, TableColumn<Map<String, String>, String>> columns = new HashMap<>();

		FxThread.run(() -> {
			// Columns come from four calls in turn. The header list adds name, the rows add only
			// age since name already exists, the empty row list adds nothing, and the column map
			// finds age already present, which gives 2 columns.
			JavaFxUtils.createCsvTableViewHeaderIfNeeded(table, List.of("name"), columns);
			JavaFxUtils.createCsvTableViewHeaderFromRowsIfNeeded(table, rows, columns);
			JavaFxUtils.createCsvTableViewHeaderFromRowsIfNeeded(table, List.of(), columns);
			JavaFxUtils.createCsvTableViewHeaderFromColumnsIfNeeded(table, Map.of("age", List.of("31")), columns);
			JavaFxUtils.setCsvColumnCellValueFactoryIfNeeded(columns.values());
			JavaFxUtils.setCsvTableViewEditable(table);
		});

		assertEquals(2, table.getColumns().size());
		// Each column is expected to read its own key from the row map.
		assertEquals("ann", columns.get("name").getCellData(0));
		assertEquals("31", columns.get("age").getCellData(0));
		assertTrue(table.isEditable() && columns.get("age").isEditable() && columns.get("age").getCellFactory() != null);
	}

	@Test
	void findsAnchorsAndStylesNodes() throws Exception {
		Label label = new Label();
		label.getStyleClass().add("off");
		VBox root = new VBox(new VBox(new Label(), label));

		// Matched both by class name and by the space-separated style classes; the label sits one
		// level down inside the nested VBox.
		assertSame(label, JavaFxUtils.findNode(root, "javafx.scene.control.Label", "label off"));
		assertNull(JavaFxUtils.findNode(root, "javafx.scene.control.Button", null));
		JavaFxUtils.set0Anchors(label);
		assertEquals(0d, AnchorPane.getBottomAnchor(label));
		// The first call swaps off for on. The second, with no state to remove, must not add on
		// again, which leaves label and on.
		JavaFxUtils.switchStyleClassStates(label, "on", "off");
		JavaFxUtils.switchStyleClassStates(label, "on", null);
		assertEquals(List.of("label", "on"), label.getStyleClass());
	}

	@Test
	void delaysATooltipAsAsked() throws Exception {
		CountDownLatch moved = new CountDownLatch(1), shown = new CountDownLatch(1);
		Label label = new Label("hover");
		Tooltip tooltip = new Tooltip("tip");
		label.setTooltip(tooltip);
		label.setOnMouseMoved(e -> moved.countDown());
		// the first move over a tooltip shows it once, unseen, to apply its CSS
		tooltip.setOnShown(e -> {
			if (tooltip.getOpacity() > 0) shown.countDown();
		});
		Stage stage = FxThread.call(() -> {
			// Set before the window shows, making the show delay 2500 ms instead of the one-second
			// default.
			JavaFxUtils.hackTooltipStartTiming(tooltip, Duration.millis(2500));
			Stage window = new Stage();
			window.setScene(new Scene(new VBox(label), 200, 100));
			window.show();
			return window;
		});

		// Moves the mouse until the label sees a move, for at most 50 rounds of 200 ms. It
		// alternates between x 5 and 6 so that each move changes the position.
		for (int i = 0; !moved.await(200, TimeUnit.MILLISECONDS) && i < 50; i++) {
			double x = 5 + i % 2;
			FxThread.run(() -> new Robot().mouseMove(label.localToScreen(x, 5)));
		}
		// No visible showing may happen within 1600 ms, which is past the default delay but short
		// of 2500 ms; one must then follow within 10 s.
		assertFalse(shown.await(1600, TimeUnit.MILLISECONDS));
		assertTrue(shown.await(10, TimeUnit.SECONDS));
		FxThread.run(stage::hide);
	}
}
