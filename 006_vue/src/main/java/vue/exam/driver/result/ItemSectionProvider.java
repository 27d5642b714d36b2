package vue.exam.driver.result;

import com.dorlera.exam.xfile.StartupFile;

/**
 * The "Items" section of the startup file, copied into the result.
 */
final class ItemSectionProvider extends StartupSectionProvider {

    ItemSectionProvider(final StartupFile startupFile) {
        super(startupFile, "Items");
    }
}
