package com.dorlera.exam.core.module;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;

/**
 * Tests HeadlessComponentFactory against a plug-in jar built while the test runs. The jar holds
 * this test's examComponents.xml and spring module-context.xml resources under META-INF, and
 * java.class.path points at it only while the factory is made. A content node naming the Counter
 * component yields a CounterComponent with its validation faults and file resources. A node naming
 * an unknown component makes the factory throw.
 */
public class HeadlessComponentFactoryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** @return a factory that found the test plug-in's jar on the class path. */
    private HeadlessComponentFactory factoryWithPlugin() throws Exception {
        File jar = folder.newFile("counter-plugin.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            // Entries are written as META-INF/examComponents.xml and
            // META-INF/spring/module-context.xml, while the resources are read from plugin/ next
            // to this class by file name alone, since getName drops the spring folder.
            for (String entry : new String[] {"examComponents.xml", "spring/module-context.xml"}) {
                out.putNextEntry(new ZipEntry("META-INF/" + entry));
                try (InputStream in = getClass().getResourceAsStream("plugin/" + new File(entry).getName())) {
                    in.transferTo(out);
                }
            }
        }
        String classPath = System.getProperty("java.class.path");
        // The factory has to see the jar on java.class.path while it is built and given its bean
        // factory; the finally block restores the old path so that other tests see it unchanged.
        System.setProperty("java.class.path", jar.getPath());
        try {
            HeadlessComponentFactory factory = new HeadlessComponentFactory();
            factory.setBeanFactory(new DefaultListableBeanFactory());
            return factory;
        } finally {
            System.setProperty("java.class.path", classPath);
        }
    }

    /**
     * Builds a plug-in node that names the component to make, with fixed organization and target
     * version and the given configuration.
     */
    private static ContentNode pluginNode(String name, String configuration) {
        ContentNode node = new ContentNode(NodeType.PLUGIN_UI_COMPONENT, "plugin");
        node.setAttribute(AttributeKey.EXAM_COMPONENT_NAME, name);
        node.setAttribute(AttributeKey.EXAM_COMPONENT_TARGET_VERSION, "1.0.0");
        node.setAttribute(AttributeKey.EXAM_COMPONENT_ORGANIZATION, "Example");
        node.setAttribute(AttributeKey.EXAM_COMPONENT_CONFIGURATION, configuration);
        return node;
    }

    @Test
    public void makesThePluginComponentAndFailsForAnUnknownOne() throws Exception {
        HeadlessComponentFactory factory = factoryWithPlugin();

        HeadlessPluginInitialization made = factory.make(pluginNode("Counter", "x"), 0, ViewMode.CANDIDATE);
        assertEquals(CounterComponent.class, made.getComponent().getClass());
        // Configuration "x" is not all digits, so CounterComponent reports one fault, listed as
        // "Counter: not a number: x".
        assertEquals("[Counter: not a number: x]", made.getValidationFaults().toString());
        assertEquals("[counter.png]", made.getFileResources().toString());

        try {
            factory.make(pluginNode("Clock", "1"), 0, ViewMode.CANDIDATE);
            throw new AssertionError("an unknown component was made");
        } catch (NullPointerException expected) {
            // The message is made from the node's organization, component name and target version.
            assertEquals("Unable to create Example's Clock component (version 1.0.0)", expected.getMessage());
        }
    }
}
