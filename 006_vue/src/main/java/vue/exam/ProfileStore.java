package vue.exam;

import java.io.File;
import java.util.Collection;

import vue.exam.core.ui.profile.Profile;

/**
 * Stores candidate {@link Profile}s in a file.
 */
public interface ProfileStore {

    Profile createProfile(String username);

    /**
     * Creates a profile filled with the default values.
     */
    Profile createDefaultProfile();

    Profile loadProfile(File file, String username);

    Collection<Profile> loadAllProfiles(File file);

    void deleteProfile(File file, String username);

    void renameProfile(File file, String oldUsername, String newUsername);

    void saveProfile(File file, Profile profile);
}
