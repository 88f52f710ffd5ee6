/*
 * Stand-in for Java Advanced Imaging (JAI), which no reachable registry serves: only what
 * 004_manipulation uses, written from its callers (see the README).
 */
package com.sun.media.jai.codec;

/**
 * Parameters of the TIFF encoder: whether the image is written in tiles rather than strips.
 */
public class TIFFEncodeParam implements ImageEncodeParam {

    /**
     * Whether the image is written in tiles.
     */
    private boolean writeTiled;

    /**
     * Sets whether the image is written in tiles.
     *
     * @param writeTiled true for tiles, false for strips
     */
    public void setWriteTiled(boolean writeTiled) {
        this.writeTiled = writeTiled;
    }

    /**
     * Tells whether the image is written in tiles.
     *
     * @return true for tiles, false for strips
     */
    public boolean getWriteTiled() {
        return writeTiled;
    }
}
