package vue.exam.driver.result;

import com.dorlera.exam.xfile.StartupFile;

/**
 * The "ExamInfo" section of the startup file, copied into the result.
 */
final class ExamInfoProvider extends StartupSectionProvider {

    ExamInfoProvider(final StartupFile startupFile) {
        super(startupFile, "ExamInfo");
    }
}
