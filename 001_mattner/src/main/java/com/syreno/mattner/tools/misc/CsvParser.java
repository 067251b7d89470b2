/*
 * Reads a semicolon-separated text file whose first line is the header, and returns its data
 * either by column (header name to list of values) or by row (one header-to-value map per data
 * line). Both parse methods go through RawParseData, which splits every line once, and can also
 * copy the header names into a caller's list. Two further methods convert between the column and
 * row shapes.
 */
package com.syreno.mattner.tools.misc;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javafx.util.Pair;

import lombok.NonNull;
import lombok.Value;

public class CsvParser
{
	@Value
	private static class RawParseData
	{
		private final List<String[]> lines;
		private final List<String> headLine;

		private static RawParseData parseRawDataFromFile(@NonNull Path file) throws IOException
		{
			// String.split drops trailing empty fields, so "a;b;" yields two fields rather than
			// three, and a data line can be shorter than the header.
			var lines = Files.readAllLines(file).stream().map(l -> l.split(";")).collect(Collectors.toList());
			// The header line also stays in lines, so callers skip it with skip(1).
			return new RawParseData(lines, Arrays.stream(lines.get(0)).collect(Collectors.toList()));
		}
	}

	public static Map<String, List<String>> parseColumnsAndFillHeader(@NonNull Path file, List<String> headerToFill)
			throws IOException
	{
		var rawParseData = RawParseData.parseRawDataFromFile(file);

		if (headerToFill != null)
			headerToFill.addAll(rawParseData.headLine); // write header to headerToFill list

		// Each column is built by streaming all data lines, and a field missing from a short line
		// becomes "". With a duplicated header name, indexOf finds its first position and the
		// merge function keeps the first entry, so only that column survives.
		return rawParseData.getHeadLine().parallelStream()
				.map(header -> new Pair<>(header, rawParseData.getHeadLine().indexOf(header)))
				.collect(Collectors.toMap(pair -> pair.getKey(), pair -> rawParseData.getLines().stream().skip(1)
						.map(line -> pair.getValue() < line.length ? line[pair.getValue()] : "").collect(Collectors.toList()),
						(first, second) -> first));
	}

	public static Map<String, List<String>> parseColumns(@NonNull Path file) throws IOException
	{
		return parseColumnsAndFillHeader(file, null);
	}

	/**
	 * Each data line becomes a map covering only its first min(fields, header size) positions.
	 * Extra fields are dropped, missing trailing fields get no key, and a repeated header keeps
	 * its first value.
	 */
	public static List<Map<String, String>> parseRowsAndFillHeader(@NonNull Path file, List<String> headerToFill)
			throws IOException
	{
		var rawParseData = RawParseData.parseRawDataFromFile(file);

		if (headerToFill != null)
			headerToFill.addAll(rawParseData.headLine); // write header to headerToFill list

		// order is important therefore don't do parallelStream() here!
		return rawParseData.getLines().stream().skip(1).map(
				line -> IntStream.range(0, Math.min(line.length, rawParseData.getHeadLine().size())).boxed().collect(
						Collectors.toMap(i -> rawParseData.getHeadLine().get(i), i -> line[i], (first, second) -> first)))
				.collect(Collectors.toList());
	}

	public static List<Map<String, String>> parseRows(@NonNull Path file) throws IOException
	{
		return parseRowsAndFillHeader(file, null);

	}

	public static List<Map<String, String>> convertParsedColsToParsedRows(
			@NonNull Map<String, List<String>> cols)
	{
		// An empty map yields an empty list, since the maximum over no sizes is Integer.MIN_VALUE
		// and the range is then empty.
		return IntStream
				.range(0, cols.values().stream().collect(Collectors.summarizingInt(l -> l.size())).getMax()).boxed()
				.map(i -> cols.entrySet().stream()
						.collect(Collectors.toMap(e -> e.getKey(), e -> e.getValue().get(i))))
				.collect(Collectors.toList());
	}

	public static Map<String, List<String>> convertParsedRowsToParsedCols(
			@NonNull List<Map<String, String>> rows)
	{
		// Column keys come only from the first row. A row lacking a key contributes null to that
		// column, and an empty list gives an empty map.
		return rows.stream().limit(1).flatMap(row -> row.keySet().stream())
				.collect(Collectors.toMap(Function.identity(),
						key -> rows.stream().map(map -> map.get(key)).collect(Collectors.toList())));
	}

}
