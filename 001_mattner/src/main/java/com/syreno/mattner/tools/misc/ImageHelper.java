package com.syreno.mattner.tools.misc;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.ImageIO;

import lombok.NonNull;

public class ImageHelper
{
	public enum ColorSpace{RGB565,BGR565,GRAY}
	
	public static byte[] convertBufferedImageToBytes(@NonNull final BufferedImage image)
	{
		final BufferedImage outputImage;
		// When the type already matches, the returned array is the image's own raster storage, so
		// writing to it changes the image.
		if(image.getType() != BufferedImage.TYPE_3BYTE_BGR)
		{
			outputImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
			outputImage.getGraphics().drawImage(image, 0, 0, null);
		}
		else outputImage = image;
		// Bytes come three per pixel in B, G, R order.
		return ((DataBufferByte)outputImage.getRaster().getDataBuffer()).getData();
	}
	
	/**
	 * Expects three bytes per pixel for RGB565 and BGR565 and one for GRAY; the length is checked
	 * before any pixel is read.
	 */
	public static BufferedImage byteArray2BufferedImage(final byte[] imageBytes, final int width, final int height, final ColorSpace colorSpace) throws IllegalArgumentException
	{
	    if(colorSpace == ColorSpace.RGB565)
	    {
	    	BufferedImage newImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
	    	int[] rgbBuffer = new int[width*height];
	    	if(imageBytes.length != width*height*3) throw new IllegalArgumentException("byte array did not have the right size for an image (size is: "+imageBytes.length+" but should be "+(width*height*3));
	    	
	    	
	        for(int i=0;i<width*height;i++) {
	            final byte r = imageBytes[i*3 + 0];
	            final byte g = imageBytes[i*3 + 1];
	            final byte b = imageBytes[i*3 + 2];
	            
	            // buffer offset: ARGB
	            rgbBuffer[i] = ByteBuffer.wrap(new byte[]{(byte)0xFF, r, g, b}).order(ByteOrder.LITTLE_ENDIAN).getInt();
	            // Masking with 0xff stops sign extension: byte 0xC8 would otherwise fill the upper
	            // bits with ones and overwrite the alpha.
	            rgbBuffer[i] = (0xff << 24) | ((0xff & r) << 16) | ((0xff & g) << 8) | (0xff & b);
	        }
	        newImage.setRGB(0, 0, width, height, rgbBuffer, 0, width);
	        return newImage;
	    }
	    else if(colorSpace == ColorSpace.BGR565)
	    {
	    	BufferedImage newImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
	    	int[] rgbBuffer = new int[width*height];
	    	if(imageBytes.length != width*height*3) throw new IllegalArgumentException("byte array did not have the right size for an image (size is: "+imageBytes.length+" but should be "+(width*height*3));
	    	
	    	
	        for(int i=0;i<width*height;i++) {
	            final byte b = imageBytes[i*3 + 0];
	            final byte g = imageBytes[i*3 + 1];
	            // Reading {b, g, r, 0xFF} little-endian yields 0xFFrrggbb, e.g. b=0x10, g=0x20,
	            // r=0x30 gives 0xFF302010.
	            final byte r = imageBytes[i*3 + 2];

	            // buffer offset: BGRA
	            rgbBuffer[i] = ByteBuffer.wrap(new byte[]{b, g, r, (byte)0xFF}).order(ByteOrder.LITTLE_ENDIAN).getInt();
	        }
	        newImage.setRGB(0, 0, width, height, rgbBuffer, 0, width);
	        return newImage;
	    }
	    else if(colorSpace == ColorSpace.GRAY)
	    {
	    	//an 8bit grayscale value
	    	if(imageBytes.length != width*height) throw new IllegalArgumentException("byte array did not have the right size for an image (size is: "+imageBytes.length+" but should be "+(width*height));
	    	// Copied so the returned image does not share storage with the caller's array.
	    	byte[] byteBuffer = new byte[width*height];
    	    for(int i=0; i < width*height; i++) byteBuffer[i] = imageBytes[i];
    	    
    	    BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
    	    img.getRaster().setDataElements(0, 0, img.getWidth(), img.getHeight(), byteBuffer);
    	    return img;
	    }
	    
	    // Reached only when colorSpace is null, as every enum value is handled above.
	    return null;
	}
	
	/**
	 * This method encodes the raw image data bytes into a jpg and returns its bytes.
	 *
	 * @param input the raw images bytes
	 * @param width the width of the raw image
	 * @param height the height of the raw image
	 * @param colorSpace the color space of the raw image (RGB(24bit), BGR(24bit) or GRAY(8bit))
	 * @return the bytes of the jpg image
	 * @throws IllegalArgumentException if any argument is wrong. Description will tell further information.
	 * @throws IOException
	 */
	public static byte[] encodeRawImageBytesToJpegBytes(@NonNull final byte[] input, final int width, final int height, @NonNull final ColorSpace colorSpace) throws IllegalArgumentException, IOException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG has no alpha channel, so the ARGB images from the color branches are redrawn as
		// 3-byte BGR first.
		ImageIO.write(convertBufferedImageToTargetType(byteArray2BufferedImage(input, width, height, colorSpace), BufferedImage.TYPE_3BYTE_BGR), "jpg", baos);
		baos.flush();
		byte[] imageInBytes = baos.toByteArray();
		baos.close();

	    return imageInBytes;
	}
	
	public static BufferedImage convertBufferedImageToTargetType(@NonNull final BufferedImage image, final int targetType)
	{
		// Returns the same instance, not a copy, when the type already matches.
		if(image.getType() == targetType) return image;
		final var convertedImage = new BufferedImage(image.getWidth(), image.getHeight(), targetType);
		convertedImage.getGraphics().drawImage(image, 0, 0, null);
		return convertedImage;
	}
	
	/**
	 * Compares two images pixel by pixel.
	 *
	 * @param image1 the first image
	 * @param image2 the second image
	 * @return whether the images are both the same or not
	 */
	public static boolean imagesAreEqual(final BufferedImage image1, final BufferedImage image2)
	{
		// Two null images also count as unequal.
		if(image1==null || image2==null || image1.getWidth() != image2.getWidth() || image1.getHeight() != image2.getHeight()) return false;
	    // Compares ARGB values from getRGB, so images of different types with the same colors
	    // count as equal.
	    for(int i=0; i<image1.getWidth(); i++) 
	        for(int k=0; k<image1.getHeight(); k++)
	            if(image1.getRGB(i, k) != image2.getRGB(i, k)) 
	            {
		            return false;
	            }
	    return true;
	}
	
}
