package com.galvonor.util.config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * <p><em><strong>public class</strong></em> <code>ConfigManager</code>.</p>
 *
 * <p>Stores configuration data by namespace. Each namespace is backed by a <code>ResourceBundle</code> loaded
 * either from a standard Java properties file or from a simple XML file made of <code>property</code> elements
 * with <code>name</code> and <code>value</code> attributes. Files are read from an absolute path or from the
 * classpath, and can be reloaded with <code>refresh</code> or <code>refreshAll</code>.</p>
 *
 * <p><strong>Configuration:</strong></p>
 *
 * <p>The shared instance returned by <code>getInstance()</code> reads the resource bundle
 * <code>com.galvonor.util.config.ConfigManager</code>. Every key is a namespace and every value the file to load
 * into it. A value ending in <code>xml</code> is loaded as XML, any other as properties. An empty value loads the
 * XML file whose path is the namespace with dots replaced by slashes. Example XML file:
 * <pre>
 *   &lt;?xml version=&quot;1.0&quot; encoding=&quot;UTF-8&quot;?&gt;
 *
 *   &lt;properties&gt;
 *    &lt;property name=&quot;com.galvonor.util.data.ConnectionFactory&quot;
 *      value=&quot;com/galvonor/util/data/connection/connection.properties&quot; /&gt;
 *    &lt;property name=&quot;com.galvonor.util.StringUtils&quot; value=&quot;&quot; /&gt;
 *   &lt;/properties&gt;
 * </pre>
 *
 * <strong>Note: </strong> Errors while loading this configuration are written to the standard error stream and
 * do not stop <code>getInstance()</code>.</p>
 */
public class ConfigManager {

    /**
     * <p>The format as XML is declared as 'CONFIG_XML_FORMAT'.</p>
     *
     */
    public static String CONFIG_XML_FORMAT = ".xml";

    /**
     * <p>The format as PROPERTIES is declared as 'CONFIG_PROPERTIES_FORMAT'.</p>
     *
     */
    public static String CONFIG_PROPERTIES_FORMAT = ".properties";

    /**
     * <p>
     * The default ConfigManager object.
     * </p>
     *
     */
    private static ConfigManager defaultConfigManager;

    /**
     * <p>
     * A map with all configuration.
     * </p>
     *
     */
    private HashMap resourceBundles = new HashMap();

    /**
     * <p>
     * A map with all sources or configuration.
     * </p>
     *
     */
    private HashMap sources = new HashMap();

    /**
     * <p>
     * A map with all formats of configuration.
     * </p>
     *
     */
    private HashMap formats = new HashMap();

    /**
     * <p>Create a singleton instance using this method.</p>
     *
     * <p>First tries to get configuration for the ConfigManager itself from
     * "com.galvonor.util.config.ConfigManager", the resource bundle has the following structure:
     * <ul>
     * <li>key:   namespace of loaded configuration</li>
     * <li>value: the path to configuration, if empty then it is loaded from the classpath file
     *            named after the namespace, with dots replaced by slashes, plus ".xml"</li>
     * </ul>
     * It then loads the configurations listed in the resource bundle.</p>
     *
     * @return The static singleton instance.
     */
    public static ConfigManager getInstance() {
        if (defaultConfigManager == null) {
            // The shared instance is assigned before any entry is loaded, and the entries are
            // added to it.
            defaultConfigManager = new ConfigManager();
            try {

                System.err.println("Starting Config Manager...");

                // If this bundle is missing, getBundle throws MissingResourceException. The outer
                // catch prints it, and getInstance still returns an empty instance.
                ResourceBundle bundle = ResourceBundle
                        .getBundle("com.galvonor.util.config.ConfigManager");
                if (bundle != null) {
                    System.err.println("Initializing Config Manager");

                    Enumeration enumer = bundle.getKeys();
                    while (enumer.hasMoreElements()) {
                        // Each key has its own try, so one unreadable or duplicate entry is
                        // reported and the remaining entries are still loaded.
                        try {
                            String namespace = (String) enumer.nextElement();
                            String filename = bundle.getString(namespace);
                            // An empty value means the file path is derived from the namespace, so
                            // "a.b.c" loads "a/b/c.xml" from the classpath.
                            if (filename.length() == 0) {
                                System.err
                                        .print("Loading configuration for well-configurable " + namespace);
                                defaultConfigManager.add(namespace, ConfigManager.CONFIG_XML_FORMAT);
                                System.err.println("done");
                            } else {
                                String format = "";
                                // Compares the text after the last dot, ignoring case, so
                                // "conf/app.XML" is XML. Without a dot the index is -1 + 1 = 0 and
                                // the whole value is compared with "xml".
                                if (filename.substring(filename.lastIndexOf(".") + 1)
                                        .equalsIgnoreCase("xml")) {
                                    format = ConfigManager.CONFIG_XML_FORMAT;
                                } else {
                                    format = ConfigManager.CONFIG_PROPERTIES_FORMAT;
                                }
                                System.err.print("Loading " + filename + " into " + namespace + " as "
                                        + format + "...");
                                defaultConfigManager.add(namespace, filename, format);
                                System.err.println("done");
                            }
                        } catch (Exception e) {
                            System.err.println("error:\n " + e.getMessage());
                        }
                    }

                } else {
                    System.err.println("No configuration for Config Manager");
                }

            } catch (Exception e) {
                System.err.println("ConfigManager: " + e.getMessage());
            }

        }

        return defaultConfigManager;
    }

