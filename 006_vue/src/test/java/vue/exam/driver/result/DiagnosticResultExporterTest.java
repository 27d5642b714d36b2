/*
 * Checks that the diagnostic exporter walks the sequencer's journal and writes one table record
 * per diagnostic attribute of each response, but only for sections whose section control records
 * outcomes. Journal entries, section controls, responses and the sequencer are dynamic proxies
 * built by stub. Table collects each record as its name joined to its values, so the output can be
 * compared as strings.
 */
package vue.exam.driver.result;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.items.ItemAttribute;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.providers.ProviderTreeNode;
import vue.exam.driver.control.providers.sectioncontrol.SectionControl;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.control.sequencing.SequencerAction;
import vue.exam.driver.control.sequencing.SequencingJournal;

public class DiagnosticResultExporterTest {

    /** A stand-in answering the named methods with the given values, and null, false or 0 otherwise. */
    private static <T> T stub(final Class<T> type, final Object... answers) {
        // answers must come in name, value pairs; a name given twice keeps its last value.
        final Map<String, Object> byName = new LinkedHashMap<String, Object>();
        for (int i = 0; i < answers.length; i += 2) {
            byName.put((String) answers[i], answers[i + 1]);
        }
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, m, args) -> {
            if (byName.containsKey(m.getName())) {
                return byName.get(m.getName());
            }
            // Unnamed methods answer false or 0 when they return boolean or int, because a proxy
            // returning null for a primitive would throw. Any other return type gets null.
            return m.getReturnType() == boolean.class ? Boolean.FALSE : m.getReturnType() == int.class ? 0 : null;
        }));
    }

    /**
     * Keeps the headers it is given and every record as recordName=values, in write order;
     * writeMap discards its input.
     */
    private static final class Table implements TableWriter {
        private List<String> headers;
        private final List<String> rows = new ArrayList<String>();

        @Override
        public void writeRecord(final String recordName, final TableRow row) {
            rows.add(recordName + "=" + row.getValues());
        }

        @Override
        public List<String> getHeaders() {
            return headers;
        }

        @Override
        public int getColumnCount() {
            // Relies on setHeaders having been called first.
            return headers.size();
        }

        @Override
        public int getRecordCount() {
            return rows.size();
        }

        @Override
        public void setHeaders(final List<String> headers) {
            this.headers = headers;
        }

        @Override
        public void writeMap(final Map<String, Object> map) {
        }
    }

    @Test
    public void writesARowForEachDiagnosticOfEachResponseOfTheRecordedSections() {
        final ProviderTreeNode recorded = new ProviderTreeNode(new ContentNode(NodeType.SECTION, "recorded"));
        // Only this section's control answers true to isRecordOutcome; the tutorial's control
        // falls back to false.
        recorded.putProvider(stub(SectionControl.class, "getServiceType", SectionControl.class, "isRecordOutcome", true));
        final ProviderTreeNode tutorial = new ProviderTreeNode(new ContentNode(NodeType.SECTION, "tutorial"));
        tutorial.putProvider(stub(SectionControl.class, "getServiceType", SectionControl.class));

        // A LinkedHashMap keeps insertion order, so latency is written before changes.
        final Map<String, String> diagnostics = new LinkedHashMap<String, String>();
        diagnostics.put("latency", "1200");
        diagnostics.put("changes", "2");
        final ResponseModel answered = stub(ResponseModel.class, "getName", "RESPONSE1", "getAttributes", diagnostics);
        final ResponseModel practice = stub(ResponseModel.class, "getName", "PRACTICE", "getAttributes",
                Collections.singletonMap("latency", "300"));

        final SequencingJournal journal = new SequencingJournal();
        // The tutorial entry comes first in the journal, yet its PRACTICE response must not
        // appear, because its section does not record outcomes.
        journal.addEntry(stub(ItemJournalEntry.class, "getAction", SequencerAction.SHOW_ITEM, "getProvider", tutorial,
                "getItems", new ItemAttribute[0], "getResponseModels", new ResponseModel[] { practice }));
        journal.addEntry(stub(ItemJournalEntry.class, "getAction", SequencerAction.SHOW_ITEM, "getProvider", recorded,
                "getItems", new ItemAttribute[0], "getResponseModels", new ResponseModel[] { answered }));

        final Table table = new Table();
        // getEntryView hands the exporter the journal built above.
        new DiagnosticResultExporter(stub(Sequencer.class, "getEntryView", journal)).write(table);

        // Record names count from 0 over the rows written, and each row holds the response name,
        // the diagnostic name and the value: latency 1200 is record 0 and changes 2 is record 1.
        assertEquals(Arrays.asList("0=[RESPONSE1, latency, 1200]", "1=[RESPONSE1, changes, 2]"), table.rows);
    }
}
