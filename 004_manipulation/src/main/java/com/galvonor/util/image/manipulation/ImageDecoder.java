package com.galvonor.util.image.manipulation;

import java.io.InputStream;

/**
 * Interface definition for a decoder of {@link Image}s. <br>
 * All implementing classes have to be thread safe.
 */

public interface ImageDecoder {

    /**
     * Decodes an Image from the specified file.
     * 
     * @return the decoded Image
     * @throws UnsupportedFormatException if the format of the specified file is not supported
     * @throws ImageDecodingException if another error occured while decoding
     */

    public Image decode(String filename) throws ImageDecodingException;


    /**
     * Decodes an Image from the specified stream.
     * 
     * @return the decoded Image
     * @throws UnsupportedFormatException if the format of the specified file is not supported
     * @throws ImageDecodingException if another error occured while decoding
     */
    public Image decode(InputStream input) throws ImageDecodingException;

}
