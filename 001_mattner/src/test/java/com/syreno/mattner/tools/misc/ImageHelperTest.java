/*
 * Runs the same checks against ImageHelper and ImageConversionHelper. Both take raw pixel bytes in
 * RGB565, BGR565 or GRAY order, build BufferedImages and encode JPEGs. Each image is 8 by 8 pixels
 * of one colour, so any pixel stands for the whole image.
 */
package com.syreno.mattner.tools.misc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class ImageHelperTest {

	private static final int SIZE = 8;

	/**
	 * Lets assertJpegColours run against either helper's encoder.
	 */
	interface JpegEncoder {
		// colorSpace is the ordinal of RGB565, BGR565 or GRAY
		byte[] encode(byte[] input, int colorSpace) throws Exception;
	}

	/**
	 * Repeats the channel values over SIZE*SIZE pixels: pixels(200, 40, 10) gives 192 bytes, and
	 * pixels(90) gives 64.
	 */
	private static byte[] pixels(int... channels) {
		byte[] bytes = new byte[SIZE * SIZE * channels.length];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) channels[i % channels.length];
		return bytes;
	}

	// each colour space must give a JPEG that decodes back to about the input's colour
	private static void assertJpegColours(JpegEncoder encoder) throws Exception {
		// BGR input 10, 40, 200 is the same colour as RGB 200, 40, 10, so both expect 0xC8280A,
		// that is red 200, green 40, blue 10. Grey 90 expects 0x5A in each channel.
		int[][] inputs = { { 200, 40, 10 }, { 10, 40, 200 }, { 90 } };
		int[] expected = { 0xC8280A, 0xC8280A, 0x5A5A5A };
		for (int space = 0; space < 3; space++) {
			byte[] jpeg = encoder.encode(pixels(inputs[space]), space);
			// The centre pixel of the decoded JPEG is compared channel by channel, with a
			// tolerance of 8 for JPEG loss.
			int decoded = ImageIO.read(new ByteArrayInputStream(jpeg)).getRGB(SIZE / 2, SIZE / 2);
			for (int shift = 0; shift <= 16; shift += 8)
				assertEquals(expected[space] >> shift & 0xFF, decoded >> shift & 0xFF, 8);
		}
	}

	@Test
	void convertsRawBytesToImagesAndJpegs() throws Exception {
		BufferedImage rgb = ImageHelper.byteArray2BufferedImage(pixels(200, 40, 10), SIZE, SIZE, ImageHelper.ColorSpace.RGB565);

		// The mask drops the alpha byte.
		assertEquals(0xC8280A, rgb.getRGB(1, 1) & 0xFFFFFF);
		assertTrue(ImageHelper.imagesAreEqual(rgb, ImageHelper.byteArray2BufferedImage(pixels(10, 40, 200), SIZE, SIZE, ImageHelper.ColorSpace.BGR565)));
		assertFalse(ImageHelper.imagesAreEqual(rgb, ImageHelper.byteArray2BufferedImage(pixels(1), SIZE, SIZE, ImageHelper.ColorSpace.GRAY)));
		// The bytes come back in blue, green, red order.
		assertArrayEquals(pixels(10, 40, 200), ImageHelper.convertBufferedImageToBytes(rgb));
		assertEquals(BufferedImage.TYPE_INT_RGB, ImageHelper.convertBufferedImageToTargetType(rgb, BufferedImage.TYPE_INT_RGB).getType());
		assertJpegColours((input, space) -> ImageHelper.encodeRawImageBytesToJpegBytes(input, SIZE, SIZE, ImageHelper.ColorSpace.values()[space]));
	}

	@Test
	void conversionHelperConvertsRawBytesToImagesAndJpegs() throws Exception {
		BufferedImage bgr = ImageConversionHelper.byteArray2BufferedImage(pixels(10, 40, 200), SIZE, SIZE, ImageConversionHelper.ColorSpace.BGR565);

		assertTrue(ImageHelper.imagesAreEqual(bgr, ImageConversionHelper.byteArray2BufferedImage(pixels(200, 40, 10), SIZE, SIZE, ImageConversionHelper.ColorSpace.RGB565)));
		assertArrayEquals(pixels(10, 40, 200), ImageConversionHelper.convertBufferedImageToBytes(bgr));
		assertEquals(BufferedImage.TYPE_INT_RGB, ImageConversionHelper.convertBufferedImageToTargetType(bgr, BufferedImage.TYPE_INT_RGB).getType());
		assertJpegColours((input, space) -> ImageConversionHelper.encodeRawImageBytesToJpegBytes(input, SIZE, SIZE, ImageConversionHelper.ColorSpace.values()[space]));
	}

	@Test
	void refusesRawBytesOfTheWrongSize() {
		// One byte short of 8*8*3 = 192. It is also more than the 64 bytes a GRAY image takes, so
		// the exception is expected for any size that does not match exactly.
		byte[] tooShort = new byte[SIZE * SIZE * 3 - 1];
		for (int space = 0; space < 3; space++) {
			// An effectively final copy for the lambdas.
			int s = space;
			assertThrows(IllegalArgumentException.class, () -> ImageHelper.byteArray2BufferedImage(tooShort, SIZE, SIZE, ImageHelper.ColorSpace.values()[s]));
			assertThrows(IllegalArgumentException.class, () -> ImageConversionHelper.byteArray2BufferedImage(tooShort, SIZE, SIZE, ImageConversionHelper.ColorSpace.values()[s]));
		}
	}
}
