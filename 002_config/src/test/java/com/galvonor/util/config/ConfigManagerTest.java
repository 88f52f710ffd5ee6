package com.galvonor.util.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests of the configuration manager: loading, reading, refreshing and querying namespaces, and the errors
 * they rest on.
 */
public class ConfigManagerTest {

    /** What the first getInstance() wrote on stderr. */
    private static String startLog;

    /** Folder for files given by absolute path. */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds the shared instance from the test bundle, keeping its stderr output.
     */
    @BeforeClass
    public static void startManager() {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            ConfigManager.getInstance();
        } finally {
            System.setErr(err);
        }
        startLog = log.toString();
    }

    /**
     * Writes a file in the temporary folder.
     */
    private File write(String name, String text) throws IOException {
        File file = new File(folder.getRoot(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file;
    }

    /**
     * Tells whether this process holds the file open, from the links in /proc/self/fd where there are
     * such links.
     */
    private static boolean isOpen(File file) throws IOException {
        File[] handles = new File("/proc/self/fd").listFiles();
        for (int i = 0; handles != null && i < handles.length; i++) {
            if (handles[i].getCanonicalFile().equals(file.getCanonicalFile())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every bundle entry is loaded, by its format, and a bad entry is reported without stopping the rest.
     */
    @Test
    public void getInstanceLoadsTheBundleAndReportsBadEntries() throws Exception {
        ConfigManager manager = ConfigManager.getInstance();
        assertEquals("hello", manager.getString("test.bundle.props", "greeting"));
        assertEquals(ConfigManager.CONFIG_XML_FORMAT, manager.getConfigFormat("test.bundle.xml"));
        assertEquals("hello xml", manager.getString("test.bundle.xml", "greeting"));
        assertEquals("hello xml", manager.getString("com.galvonor.util.config.sample", "greeting"));
        assertFalse(manager.existsNamespace("test.bundle.missing"));
        assertTrue(startLog, startLog.indexOf("missing.properties not found") >= 0);
        assertTrue(manager == ConfigManager.getInstance());
    }

    /**
     * Properties from the classpath and from an absolute path, which is not left open; missing key
     * and unknown namespace.
     */
    @Test
    public void addPropertiesFromClasspathAndAbsolutePath() throws Exception {
        ConfigManager manager = new ConfigManager();
        manager.add("cp", "com/galvonor/util/config/sample.properties", ConfigManager.CONFIG_PROPERTIES_FORMAT);
        File file = write("abs.properties", "key=absolute\n");
        manager.add("abs", file.getAbsolutePath(), ConfigManager.CONFIG_PROPERTIES_FORMAT);

        assertEquals("hello", manager.getProperty("cp", "greeting"));
        assertEquals("absolute", manager.getString("abs", "key"));
        assertFalse(isOpen(file));
        assertNull(manager.getProperty("abs", "nothing"));
        try {
            manager.getProperty("nowhere", "key");
            fail("unknown namespace");
        } catch (UnknownNamespaceException e) {
            // expected
        }
    }

    /**
     * An XML file skips comments and keeps backslashes, also at the start of a value.
     */
    @Test
    public void addXmlSkipsCommentsAndKeepsBackslashes() throws Exception {
        ConfigManager manager = new ConfigManager();
        manager.add("xml", "com/galvonor/util/config/sample.xml", ConfigManager.CONFIG_XML_FORMAT);

        assertEquals("hello xml", manager.getString("xml", "greeting"));
        assertEquals("C:\\dir\\file", manager.getString("xml", "path"));
        assertEquals("\\\\server\\share", manager.getString("xml", "share"));
        assertNull(manager.getProperty("xml", "commented"));
    }

    /**
     * The path is derived from the namespace; a leading or trailing dot is refused.
     */
    @Test
    public void addDerivesThePathFromTheNamespace() throws Exception {
        ConfigManager manager = new ConfigManager();
        manager.add("com.galvonor.util.config.sample", ConfigManager.CONFIG_PROPERTIES_FORMAT);
        assertEquals("hello", manager.getString("com.galvonor.util.config.sample", "greeting"));
        assertTrue(manager.getConfigFilename("com.galvonor.util.config.sample")
                .endsWith("com/galvonor/util/config/sample.properties"));

        String[] bad = {".com.galvonor", "com.galvonor."};
        for (int i = 0; i < bad.length; i++) {
            try {
                manager.add(bad[i], ConfigManager.CONFIG_PROPERTIES_FORMAT);
                fail(bad[i]);
            } catch (ConfigManagerException e) {
                assertFalse(manager.existsNamespace(bad[i]));
            }
        }
    }

    /**
     * Refresh and refreshAll reload a changed file; refreshAll tries every namespace, collects the
     * failures, and a namespace that failed is gone.
     */
    @Test
    public void refreshReloadsAndRefreshAllCollectsFailures() throws Exception {
        ConfigManager manager = new ConfigManager();
        File kept = write("kept.properties", "key=one\n");
        File lost = write("lost.properties", "key=one\n");
        manager.add("kept", kept.getAbsolutePath(), ConfigManager.CONFIG_PROPERTIES_FORMAT);
        manager.add("lost", lost.getAbsolutePath(), ConfigManager.CONFIG_PROPERTIES_FORMAT);

        write("kept.properties", "key=two\n");
        manager.refresh("kept");
        assertEquals("two", manager.getString("kept", "key"));

        write("kept.properties", "key=three\n");
        assertTrue(lost.delete());
        try {
            manager.refreshAll();
            fail("a failed refresh is reported");
        } catch (ConfigManagerException e) {
            assertTrue(e.getMessage(), e.getMessage().indexOf("lost.properties") >= 0);
        }
        assertEquals("three", manager.getString("kept", "key"));
        assertFalse(manager.existsNamespace("lost"));
        try {
            manager.refresh("lost");
            fail("unknown namespace");
        } catch (UnknownNamespaceException e) {
            // expected
        }
    }

    /**
     * The namespace queries.
     */
    @Test
    public void namespaceQueries() throws Exception {
        ConfigManager manager = new ConfigManager();
        File file = write("q.xml", "<properties><property name=\"k\" value=\"v\"/></properties>");
        manager.add("q", file.getAbsolutePath(), ConfigManager.CONFIG_XML_FORMAT);
        manager.add("p", "com/galvonor/util/config/sample.properties", ConfigManager.CONFIG_PROPERTIES_FORMAT);

        assertTrue(manager.existsNamespace("q"));
        assertEquals(ConfigManager.CONFIG_XML_FORMAT, manager.getConfigFormat("q"));
        assertEquals(file.getAbsolutePath(), manager.getConfigFilename("q"));
        assertEquals("v", manager.getResourceBundle("q").getString("k"));
        Set names = new HashSet();
        for (Iterator it = manager.getAllNamespaces(); it.hasNext();) {
            names.add(it.next());
        }
        assertEquals(2, names.size());
        assertTrue(names.contains("q") && names.contains("p"));
        try {
            manager.getConfigFormat("none");
            fail("unknown namespace");
        } catch (UnknownNamespaceException e) {
            // expected
        }
    }

    /**
     * Errors of add: unknown format, namespace already there (which keeps its data), file not found,
     * unparsable file (which leaves no namespace).
     */
    @Test
    public void addErrors() throws Exception {
        ConfigManager manager = new ConfigManager();
        String sample = "com/galvonor/util/config/sample.properties";
        try {
            manager.add("f", sample, "properties");
            fail("unknown format");
        } catch (UnknownConfigFormatException e) {
            assertFalse(manager.existsNamespace("f"));
        }

        manager.add("dup", sample, ConfigManager.CONFIG_PROPERTIES_FORMAT);
        try {
            manager.add("dup", "com/galvonor/util/config/sample.xml", ConfigManager.CONFIG_XML_FORMAT);
            fail("namespace already there");
        } catch (NamespaceAlreadyExistsException e) {
            assertEquals(ConfigManager.CONFIG_PROPERTIES_FORMAT, manager.getConfigFormat("dup"));
        }

        try {
            manager.add("gone", new File(folder.getRoot(), "gone.properties").getAbsolutePath(),
                    ConfigManager.CONFIG_PROPERTIES_FORMAT);
            fail("file not found");
        } catch (ConfigManagerException e) {
            assertFalse(manager.existsNamespace("gone"));
        }

        try {
            manager.add("broken", "com/galvonor/util/config/broken.properties",
                    ConfigManager.CONFIG_PROPERTIES_FORMAT);
            fail("unparsable file");
        } catch (ConfigParserException e) {
            assertFalse(manager.existsNamespace("broken"));
        }
    }
}
