package vue.exam.driver.result;

import com.dorlera.exam.xfile.StartupFile;

/**
 * The "Timing" section of the startup file, copied into the result.
 */
final class TimingSectionProvider extends StartupSectionProvider {

    TimingSectionProvider(final StartupFile startupFile) {
        super(startupFile, "Timing");
    }
}
