/*
 * Round-trips a list holding a non-ASCII string through ObjectStreamer's Java serialization and
 * XML forms. It goes by file path, by File and by string, and expects an equal list back each
 * time.
 */
package com.syreno.mattner.tools.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ObjectStreamerTest {

	/**
	 * The ü checks that the character encoding survives each form.
	 */
	private final ArrayList<String> object = new ArrayList<>(List.of("a", "ü"));

	@Test
	void writesObjectsToFilesAndReadsThemBack(@TempDir Path dir) throws Exception {
		ObjectStreamer.writeObjectToFile(object, dir.resolve("o.ser").toString());
		ObjectStreamer.writeObjectToFile(object, dir.resolve("f.ser").toFile());
		ObjectStreamer.writeObjectToXML(object, dir.resolve("o.xml").toString());
		ObjectStreamer.writeObjectToXML(object, dir.resolve("f.xml").toFile());

		assertEquals(object, ObjectStreamer.readObjectFromFile(dir.resolve("o.ser").toString()));
		assertEquals(object, ObjectStreamer.readObjectFromFile(dir.resolve("f.ser").toFile()));
		assertEquals(object, ObjectStreamer.readObjectFromXML(dir.resolve("o.xml").toString()));
		assertEquals(object, ObjectStreamer.readObjectFromXML(dir.resolve("f.xml").toFile()));
	}

	@Test
	void readsObjectsFromXmlAndSerializedStrings() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (var out = new ObjectOutputStream(bytes)) {
			out.writeObject(object);
		}

		assertEquals(object, ObjectStreamer.readObjectFromXmlString(ObjectStreamer.writeObjectToXML(object)));
		// ISO-8859-1 maps each byte from 0 to 255 to one char, so the serialized bytes pass
		// through the String unchanged.
		assertEquals(object, ObjectStreamer.readObjectFromString(new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1)));
	}
}
