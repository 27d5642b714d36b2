/*
 * Exercises three file operations inside a JUnit temporary folder: a byte-for-byte copy, a media
 * lookup through an exam resource manager, and a result-archiving task that must fail. The exam
 * store, installation, resource container and decryptor are JDK dynamic proxies. Their handlers
 * answer by method name and return null otherwise. Every file the tests create lives under the
 * rule's folder, which JUnit deletes after each test.
 */
package vue.exam.core.util;

import static org.junit.Assert.assertArrayEquals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vue.exam.core.FileDecryptor;
import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.NodeType;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.script.api.Installation;
import vue.exam.driver.info.ExamInformation;
import vue.exam.driver.info.ExamResourceManager;
import vue.exam.driver.ui.components.legacyexternalitem.com.archive.ArchiveFileTask;
import vue.exam.driver.ui.components.legacyexternalitem.com.archive.ArchiveIndex;

public class FileCopierTest {

    /**
     * Gives each test a fresh directory, so no test sees another test's files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void copiesFileLargerThanOneBuffer() throws Exception {
        final byte[] data = new byte[40000];
        // A fixed seed makes the 40000 random bytes the same on every run, so a failure can be
        // repeated.
        new Random(7).nextBytes(data);
        final File source = folder.newFile("source.bin");
        Files.write(source.toPath(), data);
        final File copy = new File(folder.getRoot(), "copy.bin");
        FileCopier.copyFile(source, copy);
        // The copy must match the source exactly, in length and in every byte.
        assertArrayEquals(data, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void findsAMediaFileInALaterSearchPathOfTheExam() throws Exception {
        final File media = folder.newFolder("media");
        // The logo sits directly in the media directory, not in the images subfolder that the
        // search strategy names.
        new File(media, "images").mkdir();
        final File logo = new File(media, "logo.png");
        Files.write(logo.toPath(), new byte[] {1});
        final ContentNode strategy = new ContentNode(NodeType.EXAM_SEARCH_STRATEGY, "paths");
        strategy.setAttribute(AttributeKey.URIS, new String[] {"images"});
        // The store reports one search-strategy node named paths and keys it as paths. Any
        // readContent call gets the strategy node back, and every other call returns null.
        final ExamStore store = (ExamStore) Proxy.newProxyInstance(ExamStore.class.getClassLoader(),
                new Class<?>[] {ExamStore.class}, (p, method, args) -> method.getName().equals("getContentByType")
                        ? new String[] {"paths"}
                        : method.getName().equals("getContentKey") && args[0] == NodeType.EXAM_SEARCH_STRATEGY
                                ? new ContentKey("paths")
                                : method.getName().equals("readContent") ? strategy : null);
        // Methods whose names end in MediaDirectory return the media folder, and every other
        // method returns the temporary root.
        final Installation installation = (Installation) Proxy.newProxyInstance(
                Installation.class.getClassLoader(), new Class<?>[] {Installation.class},
                (p, method, args) -> method.getName().endsWith("MediaDirectory") ? media : folder.getRoot());
        final ExamResourceManager resources = new ExamResourceManager(installation, store,
                (ResourceContainer) Proxy.newProxyInstance(ResourceContainer.class.getClassLoader(),
                        new Class<?>[] {ResourceContainer.class}, (p, method, args) -> null),
                (FileDecryptor) Proxy.newProxyInstance(FileDecryptor.class.getClassLoader(),
                        new Class<?>[] {FileDecryptor.class}, (p, method, args) -> null));

        // assertEquals relies on File.equals, which compares path names, so the lookup must return
        // the same absolute path.
        assertEquals(logo.getAbsoluteFile(), resources.getResource("logo.png", null));
    }

    @Test
    public void archivingFailsWhenTheResultDirectoryIsMissing() throws Exception {
        Files.write(folder.newFile("answer.txt").toPath(), new byte[] {1});
        final File results = new File(folder.getRoot(), "results");
        final Installation installation = (Installation) Proxy.newProxyInstance(
                Installation.class.getClassLoader(), new Class<?>[] {Installation.class},
                (p, method, args) -> method.getName().equals("getResultDirectory") ? results : folder.getRoot());
        final ArchiveIndex index = new ArchiveIndex(installation,
                new ExamInformation(null, null, null, 0, 0, 1, null, null, null, null, 0));
        final FileDecryptor decryptor = (FileDecryptor) Proxy.newProxyInstance(FileDecryptor.class.getClassLoader(),
                new Class<?>[] {FileDecryptor.class}, (p, method, args) -> null);
        try {
            new ArchiveFileTask("answer.txt", installation, null, index, "text", "key", decryptor).call();
            // fail throws AssertionError, which the RuntimeException catch does not intercept, so
            // a call that returns normally fails the test.
            fail("the copy into a missing directory passed for done");
        } catch (RuntimeException e) {
            // The task must report the failure as a RuntimeException whose cause is a
            // FileNotFoundException.
            assertTrue(e.getCause() instanceof FileNotFoundException);
        }
    }
}
