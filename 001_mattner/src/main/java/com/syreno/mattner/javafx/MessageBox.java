/*
 * Static helpers that build a JavaFX Alert from a message, a header and an alert type, then show
 * it in one of three ways: without blocking, blocking until it closes (optionally with a modality
 * and an extra stylesheet), or undecorated with a timed fade-out. The exception variants turn the
 * exception's toString into the message and run the blocking form on the FX application thread
 * through PlatformImpl.runAndWait. The fade-out variants start a background thread that waits,
 * lowers the stage opacity in steps queued with Platform.runLater, and finally queues the close
 * the same way.
 */
package com.syreno.mattner.javafx;

import com.sun.javafx.application.PlatformImpl;

import java.net.URL;

import javafx.application.Platform;
import javafx.geometry.Point2D;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.ButtonType;
import javafx.stage.Modality;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;

import lombok.NonNull;

public class MessageBox {
	public static void showExceptionMessageBoxAndWait(@NonNull Exception exception){
		PlatformImpl.runAndWait(()->{
			showMessageBoxAndWait(exception.toString(), "Exception", Alert.AlertType.ERROR, Modality.APPLICATION_MODAL);
		});
	}
	public static void showExceptionMessageBoxAndWait(@NonNull Exception exception, URL cssPath){
		PlatformImpl.runAndWait(()->{
			showMessageBoxAndWait(exception.toString(), "Exception", Alert.AlertType.ERROR, Modality.APPLICATION_MODAL, cssPath);
		});
	}
	/**
	 * show returns at once, so the result read here is only whatever the alert holds before the
	 * user can press a button.
	 */
	public static ButtonType showMessageBox(@NonNull String message, @NonNull String headerText, @NonNull AlertType messageType){
		Alert alert = new Alert(messageType, message);
		alert.setHeaderText(headerText);
		alert.show();
		return alert.getResult();
	}
	public static ButtonType showMessageBoxAndWait(@NonNull String message, @NonNull String headerText, @NonNull AlertType messageType, @NonNull Modality modality){
		return MessageBox.showMessageBoxAndWait(message, headerText, messageType, modality, null);
	}
	public static ButtonType showMessageBoxAndWait(@NonNull String message, @NonNull String headerText, @NonNull AlertType messageType, @NonNull Modality modality, URL cssPath){
		Alert alert = new Alert(messageType, message);
		alert.setHeaderText(headerText);
		alert.initModality(modality);
		// The stylesheet is added only to this dialog pane, as the string form of the URL; with
		// null the default look is kept.
		if(cssPath != null) alert.getDialogPane().getStylesheets().add(cssPath.toExternalForm());
		// showAndWait blocks until the alert closes, so getResult then gives the button that
		// closed it.
		alert.showAndWait();
		return alert.getResult();
	}
	public static void showMessageBoxAndFadeout(@NonNull String message, @NonNull String headerText, @NonNull AlertType messageType, int timeToFadeoutMs, int fadeoutTimeMs) {
		Alert alert = new Alert(messageType, message);
		alert.setHeaderText(headerText);
		alert.initStyle(StageStyle.UNDECORATED);
		// Get the Stage.
		Stage stage = (Stage)alert.getDialogPane().getScene().getWindow();
		alert.show();

		new Thread(()->{
			try{
				// The alert stays fully opaque for timeToFadeoutMs, then drops by 0.01 per step
				// for about 100 steps, each waiting fadeoutTimeMs / 100 by integer division: 1000
				// gives 10 ms per step, and anything under 100 gives no wait.
				Thread.sleep(timeToFadeoutMs);
				float opacity = 1F;
				while(opacity >= 0.01){
					opacity -= 0.01;
					// A final copy is needed because the lambda can only capture effectively final
					// locals, and opacity keeps changing.
					final float opacityFinal = opacity;
					Platform.runLater(()->{
						stage.setOpacity(opacityFinal);
					});
					Thread.sleep(fadeoutTimeMs / 100);
				}
			}catch(Exception e1){
				e1.printStackTrace();
			}
			// This runs even after an interruption or other exception, so the alert is closed in
			// every case.
			Platform.runLater(()->{
				alert.close();
			});
		}).start();
	}
	public static void showMessageBoxAndFadeout(@NonNull String message, @NonNull String headerText, @NonNull AlertType messageType, int timeToFadeoutMs, int fadeoutTimeMs, Node parent){
		Window w = parent.getScene().getWindow();
		Point2D windowCenter = new Point2D(w.getX()+w.getWidth()/2, w.getY()+w.getHeight()/2);
		// Picks the screen holding the centre of the parent's window, falling back to the primary
		// screen when none contains it.
		Screen currentScreen = Screen.getScreens().stream().filter(screen->screen.getBounds().contains(windowCenter)).findAny().orElse(Screen.getPrimary());
		Rectangle2D screenBounds = currentScreen.getBounds();

		double screenCenterX = screenBounds.getMinX()+screenBounds.getWidth()/2;
		double screenCenterY = screenBounds.getMinY()+screenBounds.getHeight()/2;

		Alert alert = new Alert(messageType, message);
		alert.setHeaderText(headerText);
		alert.initStyle(StageStyle.UNDECORATED);
		// Get the Stage.
		Stage stage = (Stage)alert.getDialogPane().getScene().getWindow();
		alert.show();
		// Placed after show so the stage's width and height are known; on a 1920x1080 screen at
		// the origin, a 400x200 alert lands at x 760, y 440.
		alert.setX(screenCenterX - stage.getWidth()/2);
		alert.setY(screenCenterY - stage.getHeight()/2);

		new Thread(()->{
			try{
				Thread.sleep(timeToFadeoutMs);
				float opacity = 1F;
				while(opacity >= 0.01){
					opacity -= 0.01;
					final float opacityFinal = opacity;
					Platform.runLater(()->{
						stage.setOpacity(opacityFinal);
					});
					Thread.sleep(fadeoutTimeMs / 100);
				}
			}catch(Exception e1){
				e1.printStackTrace();
			}
			Platform.runLater(()->{
				alert.close();
			});
		}).start();
	}
}
