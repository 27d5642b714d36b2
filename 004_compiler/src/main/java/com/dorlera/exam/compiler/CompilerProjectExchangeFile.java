/*
 * Loads and saves an assessment compiler project as a sectioned exchange file and serves its
 * settings through the CompilerProject getters and setters. openProject parses the file into an
 * option map, a source list, a metadata list, the inherited search and custom-definition lists and
 * a raw substitution-token section; saveProject writes that state back section by section, with
 * paths made relative to the target file's folder. Options stay stored as strings and are
 * converted on each getter call. Edits to state kept in the file mark the project dirty, while
 * opening and saving clear the flag.
 */
package com.dorlera.exam.compiler;

import com.dorlera.core.project.DefaultProjectFault;
import com.dorlera.core.project.ProjectFault;
import com.dorlera.exam.compiler.project.BaseAssessmentProject;
import com.dorlera.exam.compiler.project.OptionsSectionField;
import com.dorlera.exam.compiler.project.ProjectFileSection;
import com.dorlera.exam.compiler.project.RelativePathUtil;
import com.dorlera.exam.compiler.project.SearchSectionField;
import com.dorlera.exam.compiler.project.SourceFilesSectionField;
import com.dorlera.xfile.ExchangeFile;
import com.dorlera.xfile.ExchangeFileRecord;
import com.dorlera.xfile.ExchangeFileSection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import vue.exam.core.content.MetadataRecord;
import vue.exam.core.content.MetadataType;
import vue.exam.core.resource.LanguageCode;

/**
 * A compiler project kept in a compiler project file (.cpf), an exchange file with the sections of
 * {@link ProjectFileSection}: the options, the source files, the metadata written to the compiled
 * store, the search entries and the custom definition data. Paths in the file are relative to the
 * folder of the project file unless absolute.
 */
public class CompilerProjectExchangeFile extends BaseAssessmentProject implements CompilerProject {

  /**
   * The same charset is used for reading and writing, so a file saved here reads back with the
   * same characters.
   */
  private static final String CHARSET = "UTF-8";

  /**
   * EnumMap iterates in the enum's declaration order, so saveProject writes options in a fixed
   * order whatever order they were set in. Values are kept untrimmed and are trimmed only when
   * read through option().
   */
  private final Map<OptionsSectionField, String> options = new EnumMap<OptionsSectionField, String>(OptionsSectionField.class);
  private final List<CompilerSource> sources = new ArrayList<CompilerSource>();
  private final List<MetadataRecord> metadata = new ArrayList<MetadataRecord>();
  /**
   * Kept exactly as read and written back unchanged; null when the file has no such section, and
   * then saving omits it.
   */
  private ExchangeFileSection substitutionTokens;
  /**
   * These two flags are neither read from nor written to the file, so each new instance starts
   * with both false.
   */
  private boolean webValidationEnabled;
  private boolean accessibilityValidationEnabled;

  /**
   * @param projectFile the project file, read by {@link #openProject()}
   */
  public CompilerProjectExchangeFile(File projectFile) {
    if (projectFile == null)
      throw new IllegalArgumentException("Null: projectFile");
    // Stored absolute so later lookups of its name and folder do not depend on the process working
    // directory.
    this.projectFile = projectFile.getAbsoluteFile();
  }

  @Override
  public File getProjectPath() {
    return projectFile;
  }

  // -- reading and writing

