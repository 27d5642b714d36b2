package vue.exam.core.ui.profile;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * The data of a candidate, section by section, that a delivery starts from. Some callers use the
 * names {@code getUsername}/{@code getSectionValues}/{@code setSectionValues}; they are the same
 * as {@code getName}/{@code getValues}/{@code setValues}.
 */
public interface Profile {

    /** The fields of the user section. */
    enum UserField {
        SALUTATION, FIRST_NAME, LAST_NAME, ADDRESS_LINE_1, ADDRESS_LINE_2, ADDRESS_LINE_3, CITY, STATE,
        POSTAL_CODE, COUNTRY, CANDIDATE_PRIMARY_ID, CANDIDATE_SECONDARY_ID
    }

    /** The fields of the test center section. */
    enum TestCenterField {
        TEST_CENTER_ID
    }

    /** The fields of the delivery section. */
    enum DeliveryField {
        REGISTRATION_ID, CLIENT_REGISTRATION_ID, DELIVERY_DATE, POOLED_BREAK_TIME_REMAINING
    }

    /** The fields of the exam section. */
    enum ExamField {
        CLIENT_ID, CLIENT_NAME, SCORE_REPORT_NUMBER, SERIES_CODE
    }

    /** The sections of a profile, each with its fields. */
    enum ProfileSection {
        USER(UserField.values()),
        TEST_CENTER(TestCenterField.values()),
        DELIVERY(DeliveryField.values()),
        EXAM(ExamField.values());

        private final Collection<Enum<?>> fields;

        ProfileSection(final Enum<?>[] fields) {
            this.fields = Collections.unmodifiableList(Arrays.<Enum<?>>asList(fields));
        }

        /**
         * Returns the fields of the section.
         */
        public Collection<Enum<?>> getFields() {
            return fields;
        }

        /**
         * Returns the field of the section with the given name.
         *
         * @throws IllegalArgumentException if the section has no such field
         */
        public Enum<?> getFieldFromString(final String name) {
            for (final Enum<?> field : fields) {
                if (field.name().equals(name)) {
                    return field;
                }
            }
            throw new IllegalArgumentException(name);
        }
    }

    String getName();

    /**
     * Returns the values of a section, by field.
     */
    Map<Enum<?>, String> getValues(ProfileSection section);

    /**
     * Sets the values of a section; they must cover all its fields.
     */
    void setValues(ProfileSection section, Map<Enum<?>, String> values);

    default String getUsername() {
        return getName();
    }

    default Map<Enum<?>, String> getSectionValues(final ProfileSection section) {
        return getValues(section);
    }

    default void setSectionValues(final ProfileSection section, final Map<Enum<?>, String> values) {
        setValues(section, values);
    }
}
