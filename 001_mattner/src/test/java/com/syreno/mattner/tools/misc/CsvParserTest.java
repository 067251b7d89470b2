/*
 * Parses semicolon-separated files whose first line is the header into two forms: rows, which map
 * each header to a value, and columns, which map each header to a list of values. It also converts
 * each form into the other, and an empty row list becomes an empty column map.
 */
package com.syreno.mattner.tools.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CsvParserTest {

	@Test
	void parsesRowsAndColumnsAndConvertsBetweenThem(@TempDir Path dir) throws Exception {
		Path file = Files.writeString(dir.resolve("t.csv"), "name;age\nann;31\nbob;42\n");
		List<Map<String, String>> rows = List.of(Map.of("name", "ann", "age", "31"), Map.of("name", "bob", "age", "42"));
		Map<String, List<String>> cols = Map.of("name", List.of("ann", "bob"), "age", List.of("31", "42"));

		assertEquals(rows, CsvParser.parseRows(file));
		assertEquals(cols, CsvParser.parseColumns(file));
		assertEquals(rows, CsvParser.convertParsedColsToParsedRows(cols));
		assertEquals(cols, CsvParser.convertParsedRowsToParsedCols(rows));
		assertEquals(Map.of(), CsvParser.convertParsedRowsToParsedCols(List.of()));
		// ann; gives an empty age and the blank line gives a row of empty values, while the final
		// newline adds no row.
		Path shortRows = Files.writeString(dir.resolve("s.csv"), "name;age\nann;\n\n");
		assertEquals(Map.of("name", List.of("ann", ""), "age", List.of("", "")), CsvParser.parseColumns(shortRows));
	}

	@Test
	void fillsTheHeaderInFileOrder(@TempDir Path dir) throws Exception {
		Path file = Files.writeString(dir.resolve("t.csv"), "b;a\n1;2\n");
		List<String> rowHeader = new ArrayList<>();
		List<String> colHeader = new ArrayList<>();

		// Maps lose the column order, so the filled header list keeps it: b comes before a, as in
		// the file.
		assertEquals(List.of(Map.of("b", "1", "a", "2")), CsvParser.parseRowsAndFillHeader(file, rowHeader));
		assertEquals(Map.of("b", List.of("1"), "a", List.of("2")), CsvParser.parseColumnsAndFillHeader(file, colHeader));
		assertEquals(List.of("b", "a"), rowHeader);
		assertEquals(List.of("b", "a"), colHeader);
	}
}
