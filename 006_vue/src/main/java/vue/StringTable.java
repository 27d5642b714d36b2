package vue;

import java.util.HashMap;

import vue.exam.core.state.Event;

/**
 * This class contains texts looked up by code.
 */
public final class StringTable {

    public static boolean trackEvents;
    private static final String[] strings = new String[0x2];
    private static final HashMap<String, String> lookup = new HashMap<String, String>();

    static {
        strings[1] = "";
        strings[0] = "";

        lookup.put("", "");
        lookup.put("", "");
    }

    /**
     * {@code StringTable} instances are not allowed to be created.
     */
    private StringTable() {
    }


    /**
     * Translates the specified code into text value.
     * This method increments the event counter if event tracking is enabled.
     * @param code The code to translate.
     * @return Text value of {@code code}.
     */
    public static String translate(String code) {
        boolean _trackEvents = trackEvents;
        if (!lookup.containsKey(code)) {
            throw new RuntimeException(strings[1] + code + strings[0]);
        }
        String value = lookup.get(code);
        if (_trackEvents) {
            Event.counter++;
        }
        return value;
    }

}
