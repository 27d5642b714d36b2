package com.dorlera.exam.compiler.project;

import com.dorlera.xfile.SectionDescriptor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vue.exam.core.content.ExamStore;
import vue.exam.core.content.ExamStoreException;
import vue.exam.core.content.RepositoryExamStore;
import vue.exam.core.repo.ResourceType;
import vue.exam.core.repo.SearchStrategies;
import vue.exam.core.repo.SearchStrategy;

/**
 * Encapsulates a set of Compiler input and output files.
 * <p/>
 * A Compiler Project maintains a project file, a repository file, search
 * elements and custom definition data.
 *
 */
public abstract class BaseAssessmentProject implements AssessmentProject {
  /**
   * Name and location for a default Compiler Project.
   */
  public static final File DEFAULT_PROJECT =
      new File(System.getProperty("java.io.tmpdir") + File.separator + "NewProject.cpf");

  /**
   * Both defaults are fixed from java.io.tmpdir when the class loads.
   */
  public static final File DEFAULT_REPOSITORY_PATH =
      new File(new File(System.getProperty("java.io.tmpdir")).toString() + File.separator + "repository.dat");

  /**
   * Uses the same name and arguments as ProjectFileSection.CUSTOM_DEFINITION_DATA.
   */
  protected static final SectionDescriptor CUSTOM_DEFINITION_DATA_MAP =
      new SectionDescriptor("CustomDefinitionDataMap", false, false,
          "nRecords");

  /**
   * The definition data elements.
   */
  protected final List<AssessmentProject.CustomDefinitionData> customDefinitionData = new ArrayList<AssessmentProject.CustomDefinitionData>();

  /**
   * The project file path.
   */
  protected File projectFile = DEFAULT_PROJECT;

  /**
   * The project repository path.
   */
  protected File repositoryPath = DEFAULT_REPOSITORY_PATH;

  /**
   * The search elements.
   */
  protected final List<AssessmentProject.CompilerSearch> searches = new ArrayList<AssessmentProject.CompilerSearch>();

  /**
   * A flag indicating dirty state
   */
  protected boolean dirtyFlag;

  /**
   * Gets a list of assessment names within this assessment project.
   *
   * @return list of assessment names
   * @throws IllegalStateException on failure to read assessment names
   */
  @Override
  public List<String> getAssessmentNames() {
    ExamStore store = null;
    String[] examNames;
    try {
      File path = getRepositoryFile();
      // Opening the store also resolves the search strategies, and through them the external
      // repositories. Their IllegalStateException passes through uncaught here.
      store = RepositoryExamStore.open(path, false, getSearchStrategies());
      examNames = store.getAssessmentNames();
    } catch (ExamStoreException ex) {
      throw new IllegalStateException("Unable to access exam store", ex);
    } finally {
      // The store is always closed. Failures on close are ignored so they cannot hide the names or
      // the original exception.
      if (store != null)
        try {
          store.close();
        } catch (Exception ignored) {
        }
    }

    // examNames is always set here, because the catch above always throws.
    return Arrays.asList(examNames);
  }

  /**
   * Returns the bank names of the custom definition data of this project,
   * each mapped to the name of its repository. Both names are trimmed.
   *
   * @return The map of the bank name to the repository name
   * @throws IllegalStateException if the same bank is specified more than once
   */
  @Override
  public Map<String, String> getCustomDefBankToRepositoryMap() {
    List<AssessmentProject.CustomDefinitionData> customDefinitions = getCustomDefinitionData();
    Map<String, String> bankToRepository = new HashMap<String, String>(customDefinitions.size());
    for (AssessmentProject.CustomDefinitionData record : customDefinitions) {
      String bankName = record.getBank();
      String repoName = record.getRepository();
      // Duplicates are detected after trimming and with case respected, so " A" and "A" collide
      // but "a" and "A" do not.
      if (bankToRepository.containsKey(bankName.trim())) {
        throw new IllegalStateException(
            "external repository file names must be unique, found " + bankName + " twice in [CustomDataDefinitionMap] section");
      }
      bankToRepository.put(bankName.trim(), repoName.trim());
    }
    return bankToRepository;
  }

  /**
   * Gets the contents of the section this Compiler Project represents in the
   * CPF.
   * <p/>
   * Although the internal collection is Mutable, its contents are not. Each
   * CustomDefinitionData object is immutable, so returning an unmodifiable list
   * in this context is acceptable.
   *
   * @return unmodifiable list
   */
  @Override
  public List<AssessmentProject.CustomDefinitionData> getCustomDefinitionData() {
    return Collections.unmodifiableList(customDefinitionData);
  }

