package com.galvonor.util.config;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * <p><em><strong>public class</strong></em> <code>XMLConfigParser</code>.</p>
 *
 * <p>A class that is responsible for parsing a XML configuration data input stream. It uses the Java
 * StreamTokenizer from the <code>java.io</code> package to scan the document, skips comments, and turns every
 * <code>property</code> element into a <code>name=value</code> line of a properties bundle. Backslashes in values
 * are doubled so that they survive the properties format.</p>
 *
 *
 */
public class XMLConfigParser {

    /**
     * <p>Creates a properties object from the input stream through an internal parsing mechanism.</p>
     *
     *
     * @param configStream the InputStream containing the XML document
     *
     * @return a ResourceBundle loaded with the data from the configStream
     *
     * @throws ConfigParserException    if an input/output error occurred while processing the data
     */
    public static ResourceBundle parse(InputStream configStream) throws ConfigParserException {
        StringBuffer buff = new StringBuffer();

        int ttype = -1;
        String name = null;
        String value = null;
        BufferedReader bufferedReader = null;
        synchronized (configStream) {
            // The reader decodes bytes with the platform default charset.
            bufferedReader = new BufferedReader(new InputStreamReader(configStream));
        }

        try {
            // StreamTokenizer reads a backslash in a quoted string as the start of an escape and
            // drops it, so every backslash is doubled first and comes back from it as one.
            StringBuffer text = new StringBuffer();
            for (int c = bufferedReader.read(); c != -1; c = bufferedReader.read()) {
                text.append((char) c);
                if (c == '\\') {
                    text.append('\\');
                }
            }
            StreamTokenizer tokenizer = new StreamTokenizer(new StringReader(text.toString()));



            // resetSyntax makes every character ordinary. After it, only digits, letters, '=' and
            // '?' form words, and double quotes delimit strings.
            tokenizer.resetSyntax();

            tokenizer.quoteChar('\"');
            tokenizer.wordChars('0', '9');
            tokenizer.wordChars('a', 'z');
            tokenizer.wordChars('A', 'Z');
            tokenizer.wordChars('=', '=');
            tokenizer.wordChars('?', '?');

            tokenizer.whitespaceChars(' ', ' ');
            tokenizer.whitespaceChars('\t', '\t');
            tokenizer.whitespaceChars('\n', '\n');
            tokenizer.whitespaceChars('\r', '\r');
            tokenizer.eolIsSignificant(false);

            String tag = null;

            while (((ttype = tokenizer.nextToken()) != StreamTokenizer.TT_EOF)) {

                if (ttype == '<') {
                    ttype = tokenizer.nextToken();

                    if (ttype == '!') {

                        // "<!--" starts a comment, and everything up to "-->" is skipped. Any
                        // other "<!" declaration falls through, and its tokens are ignored outside
                        // tags.
                        if ((tokenizer.nextToken() == '-') && (tokenizer.nextToken() == '-')) {
                            while (((ttype = tokenizer.nextToken()) != StreamTokenizer.TT_EOF)) {
                                if ((ttype == '-') && (tokenizer.nextToken() == '-')
                                        && (tokenizer.nextToken() == '>')) {
                                    break;
                                }
                            }
                        }
                        continue;
                    }

                    tag = "";
                    // For a closing tag the '/' contributes nothing, so "</properties>" collects
                    // just "properties", which is not a property element.
                    if ((ttype != '>') && (ttype != '/')) {

                        tag += tokenizer.sval;
                    }

                    while (((ttype = tokenizer.nextToken()) != StreamTokenizer.TT_EOF)) {

                        // Whitespace is dropped, so <property name="a.b" value="x" /> collects
                        // "propertyname=a.bvalue=x". Quoted text keeps its dots and slashes.
                        if ((ttype == '>') || (ttype == '/')) {
                            break;
                        }

                        tag += tokenizer.sval;
                    }


                    if (tag.startsWith("property")) {
                        int namePos = tag.indexOf("name=");
                        int valuePos = tag.indexOf("value=", namePos + 6);

                        // Using the example above: namePos is 8 and valuePos is 14, so the name is
                        // the text from 13 to 14, "a.b", and the value is "x".
                        name = tag.substring(namePos + 5, valuePos);
                        value = tag.substring(tag.indexOf("value=", namePos) + 6);


                        if (value.indexOf('\\') != -1) {
                            for (int i = 0; i < value.length(); i++) {
                                if (value.charAt(i) == '\\') {
                                    // Each backslash is doubled so the properties loader reads it
                                    // back as one. For example, C:\dir is written as C:\\dir and
                                    // read as C:\dir.
                                    value = value.substring(0, i) + '\\' + value.substring(i);
                                    // Steps past the inserted backslash so the same one is not
                                    // doubled again.
                                    i++;
                                }
                            }
                        }


                        if ((name != null) && (value != null)) {

                            // One line per property. When a name repeats, the later line wins when
                            // the bundle is loaded.
                            buff.append(name + "=" + value + "\n");
                        }
                    }

                }

            }

            // Closing the reader also closes the caller's input stream.
            bufferedReader.close();

            return new PropertyResourceBundle(new ByteArrayInputStream(buff
                    .toString().getBytes()));




        } catch (IOException ex) {
            throw new ConfigParserException(
                    "IOException while parsing XML input stream. " + ex.toString());
        }
    }
}