  /**
   * Reads the project file. An unreadable file, a missing source file or an option value of the
   * wrong form is an error; an unknown option is a warning.
   */
  @Override
  public List<ProjectFault> openProject() {
    List<ProjectFault> faults = new ArrayList<ProjectFault>();
    ExchangeFile file = new ExchangeFile(projectFile.getName(), null, ProjectFileSection.allDescriptors());
    // A read failure returns before anything is cleared, so a failed open keeps the project's
    // previous contents.
    try (Reader reader = new InputStreamReader(new FileInputStream(projectFile), CHARSET)) {
      file.read(reader);
    } catch (IOException ex) {
      faults.add(new DefaultProjectFault(true, "Unable to read project file " + projectFile + ": " + ex.getMessage()));
      return faults;
    }
    // Clearing happens only after a successful parse, so sections missing from the new file end up
    // empty rather than keeping old entries.
    options.clear();
    sources.clear();
    metadata.clear();
    searches.clear();
    customDefinitionData.clear();
    readOptions(file.getSection(ProjectFileSection.OPTIONS.getDescriptor().getName()), faults);
    readSources(file.getSection(ProjectFileSection.SOURCE_FILES.getDescriptor().getName()), faults);
    ExchangeFileSection section = file.getSection(ProjectFileSection.METADATA.getDescriptor().getName());
    // Each record becomes one store metadata entry: a record named Subject whose first field is
    // Math becomes a record whose map is {Subject=Math}.
    for (ExchangeFileRecord record : records(section))
      metadata.add(makeMetadata(record.getName(), record.getField(0)));
    section = file.getSection(ProjectFileSection.SEARCH.getDescriptor().getName());
    for (ExchangeFileRecord record : records(section)) {
      // Columns are looked up by name in the section header, so a file lacking a column yields
      // null here and the record is reported instead of failing.
      String type = field(section, record, SearchSectionField.TYPE.toString());
      String value = field(section, record, SearchSectionField.VALUE.toString());
      if (type == null || value == null)
        faults.add(new DefaultProjectFault(true, "[Search] record " + record.getName() + " needs a type and a value"));
      else
        searches.add(new CompilerSearch(type, new File(value)));
    }
    section = file.getSection(ProjectFileSection.CUSTOM_DEFINITION_DATA.getDescriptor().getName());
    for (ExchangeFileRecord record : records(section))
      customDefinitionData.add(new CustomDefinitionData(record.getName(), record.getField(0)));
    substitutionTokens = file.getSection(ProjectFileSection.SUBSTITUTION_TOKENS.getDescriptor().getName());
    // A project with no sources is an error fault, but everything else has still been loaded.
    if (sources.isEmpty())
      faults.add(new DefaultProjectFault(true, "Project file " + projectFile + " names no source files"));
    // The flag is cleared even when faults were reported, since the in-memory state now matches
    // the file as read.
    setDirty(false);
    return faults;
  }

  private void readOptions(ExchangeFileSection section, List<ProjectFault> faults) {
    for (ExchangeFileRecord record : records(section)) {
      // A null result means the record name matches no known option; the record is kept out of the
      // map and only warned about.
      OptionsSectionField field = OptionsSectionField.memberFromField(record.getName());
      String value = record.getField(0);
      if (field == null) {
        faults.add(new DefaultProjectFault(false, "Unknown option " + record.getName() + " is ignored"));
        continue;
      }
      // The value is stored before it is checked, and the catch below takes it out again when a
      // check throws.
      options.put(field, value);
      try {
        switch (field) {
          case REPOSITORY_PATH:
            // Besides the check, this case also sets the repository file, resolving the stored
            // text against the project folder.
            setRepositoryFile(RelativePathUtil.createFile(getRootDirectory(), value));
            break;
          case REPOSITORY_TYPE:
            // The result is discarded; the call only serves as a check.
            RepositoryType.fromID(value);
            break;
          case ERROR_LIMIT:
            // For example "12" passes, while "abc" throws NumberFormatException and the option is
            // dropped with an error fault.
            Integer.parseInt(value.trim());
            break;
          case PUBLISHED_GUID:
            UUID.fromString(value.trim());
            break;
          case PUBLISHED_LANGUAGE_CODE:
            // With a null default an unknown code comes back as null, so it is turned into an
            // exception to share the catch below.
            if (LanguageCode.fromID(value, null) == null)
              throw new IllegalArgumentException("unknown language");
            break;
          default:
            break;
        }
      } catch (RuntimeException ex) {
        options.remove(field);
        faults.add(new DefaultProjectFault(true, "Option " + field + " has an invalid value: " + value));
      }
    }
  }

