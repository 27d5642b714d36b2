package com.dorlera.exam.compiler.project;

import com.dorlera.core.project.Project;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import vue.exam.core.repo.SearchStrategies;

/**
 * A project for an assessment or set of assessments, giving access to its
 * repository file, search elements and custom definition data.
 *
 */
public interface AssessmentProject extends Project {
  /**
   * Gets a list of all assessment names within this Assessment Project.
   *
   * @return list of assessment names
   * @throws IllegalStateException  checked exceptions not thrown, failures
   *                                communicated through this exception
   */
  List<String> getAssessmentNames();

  /**
   * Gets a Map whose keys are bank names specified in this Assessment Project's
   * custom definition data and whose values are the corresponding repository
   * names.
   * <p/>
   * Surrounding spaces of bank and repository names are trimmed.
   *
   * @return the corresponding Map data (bank names mapped to repository names)
   * @throws IllegalStateException  if the same bank is specified more than once
   */
  Map<String, String> getCustomDefBankToRepositoryMap();

  /**
   * Returns the custom definition data that exists in this Assessment Project's
   * CustomDefinitionMap section.
   *
   * @return the custom definition data
   */
  List<AssessmentProject.CustomDefinitionData> getCustomDefinitionData();

  /**
   * Returns the full paths of the external repositories specified in this
   * Assessment Project.
   * <p/>
   * If no external repositories were specified, this collection is empty, but
   * never <code>null</code>.
   *
   * @return collection of external repository paths, never <code>null</code>
   * @throws IllegalStateException  checked exceptions not thrown, failures
   *                                communicated through this exception
   */
  List<String> getExternalRepositories();

  /**
   * Gets the file which, when built, produces the repository for this Assessment
   * Project.
   *
   * @return the repository generating file
   */
  File getRepositoryFile();

  /**
   * Builds the strategies from the custom definition and external repositories.
   */
  SearchStrategies getSearchStrategies();

  List<AssessmentProject.CompilerSearch> getSearches();

  void setCustomDefinitionData(List<AssessmentProject.CustomDefinitionData> data);

  void setRepositoryFile(File path);

  /**
   * Represents a definition data element for an Assessment Project.
   *
   */
  public static final class CustomDefinitionData {
    private final String bank;
    private final String repository;

    /**
     * Constructs a new CustomDefinitionData object.
     *
     * @param bank        custom bank values
     * @param repository  repository for the custom bank values
     */
    public CustomDefinitionData(String bank, String repository) {
      this.bank = bank;
      this.repository = repository;
    }

    /**
     * Gets custom bank name defined.
     *
     * @return bank name
     */
    public String getBank() {
      return this.bank;
    }

    /**
     * Gets repository defining this custom bank name.
     *
     * @return repository name
     */
    public String getRepository() {
      return this.repository;
    }
  }

  /**
   * Represents a Search element for an Assessment Project.
   *
   */
  public static final class CompilerSearch {
    private final String type;
    private final File value;

    /**
     * Constructs a new CompilerSearch object.
     *
     * @param type   search type
     * @param value  search value
     */
    public CompilerSearch(String type, File value) {
      this.type = type;
      this.value = value;
    }

    /**
     * Tests this CPF component search for equality with another CPF component
     * search.
     * <p/>
     * Two CPF component searches are equal if and only if they refer to the
     * same absolute file
     *
     * @param obj object to compare
     * @return <code>true</code> if the two elements are equal
     */
    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      // Equality compares absolute paths case-sensitively, unlike CompilerSource, which ignores
      // case.
      if (!(obj instanceof com.dorlera.exam.compiler.project.AssessmentProject.CompilerSearch))
        return false;

      // Both values must be non-null, or getAbsolutePath fails.
      String thisPath = getValue().getAbsolutePath();
      String otherPath =
          ((com.dorlera.exam.compiler.project.AssessmentProject.CompilerSearch) obj)
              .getValue().getAbsolutePath();
      return thisPath.equals(otherPath);
    }

    /**
     * Gets the file type this search element specifies.
     *
     * @return file type
     */
    public String getType() {
      return this.type;
    }

    /**
     * Gets the file value this search element specifies.
     *
     * @return file value
     */
    public File getValue() {
      return this.value;
    }

    /**
     * Hashes the absolute path, which matches the case-sensitive equals.
     */
    @Override
    public int hashCode() {
      String thisPath = getValue().getAbsolutePath();
      return thisPath.hashCode();
    }
  }

  /**
   * Represents a Source File element for an Assessment Project.
   *
   */
  public static final class CompilerSource {
    private final File file;
    private final String language;
    private final String type;

    /**
     * Constructs a new CompilerSource object.
     *
     * @param file      file reference
     * @param type      resource type of the file
     * @param language  resource language of the file
     */
    public CompilerSource(File file, String type, String language) {
      this.file = file;
      this.type = type;
      this.language = language;
    }

    /**
     * Tests this CPF component source file for equality with another CPF
     * component source file.
     * <p/>
     * Two CPF component files are equal if and only if their absolute paths
     * match, ignoring case.
     *
     * @param obj object to compare
     * @return <code>true</code> if the two elements are equal
     */
    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      if (!(obj instanceof com.dorlera.exam.compiler.project.AssessmentProject.CompilerSource))
        return false;

      String thisPath = this.file.getAbsolutePath();
      String otherPath =
          ((com.dorlera.exam.compiler.project.AssessmentProject.CompilerSource) obj)
              .getFile().getAbsolutePath();
      return thisPath.equalsIgnoreCase(otherPath);
    }

    /**
     * Gets the specified file value.
     *
     * @return file for this element
     */
    public File getFile() {
      return this.file;
    }

    /**
     * Getting the specified language.
     *
     * @return language for this element
     */
    public String getLanguage() {
      return this.language;
    }

    /**
     * Getting the specified resource type.
     *
     * @return resource type for this element
     */
    public String getType() {
      return this.type;
    }

    /**
     * Folding to upper and then lower case makes characters that equalsIgnoreCase treats as equal
     * produce the same hash.
     */
    @Override
    public int hashCode() {
      String thisPath = this.file.getAbsolutePath();
      // case-insensitive, matching equals
      return thisPath.toUpperCase(Locale.ROOT).toLowerCase(Locale.ROOT).hashCode();
    }
  }
}
