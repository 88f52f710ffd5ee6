package com.galvonor.util.image.manipulation;

import com.sun.media.jai.codec.ImageEncodeParam;

import java.io.OutputStream;

/**
 * 
 * Interface definition for encoder of {@link Image}s. <br>
 * All implementing classes have to be thread safe.
 */

public interface ImageEncoder {

    /**
     * Encodes the specified Image to the specified output file.
     * 
     * @param image that should be encoded
     * @param filename of the file to write to
     * @param param that should be used for encoding. May be null.
     * @throws ImageEncodingException
     */

    public void encode(Image image, String filename, ImageEncodeParam param) throws ImageEncodingException;


    /**
     * Encodes the specified Image to the specified output stream.
     * 
     * @param image that should be encoded
     * @param output stream to write to
     * @param param that should be used for encoding. May be null.
     * @throws ImageEncodingException
     */

    public void encode(Image image, OutputStream output, ImageEncodeParam param) throws ImageEncodingException;

}
