package vue.exam.driver.result;

import com.dorlera.exam.xfile.StartupFile;

import java.io.File;
import java.util.List;

import vue.exam.driver.control.providers.ProviderSource;
import vue.exam.driver.control.sequencing.ItemJournalSource;
import vue.exam.driver.history.HistoryRecorder;
import vue.exam.driver.info.DeliveryInfo;

/**
 * Writes the result file of a delivery: the sections the exporters give, the item history, events,
 * journal, timing and reviews, hazed when asked.
 */
public class ResultWriter {

    public void write(final StartupFile startupFile, final File outputFile, final DeliveryInfo delivery,
            final ProviderSource assessment, final ItemJournalSource journal, final HistoryRecorder history,
            final List<ExportableSection> sections, final boolean hazed) {
        new ExamResultWriter(startupFile, outputFile, delivery, assessment, journal, history, sections,
                new WriterFactory(hazed)).export();
    }
}
