/*
 * Runs the command line compiler on project files copied fresh into a temporary folder before each
 * test. A valid project must yield a non-empty repository and a log reporting success. A project
 * referring to a missing item must yield no repository and a log naming the reference.
 */
package com.dorlera.exam.compiler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorlera.core.log.LogAdapter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Compiles the README's example projects as the command line does.
 */
public class SandboxCompilerTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private final String userDir = System.getProperty("user.dir");
  private File project;

  @Before
  public void copyExample() throws Exception {
    project = folder.newFolder("example");
    FileUtils.copyDirectory(new File(System.getProperty("basedir", "."), "004_compiler/example"), project);
  }

  @After
  public void restore() {
    // the compile points user.dir at the project folder
    System.setProperty("user.dir", userDir);
    LogAdapter.reset();
  }

  @Test
  public void compilesTheExampleIntoARepository() throws Exception {
    SandboxCompiler.main(new String[] {new File(project, "demo.cpf").getPath()});

    // Outputs are named after the project file, so demo.cpf gives demo.dat and demo.compile.log.
    assertTrue(new File(project, "demo.dat").length() > 0);
    String log = new String(Files.readAllBytes(new File(project, "demo.compile.log").toPath()), StandardCharsets.UTF_8);
    assertTrue(log, log.contains("Compile Successful"));
  }

  @Test
  public void aReferenceToAMissingItemFailsTheCompile() throws Exception {
    SandboxCompiler.main(new String[] {new File(project, "broken.cpf").getPath()});

    // A failed compile leaves no repository behind, only its log.
    assertFalse(new File(project, "broken.dat").exists());
    String log = new String(Files.readAllBytes(new File(project, "broken.compile.log").toPath()), StandardCharsets.UTF_8);
    // The log names the section and the item it could not resolve.
    assertTrue(log, log.contains("Unresolved reference: S9 refers to item Q9"));
    assertTrue(log, log.contains("Compile Failed"));
  }
}
