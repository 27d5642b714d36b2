package vue.exam.driver.result;

import com.dorlera.exam.xfile.StartupFile;

/**
 * The "StartupInfo" section of the startup file, copied into the result.
 */
final class StartupInfoProvider extends StartupSectionProvider {

    StartupInfoProvider(final StartupFile startupFile) {
        super(startupFile, "StartupInfo");
    }
}
