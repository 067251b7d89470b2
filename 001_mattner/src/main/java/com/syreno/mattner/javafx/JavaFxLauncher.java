/*
 * Starts the JavaFX toolkit on a background thread at most once and blocks the caller until the
 * toolkit has run start(), so later code can rely on the JavaFX thread existing.
 */
package com.syreno.mattner.javafx;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.stage.Stage;

public class JavaFxLauncher extends Application {
    private static boolean launched = false;
    private static volatile boolean started = false;
    
    public static void startJavaFxThread() {
        if (launched) {
            return;
        }
        launched = true;
        new Thread(() -> Application.launch()).start();
        
        // busy-wait until the JavaFX toolkit has called start()
        while (!hasStarted());
    }
    
    public static boolean hasStarted() {
        return started;
    }    
    
    @Override
    public void start(Stage primaryStage) throws Exception {
        // Keeps the JavaFX runtime alive after the last window closes.
        Platform.setImplicitExit(false);
        started = true;
    }

}
