/*
 * Stores a named profile as an enum-keyed map from each ProfileSection to that section's field
 * values. setValues accepts a value map only when it covers every field the section declares, and
 * copies it in; getValues returns a read-only view of the stored copy, or null for a section that
 * was never set.
 */
package vue.exam;

import com.dorlera.util.Validator;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;

import vue.exam.core.state.Event;
import vue.exam.core.ui.profile.Profile;

/**
 * This class represents exam profile composed of a set of sections
 * for each of which the values are specified.
 */
public final class SectionProfile implements Profile {

    public static boolean trackEvents;
    private static final String[] strings = new String[0x3];
    private final String name;
    private final Map<ProfileSection, Map<Enum<?>, String>> sections;

    static {
        strings[2] = "";
        strings[1] = "";
        strings[0] = "";
    }

    public SectionProfile(String name) {
        Validator.notNull(strings[2], name);
        // EnumMap keeps sections in ProfileSection declaration order and rejects a null section
        // key on put.
        sections = new EnumMap<ProfileSection, Map<Enum<?>, String>>(ProfileSection.class);
        this.name = name;
    }

    /** {@inheritDoc} */
    @Override
    public Map<Enum<?>, String> getValues(ProfileSection section) {
        final Map<Enum<?>, String> values = sections.get(section);
        // Callers can read the stored values but not change them through this view; null, rather
        // than an empty map, marks a section with no values.
        return values == null ? null : Collections.unmodifiableMap(values);
    }

    /** {@inheritDoc} */
    @Override
    public String getName() {
        return name;
    }

    /** {@inheritDoc} */
    @Override
    public void setValues(ProfileSection section,Map<Enum<?>, String> values) {
        boolean _trackEvents = trackEvents;
        Validator.notNull(strings[0], values);
        // Extra keys beyond the section's fields are accepted. Example: fields A, B and C with
        // values holding A and C gives missed = {A, B, C} minus {A, C}, so the message ends with
        // [B].
        if (!values.keySet().containsAll(section.getFields())) {
            Collection<Enum<?>> missed = new HashSet<Enum<?>>(section.getFields());
            missed.removeAll(values.keySet());
            throw new IllegalArgumentException(strings[1] + missed);
        }
        // Copying detaches the stored map from the caller's and replaces any values stored earlier
        // for this section.
        sections.put(section, new EnumMap(values));
        if (Event.counter != 0) {
            trackEvents = !_trackEvents;
        }
    }

}
