/*
 * Stand-in for Java Advanced Imaging (JAI), which no reachable registry serves: only what
 * 004_manipulation uses, written from its callers (see the README).
 */
package com.sun.media.jai.codec;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * An input stream handed to StreamDescriptor for decoding. It reads the wrapped stream as it is; the
 * decoder (javax.imageio) caches in memory what it reads, which lets it seek back.
 */
public class MemoryCacheSeekableStream extends FilterInputStream {

    /**
     * Wraps a stream.
     *
     * @param stream the stream to read
     */
    public MemoryCacheSeekableStream(InputStream stream) {
        super(stream);
    }
}