    /**
     * <p>A helper method to add a namespace whose configuration file path is derived from the
     * namespace. The dots of the namespace are replaced by slashes and <code>filename</code> is appended;
     * <code>filename</code> is also used as the configuration format. For example, namespace
     * <code>"first.second.third"</code> with <code>".xml"</code> loads <code>"first/second/third.xml"</code>
     * from the classpath.</p>
     *
     *
     * @param namespace the namespace (must not start or end with a dot)
     * @param filename  the suffix appended to the path, also used as the format
     *
     * @throws NamespaceAlreadyExistsException if entry for this namespace already exists
     * @throws UnknownConfigFormatException    if config format is unknown
     * @throws ConfigManagerException          if the namespace starts or ends with a dot, if file not found in
     *                                         classpath or it is impossible to read from config file or if some
     *                                         other unrecoverable error occurred during loading configuration
     */
    public void add(String namespace, String filename) throws ConfigManagerException {

        // Checks values
        if (namespace.startsWith(".") || namespace.endsWith(".")) {
            // A leading or trailing dot would give a path starting with a slash or a slash before
            // the suffix. A null namespace fails here with NullPointerException.
            throw new ConfigManagerException("Not a good fully-qualified name: " + namespace);
        }

        // and the package name
        String path = namespace.replace('.', '/') + filename;
        System.err.println(namespace + " : " + path);

        // forward work...
        add(namespace, path, filename);
    }

    /**
     * <p>A helper method to insert a namespace-config object combination added
     * by all other add() methods.</p>
     *
     * @param namespace the namespace to add
     * @param url       the URL with the configuration
     * @param format    the format of the configuration
     *
     * @throws NamespaceAlreadyExistsException if there is already a namespace with the same name
     * @throws UnknownConfigFormatException    if the configuration type is not properties or XML
     * @throws ConfigManagerException          if the URL is null or an IOException is thrown while reading
     */
    private void addURL(String namespace, URL url, String format)
            throws NamespaceAlreadyExistsException, UnknownConfigFormatException,
            ConfigManagerException {
        // getResource reports a missing classpath file as null, and a stored URL passed back in by
        // refresh is never null.
        if (url == null) {
            throw new ConfigManagerException(
                    "Config file not found in classpath while adding configuration for " + namespace);
        }
        // Checked before the stream is opened, so an existing namespace keeps its bundle, source
        // and format untouched.
        if (existsNamespace(namespace)) {
            throw new NamespaceAlreadyExistsException("Namespace " + namespace
                    + "already exists.");
        }
        InputStream inputStream;
        try {
            inputStream = url.openStream();
            if (inputStream == null) {
                throw new IOException();
            }
        } catch (IOException e) {
            throw new ConfigManagerException("Cannot read from " + url.toString() + ": "
                    + e.getMessage());
        }

        try {
            // The source and format are recorded only after a bundle has been parsed. They are
            // what refresh reuses to reopen the same URL with the same parser.
            if (format.equals(CONFIG_PROPERTIES_FORMAT)) {
                resourceBundles.put(namespace, PropertiesConfigParser.parse(inputStream));
            } else if (format.equals(CONFIG_XML_FORMAT)) {
                resourceBundles.put(namespace, XMLConfigParser.parse(inputStream));

            }
            sources.put(namespace, url);
            formats.put(namespace, format);
            // The stream is closed once the bundle is loaded; the error path below closes it too.
            inputStream.close();
        } catch (ConfigParserException e) {
            // Leaves the namespace absent from all three maps after a parse failure, so
            // existsNamespace and the getters stay consistent.
            resourceBundles.remove(namespace);
            sources.remove(namespace);
            formats.remove(namespace);
            try {
                inputStream.close();
            } catch (IOException e2) {
                throw new ConfigManagerException("Error closing file stream to file "
                        + e2.toString());
            }
            throw e;
        } catch (IOException e) {
            throw new ConfigManagerException("Error closing file stream to file " + e.toString());
        }

    }

