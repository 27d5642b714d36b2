/*
 * Checks that a content mask writes nothing to its restart file until it is enabled. Once it is
 * enabled and applied, a second mask rebuilt from that file through the serializer must restore
 * the same entries in the same order. The test also checks that the serializer refuses a plain
 * text file as a mask.
 */
package vue.exam.driver.control.providers.eligibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ContentMaskTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void keepsTheContentTakenInTheRestartFileForARestartToRestore() throws Exception {
        final File restartFile = new File(folder.getRoot(), "restart.mask");
        final ContentMask mask = new ContentMask(new DefaultEligibilityPolicy());
        mask.setFile(restartFile);
        // Both taken entries name items.xml, the one content file given a version here.
        mask.setVersions(Collections.singletonMap("items.xml", 1));
        final Map<String, String> taken = new LinkedHashMap<String, String>();
        taken.put("6F9619FF-8B86-D011-B42D-00C04FC964FF", "items.xml");
        taken.put("Q2", "items.xml");

        mask.apply(taken);
        assertFalse("a disabled mask writes nothing", restartFile.exists());

        mask.setEnabled(true);
        mask.apply(taken);
        final ContentMaskSerializer serializer = new ContentMaskSerializer();
        assertTrue(serializer.canRead(restartFile));
        final ContentMask restarted = new ContentMask(new DefaultEligibilityPolicy());
        // Entries are fed back one at a time through restore, the path a restart takes, in the
        // order the serializer yields them.
        for (final ContentMaskEntry entry : serializer.read(restartFile)) {
            restarted.restore(entry);
        }
        final List<ContentMaskEntry> restored = new java.util.ArrayList<ContentMaskEntry>(restarted.getNodeEntries());
        assertEquals(2, restored.size());
        assertEquals("6F9619FF-8B86-D011-B42D-00C04FC964FF", restored.get(0).getIdentity());
        // The entry taken under the short key comes back with no identity and with the SELECTED
        // exclusion, while the first entry keeps its full identifier.
        assertNull(restored.get(1).getIdentity());
        assertEquals(Exclusion.SELECTED, restored.get(1).getValue());

        final File other = folder.newFile("other.txt");
        Files.write(other.toPath(), "not a mask".getBytes("UTF-8"));
        assertFalse(serializer.canRead(other));
    }
}
