package com.galvonor.util.image.manipulation.mask;

import com.galvonor.util.image.manipulation.Mask;

/**
 * <p>
 * Abstract class for all masks that are composed by other masks.
 * This class itself implements interface {@link Mask}.
 * </p>
 * <p>
 * This class is immutable and thread-safe.
 * </p>
 * @ThreadSafe 
 *
 */
public abstract class CompositeMask implements Mask {
    /**
     * The underlying masks array. Must not be <code>null</code> after 
     * initialization. Checked to be not <code>null</code> at construction.
     * Accessed by {@link #getMasks()}. 
     */
    private final Mask[] masks;
    
    /**
     * Instantiates a new composite mask with given underlying masks.
     * @throws IllegalArgumentException if the given array is <code>null</code>.
     * @throws IllegalArgumentException if the array contains <code>null</code> values.
     * @param masks The underlying masks (array will be cloned, individual masks
     *  must not be <code>null</code>).
     */
    protected CompositeMask(Mask[] masks) {
        if (masks == null) {
            throw new IllegalArgumentException("Masks array must not be null");
        }
        // The array is cloned so that later changes to the caller's array cannot swap or null out
        // masks in this instance. An empty array is accepted.
        this.masks = masks.clone();
        for (int i = 0; i < masks.length; i++) {
            if (masks[i] == null) {
                throw new IllegalArgumentException("Masks array contains null at index " + i);
            } 
        }
    }
    
    /** 
     * Gets the masks of this composite mask. The internal array is returned,
     * so it must not be modified.
     * @return The masks of this composite mask (array may be empty).
     */
    protected Mask[] getMasks() {
        // The internal array is shared, not copied. Subclasses must only read it, or every later
        // contains call would see the change.
        return masks;
    }    
}
