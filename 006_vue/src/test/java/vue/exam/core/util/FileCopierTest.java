package vue.exam.core.util;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileCopierTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void copiesFileLargerThanOneBuffer() throws Exception {
        final byte[] data = new byte[40000];
        new Random(7).nextBytes(data);
        final File source = folder.newFile("source.bin");
        Files.write(source.toPath(), data);
        final File copy = new File(folder.getRoot(), "copy.bin");
        FileCopier.copyFile(source, copy);
        assertArrayEquals(data, Files.readAllBytes(copy.toPath()));
    }
}
