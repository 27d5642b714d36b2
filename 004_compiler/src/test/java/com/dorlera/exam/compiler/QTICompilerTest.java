/*
 * Drives QTICompiler through its builder: QTI sources are added as streams with a base URI and a
 * name, the repository type and output stream are set, and compile returns results whose error sum
 * must be zero. The first test then opens the written repository and walks from the assessment,
 * through its section reference, to an item. The second feeds an inline assessment in place of the
 * example one.
 */
package com.dorlera.exam.compiler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.RepositoryExamStore;
import vue.exam.core.repo.SearchStrategies;

/**
 * The programmatic compile: source streams in, repository out.
 */
public class QTICompilerTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void compilesSourceStreamsIntoARepository() throws Exception {
    File example = new File(System.getProperty("basedir", "."), "004_compiler/example");
    File repository = folder.newFile("out.dat");

    CompileResults results = new QTICompiler()
        .addSource(new FileInputStream(new File(example, "items.xml")), example.toURI(), "items.xml")
        .addSource(new FileInputStream(new File(example, "assessment.xml")), example.toURI(), "assessment.xml")
        .setRepositoryType(RepositoryType.ARCHIVE)
        .setOutputStream(new FileOutputStream(repository))
        .compile();

    assertEquals(results.getSummary(), 0, results.getErrorSum());
    // An empty SearchStrategies gives no places outside the repository, so the references read
    // below must resolve within it.
    ExamStore store = RepositoryExamStore.open(repository, true, new SearchStrategies());
    try {
      assertArrayEquals(new String[] {"DEMO"}, store.getAssessmentNames());
      ContentNode assessment = store.readContent(store.getContentKey(NodeType.ASSESSMENT, "DEMO"), true, true);
      // The assessment's first child is a reference to section S1, which readReferencedContent
      // replaces with the section itself.
      ContentNode section = store.readReferencedContent(assessment.getChildren().get(0), true, true);
      assertEquals("S1", section.getName());
      // Finding Q2 as the second child shows the section keeps its items in source order.
      assertEquals("Q2", store.readReferencedContent(section.getChildren().get(1), true, true).getName());
    } finally {
      store.close();
    }
  }

  @Test
  public void compilesASectionThatPreselectsMoreChildrenThanItHas() throws Exception {
    File example = new File(System.getProperty("basedir", "."), "004_compiler/example");
    File repository = folder.newFile("out.dat");
    // The section selects 1 and preselects 3 children, but refers to only Q1 and Q2.
    String assessment = "<questestinterop><assessment ident=\"DEMO\"><section ident=\"S1\">"
        + "<selection_ordering><selection><selection_number>1</selection_number>"
        + "<pre_selection_number>3</pre_selection_number></selection></selection_ordering>"
        + "<itemref linkrefid=\"Q1\"/><itemref linkrefid=\"Q2\"/></section></assessment></questestinterop>";

    CompileResults results = new QTICompiler()
        .addSource(new FileInputStream(new File(example, "items.xml")), example.toURI(), "items.xml")
        .addSource(new ByteArrayInputStream(assessment.getBytes(StandardCharsets.UTF_8)), example.toURI(), "assessment.xml")
        .setRepositoryType(RepositoryType.ARCHIVE)
        .setOutputStream(new FileOutputStream(repository))
        .compile();

    // A preselect count above the child count must compile without errors.
    assertEquals(results.getSummary(), 0, results.getErrorSum());
  }
}
