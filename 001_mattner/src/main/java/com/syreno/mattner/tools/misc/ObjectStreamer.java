/*
 * Converts objects to and from a stored form in two formats. One is Java binary serialization,
 * which needs Serializable objects; the other is the java.beans XML format, written by XMLEncoder
 * from bean properties. Each format has file-path and File overloads plus an in-memory string
 * variant, and a reader must be paired with the writer of the same format.
 */
package com.syreno.mattner.tools.misc;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;

import lombok.NonNull;

public class ObjectStreamer
{

	public static void writeObjectToFile(Object object, String filePath)
			throws FileNotFoundException, IOException
	{

		try (ObjectOutputStream outStream = new ObjectOutputStream(new FileOutputStream(filePath)))
		{
			outStream.writeObject(object);
		}
	}

	public static void writeObjectToFile(Object object, File file)
			throws FileNotFoundException, IOException
	{

		try (ObjectOutputStream outStream = new ObjectOutputStream(new FileOutputStream(file)))
		{
			outStream.writeObject(object);
		}
	}

	public static String writeObjectToXML(@NonNull Object object)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		XMLEncoder encoder = new XMLEncoder(baos);
		encoder.writeObject(object);
		// Closing the encoder writes the end of the XML document and flushes it, so the buffer is
		// read only after close.
		encoder.close();

		// Uses the platform default charset, which matches the getBytes() call in
		// readObjectFromXmlString.
		return baos.toString();
	}

	public static void writeObjectToXML(Object object, String filePath)
			throws FileNotFoundException
	{
		XMLEncoder encoder = new XMLEncoder(new FileOutputStream(filePath));
		encoder.writeObject(object);
		// Closing the encoder also closes the file stream.
		encoder.close();
	}

	public static void writeObjectToXML(Object object, File file) throws FileNotFoundException
	{
		XMLEncoder encoder = new XMLEncoder(new FileOutputStream(file));
		encoder.writeObject(object);
		encoder.close();
	}

	public static <T> T readObjectFromString(String serializedObject)
			throws ClassNotFoundException, IOException
	{
		// ISO-8859-1 maps each char from 0 to 255 to the byte of the same value, so the string
		// must hold the serialized bytes one per char in that way.
		byte[] b = serializedObject.getBytes(StandardCharsets.ISO_8859_1);
		ByteArrayInputStream bi = new ByteArrayInputStream(b);
		ObjectInputStream si = new ObjectInputStream(bi);

		// This cast is unchecked, so a mismatch with T shows up only where the caller uses the
		// result.
		return (T) si.readObject();
	}

	public static Object readObjectFromFile(String filePath)
			throws ClassNotFoundException, FileNotFoundException, IOException
	{
		try (FileInputStream fileStream = new FileInputStream(filePath);
				ObjectInputStream inStream = new ObjectInputStream(fileStream))
		{
			return inStream.readObject();
		}
	}

	public static Object readObjectFromFile(File file)
			throws ClassNotFoundException, FileNotFoundException, IOException
	{
		try (FileInputStream fileStream = new FileInputStream(file);
				ObjectInputStream inStream = new ObjectInputStream(fileStream))
		{
			return inStream.readObject();
		}
	}

	public static Object readObjectFromXML(String filePath) throws FileNotFoundException
	{
		// try-with-resources closes the decoder and its file stream even when readObject throws.
		try (XMLDecoder decoder = new XMLDecoder(new FileInputStream(filePath)))
		{
			return decoder.readObject();
		}
	}

	public static Object readObjectFromXML(File file) throws FileNotFoundException
	{
		try (XMLDecoder decoder = new XMLDecoder(new FileInputStream(file)))
		{
			return decoder.readObject();
		}
	}

	public static Object readObjectFromXmlString(@NonNull String string)
	{
		XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(string.getBytes()));
		Object output = decoder.readObject();
		decoder.close();

		return output;
	}
}
