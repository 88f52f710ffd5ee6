package com.galvonor.util.image.manipulation.mask;

import com.galvonor.util.image.manipulation.Mask;

/**
 * <p>
 * A mask that acts as the NOT operator on another, wrapped mask.
 * </p>
 * <p>
 * This class is immutable and thread-safe.
 * </p>
 * @ThreadSafe
 *
 */
public class NotMask implements Mask {

    /**
     * The wrapped mask. Must not be <code>null</code> after 
     * initialization. Checked to be not <code>null</code> at construction.
     * Used in {@link #contains(int, int)}.
     */
    private final Mask mask;
    
    /**
     * Create a new NOT mask for the given underlying mask.
     * @throws IllegalArgumentException if the given mask is <code>null</code>.
     * @param mask The mask to invert.
     */
    public NotMask(Mask mask) {
        // The null check is done here so that contains never has to deal with a missing mask.
        if (mask == null) {
            throw new IllegalArgumentException("Mask must not be null");
        }
        this.mask = mask;
    }
    
    /**
     * Returns <code>true</code> if the underlying mask returns
     * <code>false</code> for the given position.
     * @param x X position.
     * @param y Y position.
     * @return <code>true</code> if the underlying mask does not contain this pos.
     */
    public boolean contains(int x, int y) {
        // Negation applies to every position, including ones outside any image. A SimpleMask
        // answers false outside its array, so its NotMask answers true there.
        return !mask.contains(x, y);
    }
}
