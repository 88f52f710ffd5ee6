/*
 * Stand-in for Java Advanced Imaging (JAI), which no reachable registry serves: only what
 * 004_manipulation uses, written from its callers (see the README).
 */
package com.sun.media.jai.codec;

/**
 * Parameters of the JPEG encoder: the quality, from 0 (smallest) to 1 (best).
 */
public class JPEGEncodeParam implements ImageEncodeParam {

    /**
     * The quality, when one was set.
     */
    private float quality;

    /**
     * Whether a quality was set.
     */
    private boolean qualitySet;

    /**
     * Tells whether a quality was set.
     *
     * @return true once setQuality was called
     */
    public boolean isQualitySet() {
        return qualitySet;
    }

    /**
     * Sets the quality.
     *
     * @param quality the quality, from 0 to 1
     */
    public void setQuality(float quality) {
        this.quality = quality;
        this.qualitySet = true;
    }

    /**
     * Gets the quality.
     *
     * @return the quality set, or 0 when none was set
     */
    public float getQuality() {
        return quality;
    }
}
