package com.dorlera.exam.compiler.project;

import com.dorlera.util.Validator;

/**
 * Enumerates the field names of the Options section.
 *
 */
public enum OptionsSectionField {
  APP_DIR("AppDir"),
  ARCHIVE_ENABLED("ArchiveEnabled"),
  DEBUG_OUTPUT_ENABLED("DebugOutputEnabled"),
  ENCRYPTER("Encrypter"),
  ERROR_LIMIT("ErrorLimit"),
  EXAM_DEBUG_ENABLED("ExamDebugEnabled"),
  MEDIA_DIR("MediaDir"),
  PUBLISHED_CLIENT_VERSION("PublishedClientVersion"),
  PUBLISHED_EXAM_NAME("PublishedExamName"),
  PUBLISHED_GUID("PublishedGUID"),
  PUBLISHED_LANGUAGE_CODE("PublishedLanguageCode"),
  PUBLISHED_TRANSLATED_TITLE("PublishedTranslatedTitle"),
  PUBLISHED_TYPE("PublishedType"),
  REPOSITORY_PATH("RepositoryPath"),
  REPOSITORY_TYPE("RepositoryType"),
  RESOURCE_CONTAINER("ResourceContainer"),
  SCORING_INFORMATION_FILE("ScoringInformationFile");

  private final String fieldName;

  /**
   * Constructs a new OptionsSectionField for the specified constant.
   *
   * @param fieldName option field name
   */
  private OptionsSectionField(String fieldName) {
    this.fieldName = fieldName;
  }

  /**
   * Finds the member whose field name matches, ignoring case.
   *
   * @param field field name
   * @return matching member, or <code>null</code> if none matches
   */
  public static OptionsSectionField memberFromField(String field) {
    // Lookup is linear and ignores case. Null is rejected, and an unknown name returns null.
    Validator.notNull("field", field);
    for (OptionsSectionField element : values()) {
      if (field.equalsIgnoreCase(element.fieldName)) {
        return element;
      }
    }
    return null;
  }

  /**
   * This returns the project file name, not the constant name, so valueOf cannot parse it back;
   * use memberFromField for that.
   */
  @Override
  public String toString() {
    return this.fieldName;
  }
}
