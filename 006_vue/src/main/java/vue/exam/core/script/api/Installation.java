package vue.exam.core.script.api;

import java.io.File;

/**
 * The directories of the delivery program's installation, as scripts and the driver see them.
 */
public interface Installation {

    File getApplicationDirectory();

    File getEventDirectory();

    File getLocalApplicationDirectory();

    File getLocalMediaDirectory();

    File getMediaDirectory();

    File getResultDirectory();

    File getSystemDirectory();

    File getTempDirectory();
}