    /**
     * <p>Adds a namespace loaded from the given configuration file. An absolute path is read from the
     * file system, any other path is looked up in the classpath.</p>
     *
     *
     * @param namespace the namespace
     * @param filename  the configuration file
     * @param format    the configuration format
     *
     * @throws NamespaceAlreadyExistsException if entry for this namespace already exists
     * @throws UnknownConfigFormatException    if config format is unknown
     * @throws ConfigManagerException          if file not found in classpath or it is impossible to read from
     *                                         config file or if some other unrecoverable error occurred during
     *                                         loading configuration
     */
    public void add(String namespace, String filename, String format)
            throws NamespaceAlreadyExistsException, UnknownConfigFormatException,
            ConfigManagerException {


        // Exact, case-sensitive match that includes the leading dot. "xml" or ".XML" is rejected.
        if (!format.equals(CONFIG_PROPERTIES_FORMAT) && !format.equals(CONFIG_XML_FORMAT)) {
            throw new UnknownConfigFormatException("Format " + format + " is unknown");
        }

        File file = new File(filename);
        // An absolute path is read from the file system, so a classpath file with the same name is
        // never consulted.
        if (file.isAbsolute()) {
            try {
                addURL(namespace, new URL("file:" + filename), format);
            } catch (MalformedURLException e) {
                throw new ConfigManagerException("This should never happen! " + e.getMessage());
            }
        } else {
            URL resource = null;
            try {
                // The lookup goes through this class's loader, so any instance can add a relative
                // path, whether getInstance has run or not.
                resource = ConfigManager.class.getClassLoader().getResource(filename);
            } catch (MissingResourceException mre) {
                throw new ConfigManagerException("Config file not found in classpath: "
                        + mre.getMessage());
            }

            if (resource == null) {
                throw new ConfigManagerException("Config file " + filename + " not found in "
                        + "classpath while adding " + "configuration for " + namespace);
            }

            addURL(namespace, resource, format);

        }

    }


    /**
     * <p>Refreshes all namespaces by calling <code>refresh(namespace)</code> on them.</p>
     *
     * @throws ConfigManagerException if there is some error refreshing Config.
     */
    public void refreshAll() throws ConfigManagerException {
        System.err.println("Refreshing");

        String messages = "";
        // refresh removes and re-adds keys. Iterating a copy avoids a
        // ConcurrentModificationException on the live map.
        HashMap cloned = (HashMap) resourceBundles.clone();
        for (Iterator iter = cloned.keySet().iterator(); iter.hasNext();) {
            String ns = (String) iter.next();
            System.err.println("Refreshing " + ns);

            try {
                refresh(ns);
            } catch (ConfigManagerException e) {
                // Failures are collected rather than thrown, so every namespace gets a reload
                // attempt before the combined error is raised.
                messages += e.getMessage() + "\n";
            }
        }

        // A namespace whose reload failed stays removed, because refresh drops it before
        // reloading.
        if (messages.length() > 0) {
            throw new ConfigManagerException("Some or all refreshes failed:\n" + messages);
        }
    }

    /**
     * <p>Refreshes a config for a given namespace.</p>
     *
     * @param namespace the namespace
     *
     * @throws ConfigManagerException  if there is a problem reloading configuration
     * @throws UnknownNamespaceException if a namespace does not exist
     */
    public void refresh(String namespace) throws UnknownNamespaceException, ConfigManagerException {
        if (!existsNamespace(namespace)) {
            throw new UnknownNamespaceException("Namespace " + namespace
                    + " is not in the ConfigManager");
        }
        // Source and format are read before removal, since they are the only record of where the
        // namespace came from.
        URL filename = (URL) sources.get(namespace);
        String format = (String) formats.get(namespace);

        // All three entries must go first, or addURL would reject the reload as a duplicate
        // namespace. If the reload fails, the namespace remains absent.
        resourceBundles.remove(namespace);
        sources.remove(namespace);
        formats.remove(namespace);

        addURL(namespace, filename, format);
    }

