package com.galvonor.util.image.manipulation;

/**
 * 
 * <p>
 * Interface definition of a Mask, specifying a two-dimensional region for image operations.
 * </p>
 * <p>
 * All implementing classes have to be thread safe.
 * </p>
 */

public interface Mask {

    /**
     * Checks whether this Mask includes the specified coordinates
     * 
     * @param x x coordinate for check
     * @param y y coordinate for check
     * @return true if the point is contained in the Mask
     */

    public boolean contains(int x, int y);

}
