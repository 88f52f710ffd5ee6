/*
 * Stand-in for Java Advanced Imaging (JAI), which no reachable registry serves: only what
 * 004_manipulation uses, written from its callers (see the README).
 */
package com.sun.media.jai.codec;

/**
 * Parameters that an image decoder takes; the decoding descriptors accept them and need none.
 */
public interface ImageDecodeParam {
}
