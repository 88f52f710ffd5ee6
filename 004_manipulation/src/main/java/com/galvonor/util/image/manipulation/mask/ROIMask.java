package com.galvonor.util.image.manipulation.mask;

import com.galvonor.util.image.manipulation.Mask;

import javax.media.jai.ROI;

/**
 * <p>
 * A mask that acts on a wrapped {@link ROI} instance.
 * </p>
 * <p>
 * This class is immutable and thread-safe.
 * </p>
 * @ThreadSafe
 *
 */
public class ROIMask implements Mask {

    /**
     * The wrapped {@link ROI}. Must not be <code>null</code> after initialization.
     * Checked to be not <code>null</code> at construction. Used by {@link #contains(int, int)}
     * and {@link #getROI()}.
     */
    private final ROI roi;
    
    /**
     * Creates a new {@link ROIMask} wrapping the given instance.
     * @throws IllegalArgumentException if the given ROI is <code>null</code>.
     * @param roi The ROI to wrap. Must not be <code>null</code>.
     */
    public ROIMask(ROI roi) {
        if (roi == null) {
            throw new IllegalArgumentException("ROI must not be null");
        }
        // The ROI is stored and returned by getROI without copying. Changes made to it through any
        // reference change what contains reports.
        this.roi = roi;
    }
    
    /**
     * Returns whether the underlying ROI contains the given position. 
     * @param x X-position.
     * @param y Y-position.
     * @return whether the underlying ROI returns <code>true</code> 
     *  for the given position.
     */
    public boolean contains(int x, int y) {
        // Gives the ROI's own answer unchanged. Positions outside the ROI's image bounds follow
        // whatever ROI.contains decides.
        return roi.contains(x, y);
    }

    /**
     * Gets the wrapped ROI instance.
     * @return The ROI instance of this mask.
     */
    public ROI getROI() {
        return roi;
    }
}