  /**
   * Returns the full and absolute path of each repository specified in the
   * Search section (with type specified as "exam") of this project.
   *
   * @return The list of repository paths
   * @throws IllegalStateException if unable to read the file or repository file
   *                               name uniqueness is not verified
   */
  @Override
  public List<String> getExternalRepositories() {
    List<String> externalRepositories = new ArrayList<String>();
    Map<String, String> baseToFull = new HashMap<String, String>();
    try {
      for (AssessmentProject.CompilerSearch record : getSearches()) {
        // Only records of type "exam" count, compared ignoring case and surrounding spaces.
        if (("exam".equalsIgnoreCase(record.getType().trim()))) {
          // Leading backslashes are stripped so a path like "\repo\x.dat" is resolved against the
          // project folder.
          String relativePath = ltrim(record.getValue().getPath(), "\\");
          File repoFile = new File(relativePath);
          // Uniqueness is checked on the lower-cased file name alone, so two folders holding the
          // same file name clash.
          String filename = repoFile.getName().toLowerCase();
          File root = getRootDirectory();
          String repoFull =
              (repoFile.isAbsolute() ? repoFile : new File(root, repoFile.getPath()))
                  .getCanonicalPath();
          Map<String, String> bank = getCustomDefBankToRepositoryMap();
          if (baseToFull.containsKey(filename)) {
            throw new IllegalStateException("external repository file names must be unique, found " + repoFile + " and " + baseToFull.get(filename));
          } else if (bank.containsKey(filename)) {
            throw new IllegalStateException("external repository file names must be unique, found " + repoFile + " in [Search] section and " + bank.get(filename) + " in [CustomDataDefinitionMap] section");
          }
          baseToFull.put(filename, repoFull);
          externalRepositories.add(repoFull);
        }
      }

      return externalRepositories;
    } catch (Exception ex) {
      throw new IllegalStateException(ex);
    }
  }

  /**
   * Tests to see if this project contains unwritten changes.
   *
   * @return true if project is dirty, otherwise false.
   */
  public boolean isDirty() {
    return this.dirtyFlag;
  }

  /**
   * Gets the file which, when built, produces the repository for this Assessment
   * Project.
   *
   * @return the repository generating file
   */
  @Override
  public File getRepositoryFile() {
    return this.repositoryPath;
  }

  /**
   * Gets the folder containing the project file.
   *
   * @return the root directory
   */
  public File getRootDirectory() {
    return projectFile.getAbsoluteFile().getParentFile();
  }

  /**
   * Returns search strategies that direct an exam store to the custom
   * definition repositories and the external repositories of this project.
   * No repository strategy is added if there are no such repositories.
   *
   * @return search strategies
   */
  @Override
  public SearchStrategies getSearchStrategies() {
    SearchStrategies strategies = new SearchStrategies();
    List<String> paths = new ArrayList<String>();
    Collection repositories = getCustomDefBankToRepositoryMap().values();

    try {
      for (Object repository : repositories) {
        File root = getRootDirectory();
        File repoFile = new File(root, (String) repository);
        // Custom definition paths are resolved against the project folder and deduplicated by
        // canonical path. External paths are appended afterwards without that check.
        if (!paths.contains(repoFile.getCanonicalPath())) {
          paths.add(repoFile.getCanonicalPath());
        }
      }

      List<String> externalRepositories = getExternalRepositories();
      if (!externalRepositories.isEmpty()) {
        paths.addAll(externalRepositories);
      }

      // An empty strategy set is returned when there are no repositories at all.
      if (!paths.isEmpty()) {
        strategies.addStrategy(
            ResourceType.REPOSITORY,
            new SearchStrategy(paths.toArray(new String[paths.size()])));
      }

      return strategies;
    } catch (Exception ex) {
      throw new IllegalStateException(ex);
    }
  }

  /**
   * Gets an unmodifiable list of all the search elements specified by this
   * project.
   * <p/>
   * Although the internal list is Mutable, its contents are not. Each
   * CompilerSearch is immutable, so returning an unmodifiable list in this
   * context is acceptable.
   *
   * @return search elements
   */
  @Override
  public List<AssessmentProject.CompilerSearch> getSearches() {
    return Collections.unmodifiableList(searches);
  }

  /**
   * Trims all leading chars that match the given String token.
   *
   * @param source     starting string
   * @param prefixStr  the prefix values that should be left trimmed
   * @return trimmed destination
   */
  private static String ltrim(String source, String prefixStr) {
    // The loop removes the prefix repeatedly, so "\\\a" with prefix "\" gives "a".
    String destination;
    for (destination = source; destination.startsWith(prefixStr);
         destination = destination.substring(prefixStr.length())) {
      //Continue while still startWith the prefixStr
    }

    return destination;
  }

  /**
   * Sets the contents of the section this Compiler Project represents in the
   * CPF.
   *
   * @param data new section contents
   * @throws IllegalArgumentException if <code>data</code> is
   *                                  <code>null</code>
   */
  @Override
  public synchronized void setCustomDefinitionData(List<AssessmentProject.CustomDefinitionData> data) {
    // The entries are copied into the internal list, replacing its old contents, and the project
    // is marked dirty.
    if (data == null)
      throw new IllegalArgumentException("Null: data");

    setDirty(true);
    customDefinitionData.clear();
    customDefinitionData.addAll(data);
  }

  protected void setDirty(boolean isDirty) {
    this.dirtyFlag = isDirty;
  }

  @Override
  public void setRepositoryFile(File path) {
    if (path == null)
      throw new IllegalArgumentException("Null: path");
    // The path is stored in absolute form, and the project is marked dirty only when it actually
    // changes.
    if (repositoryPath == null || !repositoryPath.equals(path.getAbsoluteFile())) {
      setDirty(true);
      this.repositoryPath = path.getAbsoluteFile();
    }
  }

}
