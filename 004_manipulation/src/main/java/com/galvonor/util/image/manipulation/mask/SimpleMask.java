package com.galvonor.util.image.manipulation.mask;

import com.galvonor.util.image.manipulation.Image;
import com.galvonor.util.image.manipulation.Mask;

import java.awt.Color;

/**
 * <p>
 * A mask for a fixed image size that returns <code>true</code> only for
 * for set values. This is basically implemented as a large array with one value per 
 * pixel.
 * </p>
 * <p>
 * This class is immutable and thread-safe.
 * </p>
 * @ThreadSafe
 *
 */
public class SimpleMask implements Mask {

    /**
     * The encoded {@link Mask} value. Must not be <code>null</code>
     * after initialization. Checked to be not null at construction.
     * Used by {@link #contains(int, int)}.
     */
    private final boolean[][] maskValue;
    
    /**
     * Creates a new simple mask from the given image and color. The mask will be true
     * for all values that have the same color as the given mask in the image, and false
     * for all other values. Note that all values outside of the range of the image will
     * be false. 
     * @throws IllegalArgumentException if the color or the image are <code>null</code>.
     * @param image The image containing the mask.
     * @param color The color to mask out (or in).
     */
    public SimpleMask(Image image, Color color) {
        if (image == null) {
            throw new IllegalArgumentException("Image must not be null");
        }
        if (color == null) {
            throw new IllegalArgumentException("Color must not be null");
        }
        // (image height, image width) so that masks is indexable as (y,x) pairs
        maskValue = new boolean[image.getHeight()][image.getWidth()];
        // The loop order does not matter, because each pixel is written to [y][x] independently.
        // An image with zero height or width leaves contains false everywhere.
        for (int x = 0; x < image.getWidth(); ++x) {
            for (int y = 0; y < image.getHeight(); ++y) {
                // Color.equals compares the full ARGB value, so alpha must match as well. An
                // opaque red does not match a half-transparent red.
                maskValue[y][x] = color.equals(image.getPixel(x, y));
            }
        }
    }
    
    /**
     * Creates a new simple mask from the boolean array. The result
     * of {@link #contains(int, int)} will be dependent of the results
     * returned by this array. Note that values outside of the bounds of this array
     * will always return false!
     * @param maskValue The mask value. The array will be cloned.
     * @throws IllegalArgumentException if the mask value or any of its rows is <code>null</code>.
     */
    public SimpleMask(boolean[][] maskValue) {
        if (maskValue == null) {
            throw new IllegalArgumentException("Mask value must not be null");
        }
        // Each row is copied separately. Cloning only the outer array would still share rows with
        // the caller. Rows may differ in length, and contains checks each row's own length.
        this.maskValue = new boolean[maskValue.length][];
        for (int y = 0; y < maskValue.length; ++y) {
            if (maskValue[y] == null) {
                throw new IllegalArgumentException("Mask value contains a null row at index " + y);
            }
            this.maskValue[y] = maskValue[y].clone(); 
        }
    }
    
    /**
     * Returns <code>false</code> if x or y are negative, 
     * y is not less than the first dimension of the mask value
     * or x is not less than the length of row y; otherwise returns the stored value.
     * @param x X value.
     * @param y Y value.
     * @return <code>true</code> if the given positions are contained within this mask.
     */
    public boolean contains(int x, int y) {
        // y is checked against the row count before maskValue[y] is read, so the row lookup never
        // goes out of bounds. In a 2-row array with 3 columns, contains(5, 1) and contains(0, 2)
        // are both false.
        if (x < 0 || y < 0 || y >= maskValue.length || x >= maskValue[y].length) {
            return false;
        }
        return maskValue[y][x];
    }
}
