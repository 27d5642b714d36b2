/*
 * Compiles the example project into a temporary folder, runs the analyzer on its project file and
 * checks the XML it writes. A second test checks that a file with an unsupported extension is
 * refused with a logged error and no output. user.dir is saved on construction and restored after
 * each test, along with the log setup.
 */
package com.dorlera.exam.compiler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorlera.core.log.LogAdapter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reads the compiled example back, from its project file, into the analyzer's XML.
 */
public class ExamStoreAnalyzerTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private final String userDir = System.getProperty("user.dir");

  @After
  public void restore() {
    System.setProperty("user.dir", userDir);
    LogAdapter.reset();
  }

  @Test
  public void writesTheStoreWithItsHierarchy() throws Exception {
    File project = folder.newFolder("example");
    // basedir falls back to the working directory; the copy keeps compile and analyzer output out
    // of the example folder.
    FileUtils.copyDirectory(new File(System.getProperty("basedir", "."), "004_compiler/example"), project);
    SandboxCompiler.main(new String[] {new File(project, "demo.cpf").getPath()});

    ExamStoreAnalyzer.main(new String[] {"-h", new File(project, "demo.cpf").getPath()});

    // The analyzer names its output after the project file, so demo.cpf gives
    // demo.store.analyzer.xml.
    String xml = new String(Files.readAllBytes(new File(project, "demo.store.analyzer.xml").toPath()), StandardCharsets.UTF_8);
    assertTrue(xml, xml.contains("<assessment") && xml.contains("name=\"DEMO\""));
    assertTrue(xml, xml.contains("<section") && xml.contains("name=\"S1\""));
    assertTrue(xml, xml.contains("name=\"Q1\"") && xml.contains("name=\"Q2\""));
    assertTrue(xml, xml.contains("<title string=\"Arithmetic demo\"/>"));
  }

  @Test
  public void refusesAnUnsupportedExtension() throws Exception {
    final List<String> errors = new ArrayList<String>();
    // Collects the message of every event logged to the root logger, so the refusal can be read
    // back.
    AppenderSkeleton appender = new AppenderSkeleton() {
      @Override
      protected void append(LoggingEvent event) {
        errors.add(String.valueOf(event.getMessage()));
      }

      @Override
      public void close() {
      }

      @Override
      public boolean requiresLayout() {
        return false;
      }
    };
    Logger.getRootLogger().addAppender(appender);
    File file = folder.newFile("store.txt");

    ExamStoreAnalyzer.main(new String[] {file.getPath()});

    assertTrue(errors.toString(), errors.toString().contains("Unsupported file extension:txt"));
    // By the same naming, store.txt would have produced this file.
    assertFalse(new File(folder.getRoot(), "store.store.analyzer.xml").exists());
  }
}
