package com.galvonor.util.image.manipulation.mask;

import com.galvonor.util.image.manipulation.Mask;

/** 
 * <p>
 * A mask that acts as XOR on the result of all of its wrapped masks. This will
 * be true if an odd number of wrapped masks is true and false if an even
 * number is true.
 * </p>
 * <p>
 * This class is immutable and thread-safe.
 * </p>
 * @ThreadSafe
 *
 */
public class XorMask extends CompositeMask {
    /**
     * Instantiates a new XOR mask. This mask will be true only if an odd number of wrapped 
     * masks is also true.
     * @throws IllegalArgumentException if the given array is <code>null</code>.
     * @throws IllegalArgumentException if the array contains <code>null</code> values.
     * @param masks The masks of this XOR operation (array will be cloned, individual masks
     *  must not be <code>null</code>).
     */
    public XorMask(Mask[] masks) {
        super(masks);
    }
    
    /**
     * Tests whether the given value is contained.
     * This mask will return <code>true</code> only if an odd number of its underlying
     * masks return <code>true</code> for the given values. If there
     * are no masks in this composite mask, this will return <code>false</code>.
     * @param x X value.
     * @param y Y value.
     * @return <code>true</code> if the given value is contained in this mask,
     *  <code>false</code> otherwise.
     */
    public boolean contains(int x, int y) {
        // Starting at false makes zero masks give false, and each true result flips the value. For
        // example, true, true, false gives false, and true, true, true gives true.
        boolean res = false;
        Mask[] masks = getMasks();
        // Every mask must be evaluated, because parity cannot be decided early.
        for (int i = 0; i < masks.length; ++i) {
            res ^= masks[i].contains(x, y);
        }
        return res;
    }
}
