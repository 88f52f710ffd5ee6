package com.galvonor.util.config.example;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;

import com.galvonor.util.config.ConfigManager;

/**
 * <p>Example of the configuration manager: loads a properties file and an XML file, reads them, changes a file
 * and refreshes it.</p>
 */
public class ConfigExample {

    /**
     * <p>Runs the example.</p>
     *
     * @param args not used
     *
     * @throws IOException if a file cannot be written or a configuration cannot be loaded
     */
    public static void main(String[] args) throws IOException {
        File properties = write("example", ".properties", "greeting=hello\nname=world\n");
        File xml = write("example", ".xml", "<?xml version=\"1.0\"?>\n<!-- example -->\n<properties>\n"
                + "  <property name=\"home\" value=\"C:\\games\\media\" />\n</properties>\n");

        ConfigManager manager = ConfigManager.getInstance();
        manager.add("example.props", properties.getAbsolutePath(), ConfigManager.CONFIG_PROPERTIES_FORMAT);
        manager.add("example.xml", xml.getAbsolutePath(), ConfigManager.CONFIG_XML_FORMAT);
        System.out.println("greeting = " + manager.getString("example.props", "greeting"));
        System.out.println("home = " + manager.getString("example.xml", "home"));

        write(properties, "greeting=hello again\n");
        manager.refreshAll();
        System.out.println("after refresh, greeting = " + manager.getString("example.props", "greeting"));
        System.out.println("after refresh, name = " + manager.getString("example.props", "name"));
        for (Iterator it = manager.getAllNamespaces(); it.hasNext();) {
            String namespace = (String) it.next();
            System.out.println(namespace + " (" + manager.getConfigFormat(namespace) + ") from "
                    + manager.getConfigFilename(namespace));
        }
    }

    /**
     * <p>Writes text to a new temporary file that is deleted on exit.</p>
     *
     * @param prefix the file name prefix
     * @param suffix the file name suffix
     * @param text   the content
     *
     * @return the file
     *
     * @throws IOException if the file cannot be written
     */
    private static File write(String prefix, String suffix, String text) throws IOException {
        File file = File.createTempFile(prefix, suffix);
        file.deleteOnExit();
        write(file, text);
        return file;
    }

    /**
     * <p>Writes text to a file, replacing its content.</p>
     *
     * @param file the file
     * @param text the content
     *
     * @throws IOException if the file cannot be written
     */
    private static void write(File file, String text) throws IOException {
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
    }
}
