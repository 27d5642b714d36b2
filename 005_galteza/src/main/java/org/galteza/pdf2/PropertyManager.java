package org.galteza.pdf2;

/**
 * Looks up the library's settings: a system property "org.galteza.pdf2.NAME" for each name.
 */
class PropertyManager {
    String getProperty(String name) {
        return System.getProperty("org.galteza.pdf2." + name);
    }
}
