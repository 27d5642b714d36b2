/*
 * Round-trip tests for exam result files. A result holding one response-file record is written
 * either plainly or through a HazeOutputStream; ExchangeFileReader.isEncrypted must tell the two
 * kinds apart, and reading each file back must restore the record and its path.
 */
package com.dorlera.exam.xfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorlera.security.HazeOutputStream;
import com.dorlera.xfile.ExchangeFileSection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExamResultFileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the default ASCII response path.
     */
    private File write(final String name, final boolean hazed) throws Exception {
        return write(name, hazed, "responses/essay.rtf");
    }

    private File write(final String name, final boolean hazed, final String path) throws Exception {
        final ExamResultFile result = new ExamResultFile(name);
        // The section takes its name and field list from ExamResultFile, so the field index of
        // "Path" can be looked up after reading.
        final ExchangeFileSection files = new ExchangeFileSection(result, ExamResultFile.RESPONSE_FILES, null,
                ExamResultFile.RESPONSE_FILES_FIELDS);
        // The last field is the path that the tests compare after reading the file back.
        files.appendRecord("0", "ESSAY1", "entry-1", "c0ffee", path);
        result.putSection(files);
        final File file = folder.newFile(name);
        OutputStream out = new FileOutputStream(file);
        // Wrapping the file stream in the haze stream is what makes this file the hazed kind.
        if (hazed) {
            out = new HazeOutputStream(out);
        }
        // Try-with-resources closes the writer, which flushes every byte through the haze stream
        // before the test reads the file.
        try (Writer writer = new OutputStreamWriter(out)) {
            result.write(writer);
        }
        return file;
    }

    @Test
    public void readsTheResponseFilesOfHazedAndPlainResults() throws Exception {
        final File hazed = write("hazed.result", true);
        final File plain = write("plain.result", false);
        assertTrue(ExchangeFileReader.isEncrypted(hazed));
        assertFalse(ExchangeFileReader.isEncrypted(plain));
        for (final File file : new File[] { hazed, plain }) {
            final ExamResultFile read = new ExamResultFile(file.getName());
            read.read(file);
            final ExchangeFileSection files = read.getResponseFilesSection();
            assertEquals(1, files.getRecordCount());
            assertEquals("responses/essay.rtf", files.getRecord(0).getField(files.getFieldIndex("Path")));
        }
    }

    @Test
    public void tellsAHazedResultFromAPlainOneWhateverTextItHolds() throws Exception {
        // A non-ASCII path checks that detecting the hazed kind does not depend on the text being
        // plain ASCII.
        final File hazed = write("hazed.result", true, "réponses/essai.rtf");
        final File plain = write("plain.result", false, "réponses/essai.rtf");
        assertTrue(ExchangeFileReader.isEncrypted(hazed));
        assertFalse(ExchangeFileReader.isEncrypted(plain));
        final ExamResultFile read = new ExamResultFile(hazed.getName());
        read.read(hazed);
        assertEquals(1, read.getResponseFilesSection().getRecordCount());
    }
}
