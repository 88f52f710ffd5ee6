package com.galvonor.util.image.manipulation;

import java.awt.Color;
import java.awt.image.RenderedImage;

/**
 * Represents an image
 * <p>
 * All implementing classes should be thread-safe.
 * </p>
 */

public interface Image {

    /**
     * Retrieves the width in pixels.
     * 
     * @return int width of image in pixels
     */

    public int getWidth();


    /**
     * Retrieves the height in pixels.
     * 
     * @return int height of image in pixels
     */

    public int getHeight();


    /**
     * Retrieves the Color of a pixel at the specified coordinates
     * 
     * @param x
     *            x-position of pixel
     * @param y
     *            y-position of pixel
     * @return Color referencing the pixel
     */

    public Color getPixel(int x, int y);


    /**
     * Sets the Color of the pixel at the specified coordinates
     * @param x x-position of pixel
     * @param y y-position of pixel
     * @param color Color for specified pixel
     */
    public void setPixel(int x, int y, Color color);


    /**
     * Converts this image to a RenderedImage object
     * 
     * @return the new RenderedImage object
     * @throws ImageConversionException if there was an error converting the image
     */
    public RenderedImage getAsRenderedImage() throws ImageConversionException;
}
