package com.syreno.mattner.tools.misc;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.ImageIO;

import lombok.NonNull;

public class ImageConversionHelper
{
	public enum ColorSpace
	{
		RGB565, BGR565, GRAY //NOCS

	}

	/**
	 * Returns the raster's backing array in B, G, R order, 3 bytes per pixel. For a TYPE_3BYTE_BGR
	 * input, writing to the array changes the image.
	 */
	public static byte[] convertBufferedImageToBytes(@NonNull BufferedImage image)
	{
		var outputImage = image;
		//TODO: support for more image types can be added
		if (image.getType() != BufferedImage.TYPE_3BYTE_BGR)
		{
			// Other types are redrawn into a fresh 3-byte BGR image.
			outputImage = new BufferedImage(image.getWidth(), image.getHeight(),
					BufferedImage.TYPE_3BYTE_BGR);
			outputImage.getGraphics().drawImage(image, 0, 0, null);

		}

		return ((DataBufferByte) outputImage.getRaster().getDataBuffer()).getData();
	}

	/**
	 * @param imageBytes the data from the image
	 * @param width in pixels
	 * @param height in pixels
	 * @param cs the color space of the data
	 * @throws IllegalArgumentException if the byte-array length is not matching with the given image data
	 * @return the image, or null for an unsupported color space
	 */
	public static BufferedImage byteArray2BufferedImage(byte[] imageBytes, int width , int height, ColorSpace cs) throws IllegalArgumentException
	{
		//TODO: support for more color spaces can be added
		if(cs == ColorSpace.RGB565)
		{
			BufferedImage newImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

			// Expects 3 bytes per pixel in r, g, b order. For example, a 4x2 image needs 24 bytes.
			int[] rgbBuffer = new int[width*height];

			if(imageBytes.length != width * height * 3)
				throw new IllegalArgumentException("byte array did not have the right size for an image (size is: " + imageBytes.length + " but should be "+ width * height * 3);

			for (int i = 0; i <  (width * height); i++)
			{
				byte r = imageBytes[i * 3 + 0];
				byte g = imageBytes[i * 3 + 1];
				byte b = imageBytes[i * 3 + 2];

				rgbBuffer[i] = ByteBuffer.wrap(new byte[]{-1, r, g, b}).order(ByteOrder.LITTLE_ENDIAN).getInt();
				// The masks undo Java's byte sign extension. For example, r = (byte)0x80 shifts to
				// 0xFF800000 and masks to 0x00800000. Alpha is always opaque.
				rgbBuffer[i] = 0xFF000000
						| ((r << 16) & 0x00FF0000)
						| ((g << 8) & 0x0000FF00)
						| (b & 0x000000FF);
			}

			newImage.setRGB(0, 0, width, height, rgbBuffer, 0, width);
			return newImage;
		}
		else if(cs == ColorSpace.BGR565)
		{
			BufferedImage newImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

			int[] rgbBuffer = new int[width*height];

			if(imageBytes.length != width * height * 3)
				throw new IllegalArgumentException("byte array did not have the right size for an image (size is: " + imageBytes.length + " but should be "+ width * height * 3);

			for (int i = 0; i <  (width * height); i++)
			{
				byte b = imageBytes[i*3+0];
				byte g = imageBytes[i*3+1];
				byte r = imageBytes[i*3+2];

				// Read little-endian, {b, g, r, -1} yields 0xFFrrggbb, opaque ARGB. For example,
				// b=0x10, g=0x20, r=0x30 gives 0xFF302010.
				rgbBuffer[i] = ByteBuffer.wrap(new byte[]{b, g, r, -1}).order(ByteOrder.LITTLE_ENDIAN).getInt();
			}

			newImage.setRGB(0, 0, width, height, rgbBuffer, 0, width);
			return newImage;
		}
		else if (cs == ColorSpace.GRAY)
		{
			// Gray uses one byte per pixel, so 4x2 needs 8 bytes.
			if(imageBytes.length != width * height)
				throw new IllegalArgumentException("byte array did not have the right size for an image (size is: " + imageBytes.length + " but should be "+ width * height);

			byte[] byteBuffer = new byte[width*height];

			for (int i = 0; i <  (width * height); i++)
			{
				byteBuffer[i] = imageBytes[i];

			}

			BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
			// Writes the bytes row by row directly into the raster, with no colour conversion.
			img.getRaster().setDataElements(0, 0, img.getWidth(), img.getHeight(), byteBuffer);

			return img;
		}

		// A null colour space also lands here.
		return null;
	}


	public static byte[] encodeRawImageBytesToJpegBytes(@NonNull byte[] input, int width, int height,
			@NonNull ColorSpace colorSpace)
					throws IllegalArgumentException, IOException
	{
		// Use an ByteArrayOutputStream as storage for the encoded image.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// Write the image to the ByteArrayOutputStream
		ImageIO.write(convertBufferedImageToTargetType(ImageConversionHelper.byteArray2BufferedImage(input, width, height, colorSpace), BufferedImage.TYPE_3BYTE_BGR), "jpg", baos);
		baos.flush();

		// Get the image stored in the output stream as byte array
		byte[] imageInBytes = baos.toByteArray();
		baos.close();

		return imageInBytes;
	}

	public static BufferedImage convertBufferedImageToTargetType(@NonNull BufferedImage image,
			int targetType)
	{
		// Returns the same instance when the type already matches, so the caller may share it with
		// the argument.
		if (image.getType() == targetType)
			return image;

		BufferedImage convertedImage = new BufferedImage(image.getWidth(), image.getHeight(),
				targetType);
		convertedImage.getGraphics().drawImage(image, 0, 0, null);

		return convertedImage;
	}
}
