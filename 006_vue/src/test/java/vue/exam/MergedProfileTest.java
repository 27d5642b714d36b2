/*
 * Tests MergedProfile against two SectionProfiles. Where the second profile holds a non-null value
 * it wins, its null values fall through to the first, a section that only the second holds is
 * taken whole, and the username comes from the second; setValues must reject a map that leaves out
 * fields of its section.
 */
package vue.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import vue.exam.core.ui.profile.Profile;
import vue.exam.core.ui.profile.Profile.ExamField;
import vue.exam.core.ui.profile.Profile.ProfileSection;
import vue.exam.core.ui.profile.Profile.UserField;

public class MergedProfileTest {

    /**
     * Maps every constant of the field enum to the same value, which yields a complete section
     * that setValues accepts.
     */
    private static Map<Enum<?>, String> values(final Class<? extends Enum<?>> fields, final String value) {
        final Map<Enum<?>, String> map = new HashMap<Enum<?>, String>();
        for (final Enum<?> field : fields.getEnumConstants()) {
            map.put(field, value);
        }
        return map;
    }

    @Test
    public void mergesSectionsOfBothProfilesAndChecksFields() {
        final SectionProfile primary = new SectionProfile("candidate");
        primary.setValues(ProfileSection.USER, values(UserField.class, "primary"));
        final SectionProfile fallback = new SectionProfile("stored");
        // Every user field of the second profile is null except CITY, so CITY must come from it
        // and LAST_NAME from the first.
        final Map<Enum<?>, String> user = values(UserField.class, null);
        user.put(UserField.CITY, "fallback city");
        fallback.setValues(ProfileSection.USER, user);
        fallback.setValues(ProfileSection.EXAM, values(ExamField.class, "exam"));

        final Profile merged = new MergedProfile(primary, fallback);
        assertEquals("fallback city", merged.getValues(ProfileSection.USER).get(UserField.CITY));
        assertEquals("primary", merged.getValues(ProfileSection.USER).get(UserField.LAST_NAME));
        // a section that only the fallback holds
        assertEquals("exam", merged.getValues(ProfileSection.EXAM).get(ExamField.SERIES_CODE));
        assertEquals("stored", merged.getUsername());

        // A map holding only CITY leaves out the other user fields, so setValues must throw.
        final Map<Enum<?>, String> partial = new HashMap<Enum<?>, String>();
        partial.put(UserField.CITY, "x");
        try {
            primary.setValues(ProfileSection.USER, partial);
            fail("a section must cover all its fields");
        } catch (IllegalArgumentException expected) {
            // missing fields
        }
    }
}
