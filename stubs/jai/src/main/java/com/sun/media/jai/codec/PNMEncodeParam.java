/*
 * Stand-in for Java Advanced Imaging (JAI), which no reachable registry serves: only what
 * 004_manipulation uses, written from its callers (see the README).
 */
package com.sun.media.jai.codec;

/**
 * Marks the parameters of the PNM (portable anymap) encoder; it has no settings of its own.
 */
public class PNMEncodeParam implements ImageEncodeParam {
}
