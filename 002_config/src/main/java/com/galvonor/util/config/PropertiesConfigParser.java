package com.galvonor.util.config;

import java.io.InputStream;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * <p><em><strong>public class</strong></em> <code>PropertiesConfigParser</code>.</p>
 *
 * <p>A class that is responsible for parsing a configuration data input stream and creating the appropriate
 * ResourceBundle object for accessing the data in key-value pair format, the same format as used in standard Java
 * Properties files.</p>
 *
 *
 */
public class PropertiesConfigParser {

    /**
     * <p>Creates a properties file from the input stream through a utility call to the standard Java
     * ResourceBundle class.</p>
     *
     *
     * @param configStream an InputStream containing the properties file
     *
     * @return a ResourceBundle loaded with the data from the configStream
     *
     * @throws ConfigParserException    if some error occurred while processing the data, or
     *                                  if data is invalid
     */
    public static ResourceBundle parse(InputStream configStream) throws ConfigParserException {
        try {
            // Locks the stream so that two parses sharing the same stream object do not interleave
            // their reads.
            synchronized (configStream) {
                return new PropertyResourceBundle(configStream);
            }
        } catch (Exception e) {
            // Any failure, including malformed escapes in the data, is wrapped, and the cause's
            // text is kept in the message.
            throw new ConfigParserException("Parsing exception: " + e.toString());
        }
    }

}
