package com.dorlera.exam.core.module;

import com.dorlera.util.Validator;

import java.io.File;

/**
 * Projects the data that is exposed in a module {@code JAR} file.
 */
public class ModuleData {
    private final File jarFile;
    /**
     * Both arrays are kept and returned as given, not copied. Anyone holding them shares the same
     * bytes.
     */
    private final byte[] examComponentsXML;
    private final byte[] moduleContextXML;

    /**
     * Public constructor.
     * @param jarFile The jar that was read for the data.  This should not be null.
     * @param examComponentsXML The bytes from the file marked by convention ({@code META-INF/examComponents.xml}).
     * This should not be null.
     * @param moduleContextXML The bytes from the file marked by convention ({@code META-INF/spring/module-context.xml}).
     * This should not be null.
     */
    public ModuleData(File jarFile, byte[] examComponentsXML, byte[] moduleContextXML) {
        Validator.notNull("jarFile", jarFile);
        Validator.notNull("examComponentsXML", examComponentsXML);
        Validator.notNull("moduleContextXML", moduleContextXML);
        this.jarFile = jarFile;
        this.examComponentsXML = examComponentsXML;
        this.moduleContextXML = moduleContextXML;
    }

    /** Answers the bytes from the component XML from the JAR. */
    public byte[] getExamComponentsXML() {
        return examComponentsXML;
    }

    /** Answers the JAR file from which the data was extracted. */
    public File getJarFile() {
        return jarFile;
    }

    /** Answers the bytes from the Spring module context from the JAR. */
    public byte[] getModuleContextXML() {
        return moduleContextXML;
    }
}
