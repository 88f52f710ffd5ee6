/*
 * Stand-in for Java Advanced Imaging (JAI), which no reachable registry serves: only what
 * 004_manipulation uses, written from its callers (see the README).
 */
package com.sun.media.jai.codec;

/**
 * Parameters that an image encoder takes; each format has its own kind.
 */
public interface ImageEncodeParam {
}
