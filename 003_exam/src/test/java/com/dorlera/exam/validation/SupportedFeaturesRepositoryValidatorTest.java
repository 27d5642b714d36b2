/*
 * Writes a small repository with ExamStore and then validates the file for the MINERVA delivery
 * platform. The assessment A1 holds section S1, which refers to item I1, and I1 holds a
 * com_response child. The validator reads the file and reports exactly one fault, for that child.
 */
package com.dorlera.exam.validation;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.Platform;
import vue.exam.core.content.RepositoryExamStore;

public class SupportedFeaturesRepositoryValidatorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void reportsTheUnsupportedNodeOfAWrittenRepository() throws Exception {
        File repository = new File(folder.getRoot(), "exam.dat");
        // The repository file lives in a temporary folder that JUnit removes after the test.
        ExamStore store = RepositoryExamStore.create(repository, null, "CenterRepository");
        ContentNode item = new ContentNode(NodeType.ITEM, "I1");
        item.addChild(new ContentNode(NodeType.COM_RESPONSE, "R1"));
        // The item is written before the section is built, so makeReference can find I1 in the
        // store.
        store.writeContent(item);
        ContentNode section = new ContentNode(NodeType.SECTION, "S1");
        section.addChild(store.makeReference(NodeType.ITEM, "I1"));
        ContentNode assessment = new ContentNode(NodeType.ASSESSMENT, "A1");
        assessment.addChild(section);
        store.writeContent(assessment);
        // The store is closed before validation so that everything is in the file the validator
        // opens.
        store.close();

        List<ContentNodeFault> faults =
                new SupportedFeaturesRepositoryValidator(Platform.DeliveryPlatform.MINERVA).validate(repository);

        assertEquals(1, faults.size());
        // A fault renders as "type:name: description".
        assertEquals("com_response:R1: Unsupported node type: com_response", faults.get(0).toString());
    }
}
