/*
 * Holds the settings for a rescore run: the input and output result files, the selected assessment
 * name and a debug logging flag, read and written through plain getters and setters with no
 * checks.
 */
package com.dorlera.exam.compiler;

import java.io.File;

public class RescorerPreferences {

    private File inputResultFile;
    private File outputResultFile;
    private String selectedAssessmentName;
    /**
     * Defaults to false, so debug logging stays off unless setDebugLoggingEnabled(true) is called.
     */
    private boolean debugLoggingEnabled;

    public File getInputResultFile()
    {
        return inputResultFile;
    }

    public File getOutputResultFile()
    {
        return outputResultFile;
    }

    public String getSelectedAssessmentName()
    {
        return selectedAssessmentName;
    }

    public boolean isDebugLoggingEnabled()
    {
        return debugLoggingEnabled;
    }

    public void setDebugLoggingEnabled(boolean value)
    {
        debugLoggingEnabled = value;
    }

    public void setInputResultFile(File value)
    {
        inputResultFile = value;
    }

    public void setOutputResultFile(File value)
    {
        outputResultFile = value;
    }

    public void setSelectedAssessmentName(String value)
    {
        selectedAssessmentName = value;
    }
}
