package com.galvonor.util.image.manipulation.mask;

import com.galvonor.util.image.manipulation.Mask;

/**
 * <p>
 * A mask that is true only if all wrapped masks are true.
 * </p>
 * <p>
 * This class is immutable and thread-safe.
 * </p>
 * @ThreadSafe
 *
 */
public class AndMask extends CompositeMask {
    /**
     * Stores whether the mask is empty. Initialized in
     * the constructor to <code>true</code> if the underlying masks array
     * was empty or <code>false</code> otherwise. Used in {@link #contains(int, int)}.
     */
    private final boolean isEmpty;
    
    /**
     * Instantiates a new AND mask. This mask will be true only if all submasks are true
     * for the values.
     * @throws IllegalArgumentException if the given array is <code>null</code>.
     * @throws IllegalArgumentException if the array contains <code>null</code> values.
     * @param masks The masks of this AND operation (array will be cloned, individual masks
     *  must not be <code>null</code>).
     */
    public AndMask(Mask[] masks) {
        super(masks);
        // Emptiness is recorded because the loop in contains would return true for zero masks. An
        // empty AND is defined as false here. masks is known to be non-null because super already
        // threw for null.
        isEmpty = masks.length == 0;
    }
    
    /**
     * Tests whether the given value is contained.
     * This mask will return <code>true</code> if all of its underlying
     * masks return <code>true</code> for the given values. If there
     * are no masks in this composite mask, this will return <code>false</code>.
     * @param x X value.
     * @param y Y value.
     * @return <code>true</code> if the given value is contained in this mask,
     *  <code>false</code> otherwise.
     */
    public boolean contains(int x, int y) {
        // Without this check, zero masks would fall through the loop and return true.
        if (isEmpty) {
            return false;
        }
        Mask[] masks = getMasks();
        // Stops at the first false, so later masks are not consulted.
        for (int i = 0; i < masks.length; i++) {
            if (!masks[i].contains(x, y)) {
                return false;
            }
        }
        return true;
    }
}