    /**
     * <p>Gets the key property of the namespace and configuration file.</p>
     *
     * @param namespace the namespace to read a property from.
     * @param key       the property key
     *
     * @return a value or null if not found
     *
     * @throws UnknownNamespaceException if there is no namespace added yet
     */
    public Object getProperty(String namespace, String key) throws UnknownNamespaceException {
        Object result = null;
        try {
            // An unknown namespace propagates as UnknownNamespaceException. Only a missing key
            // turns into null.
            result = getResourceBundle(namespace).getObject(key);
        } catch (MissingResourceException e) {
            return null;
        }
        return result;
    }

    /**
     * <p>Returns the specified property of the specified config file in the specified namespace. This
     * is a convenience method that simply calls <code>getProperty()</code> and casts the result to
     * String.</p>
     *
     *
     * @param namespace the namespace to get a property from
     * @param key       the name of the property to get
     *
     * @return the property of interest
     *
     * @throws UnknownNamespaceException if there is no namespace added yet
     *
     * @see ConfigManager#getProperty
     */
    public Object getString(String namespace, String key) throws UnknownNamespaceException {
        // Values from both parsers are strings. The cast throws ClassCastException only for a
        // bundle added some other way.
        return (String) getProperty(namespace, key);
    }

    /**
     * <p>Returns the underlying ResourceBundle for this namespace-configuration pair.</p>
     *
     * @param namespace the namespace to get a <code>ResourceBundle</code> for
     *
     * @return the ResourceBundle associated with the namespace
     *
     * @throws UnknownNamespaceException if there is no namespace added yet
     */
    public ResourceBundle getResourceBundle(String namespace) throws UnknownNamespaceException {
        if (!existsNamespace(namespace)) {
            throw new UnknownNamespaceException("Namespace " + namespace + " does not exist");
        }
        return (ResourceBundle) resourceBundles.get(namespace);
    }

    /**
     * <p>Tests whether or not the specified namespace exists.</p>
     *
     *
     * @param namespace the namespace to test
     *
     * @return true if the namespace exists, else false
     */
    public boolean existsNamespace(String namespace) {
        return resourceBundles.containsKey(namespace);
    }

    /**
     * <p>Returns the format of the given namespace-configuration pair.</p>
     *
     * @param namespace the namespace to test
     *
     * @return the format of the configuration (xml or properties format constant string).
     * @throws UnknownNamespaceException if there is no namespace added yet
     *
     * @see ConfigManager#CONFIG_PROPERTIES_FORMAT
     * @see ConfigManager#CONFIG_XML_FORMAT
     */
    public String getConfigFormat(String namespace) throws UnknownNamespaceException {
        if (!existsNamespace(namespace)) {
            throw new UnknownNamespaceException("Namespace " + namespace + " does not exist");
        }
        return (String) formats.get(namespace);
    }

    /**
     * <p>Returns the filename from which the specified namespace-configuration pair was initialized
     * from.</p>
     *
     *
     * @param namespace the namespace to test
     *
     * @return the filename location of the property file for this namespace
     *
     * @throws UnknownNamespaceException if there is no namespace added yet
     */
    public String getConfigFilename(String namespace) throws UnknownNamespaceException {
        if (!existsNamespace(namespace)) {
            throw new UnknownNamespaceException("Namespace " + namespace + " does not exist");
        }
        // Returns only the path part of the URL. For an absolute file this is the path given to
        // add. For a classpath file it is the path of the resolved resource.
        return ((URL) sources.get(namespace)).getFile();
    }


    /**
     * <p>Returns an <code>Iterator</code> of all the namespaces in this <code>ConfigManager</code>.</p>
     *
     *
     * @return an iterator over the namespaces in this <code>ConfigManager</code> (never null)
     */
    public Iterator getAllNamespaces() {
        if (resourceBundles == null || resourceBundles.keySet() == null) {
            return (new ArrayList()).iterator();
        }
        // The iterator is backed by the live key set, so adding, refreshing or removing a
        // namespace while iterating breaks the iteration.
        return resourceBundles.keySet().iterator();
    }

}
