/*
 * Watches a temporary folder with a real WatchService. A change two folders down must reach the
 * callback as the file's full path within 10 seconds, so installWatcher has to cover subfolders.
 */
package com.syreno.mattner.tools.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileWatcherTest {

	@Test
	void reportsAModifiedFileInASubFolder(@TempDir Path dir) throws Exception {
		Path file = Files.writeString(Files.createDirectories(dir.resolve("sub/deeper")).resolve("watched.txt"), "a");
		BlockingQueue<Path> changed = new LinkedBlockingQueue<>();
		// Closing the service in try-with-resources ends the watch when the test finishes.
		try (var service = FileSystems.getDefault().newWatchService()) {
			new FileWatcher(service, changed::add).installWatcher(dir);

			Files.writeString(file, "b");

			assertEquals(file, changed.poll(10, TimeUnit.SECONDS));
		}
	}
}