  private void readSources(ExchangeFileSection section, List<ProjectFault> faults) {
    for (ExchangeFileRecord record : records(section)) {
      String name = field(section, record, SourceFilesSectionField.NAME.toString());
      String language = field(section, record, SourceFilesSectionField.LANGUAGE.toString());
      // A record without a file name is skipped entirely, not kept as an empty source.
      if (name == null || name.trim().length() == 0) {
        faults.add(new DefaultProjectFault(true, "[SourceFiles] record " + record.getName() + " names no file"));
        continue;
      }
      File file = RelativePathUtil.createFile(getRootDirectory(), name.trim());
      // A missing file is reported but still added, so saving the project keeps the entry.
      if (!file.isFile())
        faults.add(new DefaultProjectFault(true, "Source file " + file + " does not exist"));
      // When the section has no language column the source defaults to QTI.
      sources.add(new CompilerSource(file, null, language == null ? "QTI" : language));
    }
  }

  /**
   * Copies the iterator into a list so callers can use for-each, and turns a missing section into
   * an empty list.
   */
  private static List<ExchangeFileRecord> records(ExchangeFileSection section) {
    List<ExchangeFileRecord> result = new ArrayList<ExchangeFileRecord>();
    if (section != null) {
      for (Iterator<ExchangeFileRecord> i = section.getRecords(); i.hasNext(); )
        result.add(i.next());
    }
    return result;
  }

  private static String field(ExchangeFileSection section, ExchangeFileRecord record, String fieldName) {
    // A negative index means the section header declares no such column.
    int index = section.getFieldIndex(fieldName);
    return index < 0 ? null : record.getField(index);
  }

  private static MetadataRecord makeMetadata(String name, String value) {
    // The name is both the record name and the single key of its map, which is how saveProject
    // reads the value back.
    return new MetadataRecord(name, MetadataType.STORE, "", Collections.singletonMap(name, value));
  }

