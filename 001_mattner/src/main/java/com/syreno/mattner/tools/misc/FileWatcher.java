/*
 * Watches directories for file modifications and hands each modified file's path to a callback.
 * installWatcher collects directories through a traversal, registers each with the shared
 * WatchService for ENTRY_MODIFY and keeps the keys in watchKeys. It then starts one background
 * thread that reads events until no valid key remains.
 */
package com.syreno.mattner.tools.misc;

import com.syreno.mattner.tools.collections.CollectionUtils;
import com.syreno.mattner.tools.collections.FileTraversable;
import com.diffplug.common.base.Errors;
import com.diffplug.common.base.Throwing;

import java.beans.ConstructorProperties;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import lombok.AllArgsConstructor;
import lombok.NonNull;
import lombok.Value;
import lombok.experimental.NonFinal;

@Value
@NonFinal
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({ "watcher", "onFileChanged" })))
public class FileWatcher
{
	@NonNull
	private final WatchService watcher;
	@NonNull
	private final List<WatchKey> watchKeys = new ArrayList<>(); // helping collection
	@NonNull
	private final Consumer<Path> onFileChanged;

	/**
	 * @param path
	 *            of the directory that should be watched
	 */
	@SuppressWarnings("unchecked")
	public void installWatcher(@NonNull Path path) throws Exception
	{
		CollectionUtils.traverse(new FileTraversable(path),
				(dirPath, list) -> {
					FileTraversable ftDirPath = (FileTraversable) dirPath;

					// only install watcher on directories that contain files
					if (ftDirPath.getFileChildren().isEmpty())
						return list;

					list.add(ftDirPath.getPath());
					return list;
				}, new ArrayList<Path>())

				.forEach(Errors.rethrow().wrap((Throwing.Consumer<Path>) p -> watchKeys
						.add(p.register(watcher, StandardWatchEventKinds.ENTRY_MODIFY))));

		// If no directory qualified, watchKeys is empty and the started thread ends at once.
		startWatcherThread();
	}

	private void startWatcherThread() throws IOException
	{
		new Thread(Errors.rethrow().wrap(() -> {
			while (!watchKeys.isEmpty())
			{
				var wKey = watcher.take();

				wKey.pollEvents().forEach(event -> {
					if (event.kind() == StandardWatchEventKinds.OVERFLOW)
						return;
					WatchEvent<Path> ev = (WatchEvent<Path>) event;

					// Event contexts are paths relative to the watched directory, so they are
					// resolved against it to give the full path.
					Path changedFile = ((Path) wKey.watchable()).resolve(ev.context());

					onFileChanged.accept(changedFile);
				});

				// watch key is no longer valid --> stop tracking it;
				// the thread ends once no keys are left
				if (!wKey.reset())
					watchKeys.remove(wKey);

			}
		})).start();
	}
}
