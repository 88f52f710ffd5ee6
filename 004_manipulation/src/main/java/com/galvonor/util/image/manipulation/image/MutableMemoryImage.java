package com.galvonor.util.image.manipulation.image;

import com.galvonor.util.image.manipulation.Image;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;

/**
 * <p>
 * An implementation of a mutabale {@link Image} that keeps the image in memory.
 * </p>
 * <p>
 * This class is thread-safe if the passed in <code>BufferedImage</code> is
 * accessed through this class only.
 * </p>
 * @ThreadSafe
 *
 */
public class MutableMemoryImage implements Image {

    /**
     * The constant storing the default buffered image type
     */
    private static final int DEFAULT_TYPE = BufferedImage.TYPE_INT_ARGB;
    
    /**
     * The buffered image representing this image. Must not be <code>null</code> after
     * initialization. Checked to be not <code>null</code> at construction. Used in 
     * {@link #getHeight()}, {@link #getPixel(int, int)}, {@link #getWidth()},
     * {@link #setPixel(int, int, Color)} and {@link #getAsRenderedImage()}.
     */
    private final BufferedImage bufferedImage;
    
    /**
     * Instantiates a new memory image of the given height and width.
     * The image will contain pixels setup with the {@link #DEFAULT_TYPE} 
     * color model and a totally transparent color.
     * @param width The width of the image to create.
     * @param height The height of the image to create.
     */
    public MutableMemoryImage(int width, int height) {
        // New pixels of a TYPE_INT_ARGB image start as all-zero ARGB, which is fully transparent.
        // BufferedImage rejects a width or height of zero or less with IllegalArgumentException.
        bufferedImage = new BufferedImage(width, height, DEFAULT_TYPE);
    }
    
    /**
     * Creates an image backed by a {@link BufferedImage}. The height and width
     * of the given image will be used for this image.
     * @param bufferedImage The buffered image the pixels of which will be used
     *  in this image.
     * @throws IllegalArgumentException if the given buffered image is <code>null</code>.
     */
    public MutableMemoryImage(BufferedImage bufferedImage) {
        if (bufferedImage == null) {
            throw new IllegalArgumentException("Buffered image must not be null");
        }
        // The image is stored without copying, so writes made through other references change this
        // image too. The thread-safety note depends on nobody else holding such a reference.
        this.bufferedImage = bufferedImage;
    }
    
    /**
     * Gets the width of this image.
     * @return The width of this image.
     */
    public int getWidth() {
        return bufferedImage.getWidth();
    }

    /**
     * Gets the height of this image.
     * @return The height of this image.
     */
    public int getHeight() {
        return bufferedImage.getHeight();
    }

    /**
     * Gets the color of the pixel at the given position.
     * @throws IllegalArgumentException if the given position is out of range.
     * @param x X position.
     * @param y y position.
     * @return the color of the pixel.
     */
    public Color getPixel(int x, int y) {
        // Bounds are checked here so that callers always get IllegalArgumentException. getRGB
        // would otherwise fail with its own exception type or read outside the image.
        if (x < 0 || x >= getWidth()) {
            throw new IllegalArgumentException("x value is out of range: " + x);
        }
        if (y < 0 || y >= getHeight()) {
            throw new IllegalArgumentException("y value is out of range: " + y);
        }
        // getRGB returns a default sRGB ARGB int. The alpha byte is kept only when the color model
        // has alpha. For example, 0x80FF0000 gives alpha 128 with alpha, and an opaque red
        // without.
        return new Color(bufferedImage.getRGB(x, y), bufferedImage.getColorModel().hasAlpha());
    }

    /**
     * Sets the given pixel to the given color.
     * @throws IllegalArgumentException if the given position is out of range.
     * @throws IllegalArgumentException if the given color is <code>null</code>.
     * @param x X position.
     * @param y y position.
     * @param color Color to set as pixels color.
     */
    public void setPixel(int x, int y, Color color) {
        if (x < 0 || x >= getWidth()) {
            throw new IllegalArgumentException("x value is out of range: " + x);
        }
        if (y < 0 || y >= getHeight()) {
            throw new IllegalArgumentException("y value is out of range: " + y);
        }
        if (color == null) {
            throw new IllegalArgumentException("Color must not be null");
        }
        // The packed ARGB value is converted to the image's own color model, so alpha is dropped
        // for image types without alpha.
        bufferedImage.setRGB(x, y, color.getRGB());
    }

    /**
     * Gets this image as a rendered image. Note that this will copy the image 
     * in memory so changes to the returned image won't be reflected in this one. Note 
     * that for the ease of implementation this operation may be very costly!
     * @return A rendered image representation of this image.
     */
    public RenderedImage getAsRenderedImage() {
        // The raster is copied under the same colour model, palette included, so later setPixel
        // calls do not show up in the returned image.
        return new BufferedImage(bufferedImage.getColorModel(), bufferedImage.copyData(null),
                bufferedImage.isAlphaPremultiplied(), null);
    }
}
