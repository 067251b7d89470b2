/*
 * Opens MessageBox dialogs and closes them by finding their DialogPane among the open windows by
 * header text, then pressing OK from a task queued on the FX thread. The header keeps each test's
 * dialogs apart from any others still open. Plain boxes return at once, waiting boxes return the
 * pressed button, and fading boxes are expected to close without input.
 */
package com.syreno.mattner.javafx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.Alert.AlertType;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

class MessageBoxTest {

	private static List<DialogPane> dialogs(String header) {
		return Window.getWindows().stream().map(w -> w.getScene().getRoot())
				.filter(root -> root instanceof DialogPane && header.equals(((DialogPane) root).getHeaderText()))
				.map(DialogPane.class::cast).collect(Collectors.toList());
	}

	// presses OK on the dialog once it is shown, from the FX thread
	private static void pressOkLater(String header) {
		// Requeues itself until the dialog exists. Its first run can come before the box is shown,
		// and a showAndWait loop keeps running queued tasks meanwhile.
		Platform.runLater(() -> {
			if (dialogs(header).isEmpty())
				pressOkLater(header);
			else
				((Button) dialogs(header).get(0).lookupButton(ButtonType.OK)).fire();
		});
	}

	/**
	 * Polls on the FX thread for up to 10 seconds, then asserts that no dialog with the header
	 * remains.
	 */
	private static void awaitClosed(String header) throws Exception {
		long deadline = System.currentTimeMillis() + 10_000;
		while (!FxThread.call(() -> dialogs(header).isEmpty()) && System.currentTimeMillis() < deadline)
			Thread.onSpinWait();
		assertTrue(FxThread.call(() -> dialogs(header).isEmpty()));
	}

	@Test
	void showsMessageBoxesAndWaitsUntilTheyAreClosed() throws Exception {
		FxThread.run(() -> MessageBox.showMessageBox("plain", "Plain", AlertType.INFORMATION));
		assertEquals(1, FxThread.call(() -> dialogs("Plain").size()));
		FxThread.run(() -> dialogs("Plain").get(0).getScene().getWindow().hide());

		ButtonType pressed = FxThread.call(() -> {
			pressOkLater("Waiting");
			return MessageBox.showMessageBoxAndWait("wait", "Waiting", AlertType.INFORMATION, Modality.NONE);
		});
		assertEquals(ButtonType.OK, pressed);

		// Queued before the call so that it waits in the FX queue. The exception box is then
		// opened from the test thread, and the preemptive timeout fails the test if the call never
		// returns.
		pressOkLater("Exception");
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> MessageBox.showExceptionMessageBoxAndWait(new IllegalStateException("broken")));
	}

	@Test
	void fadingMessageBoxesCloseByThemselves() throws Exception {
		FxThread.run(() -> {
			Stage parent = new Stage();
			parent.setScene(new javafx.scene.Scene(new Label("parent")));
			parent.show();
			MessageBox.showMessageBoxAndFadeout("fade", "Fading", AlertType.INFORMATION, 10, 100);
			// The second box is given a node of the shown parent stage. Both boxes should be open
			// right afterwards and gone later.
			MessageBox.showMessageBoxAndFadeout("fade", "Fading", AlertType.WARNING, 10, 100, parent.getScene().getRoot());
		});
		assertEquals(2, FxThread.call(() -> dialogs("Fading").size()));
		awaitClosed("Fading");
	}
}
