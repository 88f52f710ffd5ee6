package com.galvonor.util.image.manipulation.mask;

import com.galvonor.util.image.manipulation.Mask;

/**
 * <p>
 * A mask that is true if any of the wrapped masks is true.
 * </p>
 * <p>
 * This class is immutable and thread-safe.
 * </p>
 * @ThreadSafe
 *
 */
public class OrMask extends CompositeMask {

    /**
     * Instantiates a new OR mask. This mask will be true if any submasks is true
     * for the values. If there are no submasks, this will never be <code>true</code>. 
     * @throws IllegalArgumentException if the given array is <code>null</code>.
     * @throws IllegalArgumentException if the array contains <code>null</code> values.
     * @param masks The masks of this OR operation (array will be cloned, individual masks
     *  must not be <code>null</code>).
     */
    public OrMask(Mask[] masks) {
        super(masks);
    }
    
    /**
     * Tests whether the given value is contained.
     * This mask will return <code>true</code> if any of its underlying
     * masks return <code>true</code> for the given values. If there
     * are no masks in this composite mask, this will return <code>false</code>.
     * @param x X value.
     * @param y Y value.
     * @return <code>true</code> if the given value is contained in this mask,
     *  <code>false</code> otherwise.
     */
    public boolean contains(int x, int y) {
        // With zero masks the loop never runs and the result is false. The first true returns at
        // once, so the remaining masks are not consulted.
        Mask[] masks = getMasks();
        for (int i = 0; i < masks.length; i++) {
            if (masks[i].contains(x, y)) {
                return true;
            }
        }
        return false;
    }
}
