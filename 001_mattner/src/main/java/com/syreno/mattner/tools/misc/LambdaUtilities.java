/*
 * Small helpers for streams and threads.
 */
package com.syreno.mattner.tools.misc;

import com.diffplug.common.base.Errors;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.function.Consumer;
import java.util.stream.IntStream;

public class LambdaUtilities
{

	/**
	 * Returns an unstarted thread that passes each line of the stream to onLine until end of
	 * stream, then closes the reader and with it the stream.
	 */
	public static Thread createBufferedReaderThread(InputStream stream, Consumer<String> onLine)
	{
		return new Thread(Errors.rethrow().wrap(() -> {
			try (var br = new BufferedReader(new InputStreamReader(stream)))
			{
				String line = null;
				while ((line = br.readLine()) != null)
					onLine.accept(line);
			}
		}));
	}

	// same values as IntStream.range(from, to), in descending order
	public static IntStream revRange(int from, int to)
	{
		// Mirrors each index: for from=2 and to=5, the values i=2, 3, 4 map to 4, 3, 2.
		return IntStream.range(from, to).map(i -> to - i + from - 1);
	}
}
