package vue.exam.driver.result;

import com.dorlera.exam.xfile.StartupFile;

/**
 * The "Scores" section of the startup file, copied into the result.
 */
final class ScoreSectionProvider extends StartupSectionProvider {

    ScoreSectionProvider(final StartupFile startupFile) {
        super(startupFile, "Scores");
    }
}