  /**
   * Writes the project to the file, which becomes its project file.
   */
  @Override
  public void saveProject(File file) throws IOException {
    // Paths are made relative to the folder of the file being written, not the current project
    // file, so a save-as to another folder still yields correct relative paths.
    File root = file.getAbsoluteFile().getParentFile();
    ExchangeFile exchangeFile = new ExchangeFile(file.getName(), null, ProjectFileSection.allDescriptors());
    ExchangeFileSection section = new ExchangeFileSection(exchangeFile, ProjectFileSection.OPTIONS.getDescriptor().getName(), null, null);
    // The stored repository path text is replaced each save with the current repository file,
    // relative to the new folder.
    options.put(OptionsSectionField.REPOSITORY_PATH, relative(root, getRepositoryFile()));
    for (Map.Entry<OptionsSectionField, String> option : options.entrySet())
      section.appendRecord(option.getKey().toString(), escape(option.getValue()));
    exchangeFile.putSection(section);
    section = new ExchangeFileSection(exchangeFile, ProjectFileSection.SOURCE_FILES.getDescriptor().getName(), null,
        new String[] {SourceFilesSectionField.NAME.toString(), SourceFilesSectionField.LANGUAGE.toString()});
    for (CompilerSource source : sources)
      section.appendRecord(String.valueOf(section.getRecordCount() + 1), escape(relative(root, source.getFile())),
          escape(source.getLanguage()));
    exchangeFile.putSection(section);
    section = new ExchangeFileSection(exchangeFile, ProjectFileSection.METADATA.getDescriptor().getName(), null, null);
    for (MetadataRecord record : metadata)
      section.appendRecord(record.getName(), escape(String.valueOf(record.getMetadata().get(record.getName()))));
    exchangeFile.putSection(section);
    section = new ExchangeFileSection(exchangeFile, ProjectFileSection.SEARCH.getDescriptor().getName(), null,
        new String[] {SearchSectionField.REQUIRED.toString(), SearchSectionField.TYPE.toString(), SearchSectionField.VALUE.toString()});
    for (CompilerSearch search : searches)
      section.appendRecord(String.valueOf(section.getRecordCount() + 1), "true", escape(search.getType()),
          escape(search.getValue().getPath()));
    exchangeFile.putSection(section);
    section = new ExchangeFileSection(exchangeFile, ProjectFileSection.CUSTOM_DEFINITION_DATA.getDescriptor().getName(), null, null);
    for (CustomDefinitionData data : customDefinitionData)
      section.appendRecord(data.getBank(), escape(data.getRepository()));
    exchangeFile.putSection(section);
    if (substitutionTokens != null)
      exchangeFile.putSection(substitutionTokens);
    // All sections are built before the file is opened, so an exception while building leaves an
    // existing file untouched; opening the stream truncates it.
    try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), CHARSET)) {
      exchangeFile.write(writer);
    }
    // Reached only after a successful write, so a failed write keeps the old project path and the
    // dirty flag.
    projectFile = file.getAbsoluteFile();
    setDirty(false);
  }

  private static String relative(File root, File file) {
    // The trailing separator keeps sibling folders sharing a prefix from matching: with root
    // /exam/proj, the file /exam/project2/a.xml does not start with "/exam/proj/" and stays
    // absolute.
    String rootPath = root.getAbsolutePath() + File.separator;
    String path = file.getAbsolutePath();
    return path.startsWith(rootPath) ? path.substring(rootPath.length()) : path;
  }

  private static String escape(String value) {
    // Null becomes empty; backslashes are doubled first so that the backslashes added for quotes
    // are not doubled again: a"b\c becomes a\"b\\c.
    return value == null ? "" : value.replace("\\", "\\\\").replace("\"", "\\\"");
  }

  /**
   * Keeps a copy of the file, when archiving is enabled and the file exists, in a folder named by
   * the time under the project's archive folder.
   */
  @Override
  public void archive(File archiveFile) throws IOException {
    // Quietly does nothing when archiving is off or there is no existing file to copy.
    if (!isArchiveEnabled() || archiveFile == null || !archiveFile.isFile())
      return;
    // The folder is named by the file's last-modified time, not the current time, so archiving an
    // unchanged file twice hits the same folder and the copy below overwrites it.
    File folder = new File(new File(getRootDirectory(), "archive"),
        new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date(archiveFile.lastModified())));
    Files.createDirectories(folder.toPath());
    Files.copy(archiveFile.toPath(), new File(folder, archiveFile.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
  }

  // -- options

  private String option(OptionsSectionField field) {
    // Blank or whitespace-only values count as unset, so every getter sees either null or trimmed
    // text.
    String value = options.get(field);
    return value == null || value.trim().length() == 0 ? null : value.trim();
  }

  private void setOption(OptionsSectionField field, Object value) {
    // Null removes the key so the option is left out on save; anything else is kept as its
    // toString form, such as a File path, "true" for a boolean or a UUID's canonical text.
    if (value == null)
      options.remove(field);
    else
      options.put(field, value.toString());
    setDirty(true);
  }

  private File fileOption(OptionsSectionField field) {
    String value = option(field);
    // The stored text is resolved against the project folder on each call, so a relative option
    // follows the project when it moves.
    return value == null ? null : RelativePathUtil.createFile(getRootDirectory(), value);
  }

  @Override
  public File getApplicationDirectory() {
    return fileOption(OptionsSectionField.APP_DIR);
  }

  @Override
  public void setApplicationDirectory(File applicationDirectory) {
    setOption(OptionsSectionField.APP_DIR, applicationDirectory);
  }

  @Override
  public File getMediaDirectory() {
    return fileOption(OptionsSectionField.MEDIA_DIR);
  }

  @Override
  public void setMediaDirectory(File mediaDirectory) {
    setOption(OptionsSectionField.MEDIA_DIR, mediaDirectory);
  }

  @Override
  public File getResourceContainerPath() {
    return fileOption(OptionsSectionField.RESOURCE_CONTAINER);
  }

  @Override
  public void setResourceContainerFile(File resourceContainerPath) {
    setOption(OptionsSectionField.RESOURCE_CONTAINER, resourceContainerPath);
  }

  @Override
  public File getScoringInformationFile() {
    return fileOption(OptionsSectionField.SCORING_INFORMATION_FILE);
  }

  @Override
  public void setScoringInformationFile(File sif) {
    setOption(OptionsSectionField.SCORING_INFORMATION_FILE, sif);
  }

  /**
   * @return the error limit option, or no limit when the project sets none
   */
  @Override
  public int getErrorLimit() {
    String value = option(OptionsSectionField.ERROR_LIMIT);
    // Integer.MAX_VALUE stands for no limit when the option is unset.
    return value == null ? Integer.MAX_VALUE : Integer.parseInt(value);
  }

  @Override
  public void setErrorLimit(int errorLimit) {
    setOption(OptionsSectionField.ERROR_LIMIT, errorLimit);
  }

  /**
   * @return the repository type option, else the secure test-centre type
   */
  @Override
  public RepositoryType getRepositoryType() {
    String value = option(OptionsSectionField.REPOSITORY_TYPE);
    return value == null ? RepositoryType.CENTER : RepositoryType.fromID(value);
  }

  @Override
  public void setRepositoryType(RepositoryType type) {
    setOption(OptionsSectionField.REPOSITORY_TYPE, type == null ? null : type.getID());
  }

  @Override
  public boolean isArchiveEnabled() {
    // parseBoolean gives false for null, so only "true", in any case, turns archiving on.
    return Boolean.parseBoolean(option(OptionsSectionField.ARCHIVE_ENABLED));
  }

  @Override
  public void setArchiveEnabled(boolean enabled) {
    setOption(OptionsSectionField.ARCHIVE_ENABLED, enabled);
  }

  @Override
  public boolean isDebugLoggingEnabled() {
    return Boolean.parseBoolean(option(OptionsSectionField.DEBUG_OUTPUT_ENABLED));
  }

  @Override
  public void setDebugLoggingEnabled(boolean enabled) {
    setOption(OptionsSectionField.DEBUG_OUTPUT_ENABLED, enabled);
  }

  @Override
  public String getPublishedClientVersion() {
    return option(OptionsSectionField.PUBLISHED_CLIENT_VERSION);
  }

  @Override
  public void setPublishedClientVersion(String clientVersion) {
    setOption(OptionsSectionField.PUBLISHED_CLIENT_VERSION, clientVersion);
  }

  @Override
  public String getPublishedExamName() {
    return option(OptionsSectionField.PUBLISHED_EXAM_NAME);
  }

  @Override
  public void setPublishedExamName(String examName) {
    setOption(OptionsSectionField.PUBLISHED_EXAM_NAME, examName);
  }

  @Override
  public UUID getPublishedGUID() {
    String value = option(OptionsSectionField.PUBLISHED_GUID);
    // An unset option gives null rather than a random or empty UUID.
    return value == null ? null : UUID.fromString(value);
  }

  @Override
  public void setPublishedGUID(UUID guid) {
    setOption(OptionsSectionField.PUBLISHED_GUID, guid);
  }

  @Override
  public LanguageCode getPublishedLanguageCode() {
    return LanguageCode.fromID(option(OptionsSectionField.PUBLISHED_LANGUAGE_CODE), null);
  }

  @Override
  public void setPublishedLanguageCode(LanguageCode languageCode) {
    setOption(OptionsSectionField.PUBLISHED_LANGUAGE_CODE, languageCode == null ? null : languageCode.getID());
  }

  @Override
  public String getPublishedTranslatedTitle() {
    return option(OptionsSectionField.PUBLISHED_TRANSLATED_TITLE);
  }

  @Override
  public void setPublishedTranslatedTitle(String translatedTitle) {
    setOption(OptionsSectionField.PUBLISHED_TRANSLATED_TITLE, translatedTitle);
  }

  @Override
  public String getPublishedType() {
    return option(OptionsSectionField.PUBLISHED_TYPE);
  }

  @Override
  public void setPublishedType(String type) {
    setOption(OptionsSectionField.PUBLISHED_TYPE, type);
  }

  /**
   * Web (ZFA) validation is a setting of the compile run; the project file does not keep it.
   */
  @Override
  public boolean isWebValidationEnabled() {
    return webValidationEnabled;
  }

  @Override
  public void setWebValidationEnabled(boolean enabled) {
    webValidationEnabled = enabled;
  }

  /**
   * Accessibility validation is a setting of the compile run; the project file does not keep it.
   */
  @Override
  public boolean isAccessibilityValidationEnabled() {
    return accessibilityValidationEnabled;
  }

  @Override
  public void setAccessibilityValidationEnabled(boolean enabled) {
    accessibilityValidationEnabled = enabled;
  }

  /**
   * The project file keeps no accommodations, so there are none.
   */
  @Override
  public Map<String, List<String>> getAccommodations() {
    return Collections.emptyMap();
  }

  // -- sources

  @Override
  public List<CompilerSource> getSourceFiles() {
    return Collections.unmodifiableList(sources);
  }

  @Override
  public void addSource(File file) throws IOException {
    if (file == null)
      throw new IllegalArgumentException("Null: file");
    // The canonical form is stored and may throw IOException; the language is always QTI, and
    // duplicates are not rejected here.
    sources.add(new CompilerSource(file.getCanonicalFile(), null, "QTI"));
    setDirty(true);
  }

  @Override
  public boolean containsSource(File source) {
    return sources.contains(new CompilerSource(source, null, null));
  }

  @Override
  public void removeSource(int index) {
    // An index outside the list throws IndexOutOfBoundsException from the list itself.
    sources.remove(index);
    setDirty(true);
  }

  @Override
  public void moveSourceUp(int from) {
    // Out-of-range indexes, including the first source, are ignored without marking the project
    // dirty. For [a,b,c] and from 2, c is removed and put back at 1, giving [a,c,b].
    if (from > 0 && from < sources.size()) {
      sources.add(from - 1, sources.remove(from));
      setDirty(true);
    }
  }

  @Override
  public void moveSourceDown(int from) {
    // The last source cannot move down. For [a,b,c] and from 0, a is removed, leaving [b,c], and
    // inserted at 1, giving [b,a,c].
    if (from >= 0 && from < sources.size() - 1) {
      sources.add(from + 1, sources.remove(from));
      setDirty(true);
    }
  }

  // -- searches

  @Override
  public void addExternalRepository(File newExternalRepository) {
    // External repositories are searches of type exam, the same type the contains check below
    // builds.
    searches.add(new CompilerSearch("exam", newExternalRepository));
    setDirty(true);
  }

  @Override
  public boolean containsExternalRepository(File externalRepository) {
    return searches.contains(new CompilerSearch("exam", externalRepository));
  }

  @Override
  public void removeSearch(int index) {
    searches.remove(index);
    setDirty(true);
  }

  // -- metadata

  @Override
  public List<MetadataRecord> getMetadata() {
    return Collections.unmodifiableList(metadata);
  }

  @Override
  public void setMetadata(List<MetadataRecord> records) {
    metadata.clear();
    // The records are copied into this project's own list, so later changes to the caller's list
    // do not affect it.
    metadata.addAll(records);
    setDirty(true);
  }

  @Override
  public void addMetadata(String name, String value) throws IllegalArgumentException {
    if (name == null || value == null)
      throw new IllegalArgumentException("Null: name or value");
    metadata.add(makeMetadata(name, value));
    setDirty(true);
  }

  @Override
  public void editMetadata(String label, String value, int atIndex) throws IllegalArgumentException {
    if (label == null || value == null)
      throw new IllegalArgumentException("Null: label or value");
    // Replaces the entry in place, keeping its position; an index outside the list throws
    // IndexOutOfBoundsException.
    metadata.set(atIndex, makeMetadata(label, value));
    setDirty(true);
  }

  @Override
  public boolean containsMetadata(String name) {
    for (MetadataRecord record : metadata) {
      // Names are compared exactly; a null name never matches, and since addMetadata allows
      // duplicates the first match is enough.
      if (record.getName().equals(name))
        return true;
    }
    return false;
  }

  @Override
  public void removeMetadata(MetadataRecord record) {
    // Only the first equal record is removed, and the project is marked dirty even when nothing
    // matched.
    metadata.remove(record);
    setDirty(true);
  }
}
