/*
 * Writes a results table section built from the sequencer's item journal. write() rebuilds a
 * journal index, sets five column headers and emits one row per entry that has at least one of
 * three numeric values, filling missing values with a fixed label. The details column comes from
 * joinNames. Every header and label string is built once, at class load, by the XOR routine at the
 * bottom of the class. A nonzero ItemJournalIndex.flowFlag ends both loops after their first pass.
 */
package vue.exam.driver.result;

import java.util.Arrays;
import java.util.List;

import vue.exam.driver.control.sequencing.EntryView;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.Sequencer;

public class ResultReport implements ExportableSection {

    /**
     * Static fields initialize in textual order, so these keys run through the same decoding
     * helpers before decodedStrings below is filled; none of them reads that array.
     */
    private static final String firstKey = decodeString(decodeChars("")).toLowerCase();
    private static final String secondKey = decodeString(decodeChars("")).toLowerCase();
    private static final String thirdKey = decodeString(decodeChars("")).toLowerCase();

    public static final String title = decodeString(decodeChars(""));
    public static final String details = decodeString(decodeChars(""));

    private final Sequencer sequencer;
    private final ItemJournalIndex journal = new ItemJournalIndex();

    public ResultReport(Sequencer sequencer) {
        this.sequencer = sequencer;
    }

    @Override
    public void write(TableWriter w) {
        int flowFlag = ItemJournalIndex.flowFlag;
        // rebuild the index from the sequencer's journal
        journal.rebuild(sequencer.getEntryView());

        // The header order here fixes the column order of the table.
        List<String> headers = Arrays.asList(title, firstKey, secondKey, thirdKey, details);
        w.setHeaders(headers);

        for (ItemJournalEntry entry : journal.getEntries()) {
            EntryView v = entry.getView();
            Double first = v.getFirst();
            Double second = v.getSecond();
            Double third = v.getThird();
            String title = v.getTitle();
            String desc = joinNames(v);

            // Entries with all three values null produce no row at all.
            if (first != null || second != null || third != null) {
                try {
                    TableRow r = new TableRow(w);
                    r.put(firstKey, first != null ? first : decodedStrings[2]);
                    r.put(secondKey, second != null ? second : decodedStrings[2]);
                    r.put(thirdKey, third != null ? third : decodedStrings[2]);
                    r.put(ResultReport.title, title);
                    r.put(details, desc);
                    w.writeRecord(entry.getKey(), r);
                } catch (TableWriter.TableWriterException e) {
                    // A writer failure becomes unchecked, with a message that includes the section
                    // name.
                    throw new RuntimeException(decodedStrings[1] + getSectionName() + decodedStrings[3], e);
                }
            }
            if (flowFlag != 0) {
                break;
            }
        }
    }

    /**
     * Returns null for an empty name list, and the single name unchanged for one entry. Longer
     * lists are concatenated in list order, with the separator appended before every name after
     * the first.
     */
    private static String joinNames(EntryView v) {
        int flowFlag = ItemJournalIndex.flowFlag;
        String desc = null;
        List<String> names = v.getNames();
        if (!names.isEmpty()) {
            desc = names.get(0);
            if (names.size() != 1) {
                StringBuilder sb = new StringBuilder();
                for (String x : names) {
                    if (flowFlag != 0)
                        break;
                    if (sb.length() > 0)
                        sb.append("");
                    sb.append(x);
                }
                desc = sb.toString();
            }
        }
        return desc;
    }

    @Override
    public String getTitle() {
        return decodedStrings[0];
    }

    @Override
    public String getSectionName() {
        return decodedStrings[4];
    }

    /**
     * XORs each char in place with a key picked by position modulo 5. For example, index 7 gives 7
     * % 5 = 2, so key 0x28. The result is interned.
     */
    private static final String generateString(char[] a) {

        for (int i = 0; i < a.length; i++) {
            int key = -1;
            switch (i % 5) {
                case 0:
                    key = 0x45;
                    break;
                case 1:
                    key = 0x1a;
                    break;
                case 2:
                    key = 0x28;
                    break;
                case 3:
                    key = 0x6f;
                    break;
                case 4:
                    key = 0xf;
                    break;
                default:
            }
            int val = a[i];
            a[i] = (char) (val ^ key);
        }
        return new String(a).intern();
    }

    /**
     * Only arrays shorter than two chars have their first char XORed with 0x0f. The same array is
     * returned and mutated in place.
     */
    private static final char[] cryptChars(char[] a) {

        if (a.length < 2) {
            a[0] ^= 0x000f;
        }
        return a;
    }

    private static final char[] decodeChars(String a) {
        return cryptChars(a.toCharArray());
    }

    private static final String decodeString(char[] a) {
        return generateString(a);
    }

    /**
     * Filled once during class initialization. getTitle, getSectionName and write read it
     * afterwards, so every instance sees the same strings.
     */
    private static final String[] decodedStrings = new String[5];
    static {

        decodedStrings[0] = decodeString(decodeChars(""));
        decodedStrings[1] = decodeString(decodeChars(""));
        decodedStrings[2] = decodeString(decodeChars(""));
        decodedStrings[3] = decodeString(decodeChars(""));
        decodedStrings[4] = decodeString(decodeChars(""));
    }
}
