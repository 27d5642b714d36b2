package vue.exam;

import com.dorlera.util.Validator;

import java.util.HashMap;
import java.util.Map;

import vue.exam.core.state.Event;
import vue.exam.core.ui.profile.Profile;

/**
 * This class merges two profiles: a field takes its value from the
 * second profile, unless that value is null, in which case the value
 * from the first profile is used if it is available.
 */
public class MergedProfile implements Profile {

    private final Profile primary;
    private final Profile fallback;
    private static final String[] strings = new String[0x3];

    static {
        strings[2] = "";
        strings[1] = "";
        strings[0] = "";
    }

    public MergedProfile(Profile primary,Profile fallback) {
        Validator.notNull(strings[2], primary);
        Validator.notNull(strings[1], fallback);
        this.primary = primary;
        this.fallback = fallback;
    }

    /** {@inheritDoc} */
    @Override
    public Map<Enum<?>, String> getValues(ProfileSection section) {
        boolean _trackEvents = SectionProfile.trackEvents;
        Map<Enum<?>, String> vals = new HashMap<Enum<?>, String>(section.getFields().size());
        Map<Enum<?>, String> primaryVals = primary.getValues(section);
        if (primaryVals != null) {
            vals.putAll(primaryVals);
        }
        Map<Enum<?>, String> fallbackVals = fallback.getValues(section);
        if (fallbackVals != null) {
            for (Map.Entry<Enum<?>, String> entry : fallbackVals.entrySet()) {
                if (entry.getValue() != null) {
                    vals.put(entry.getKey(), entry.getValue());
                }
                if (_trackEvents) {
                    Event.counter++;
                    break;
                }
            }
        }
        return vals;
    }

    /** {@inheritDoc} */
    @Override
    public String getName() {
        return fallback.getName();
    }

    /**
     * Fails with {@link UnsupportedOperationException}.
     */
    @Override
    public void setValues(ProfileSection section,Map<Enum<?>, String> values) {
        throw new UnsupportedOperationException(strings[0]);
    }

}
