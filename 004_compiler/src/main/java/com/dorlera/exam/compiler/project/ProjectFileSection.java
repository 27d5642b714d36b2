package com.dorlera.exam.compiler.project;

import com.dorlera.xfile.SectionDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Enumerates the section components of an CPF.
 *
 */
public enum ProjectFileSection {
  /**
   * CustomDefinitionMap section descriptor.
   */
  CUSTOM_DEFINITION_DATA(
      new SectionDescriptor(
          "CustomDefinitionDataMap",
          false,
          false,
          "nRecords")),
  /**
   * Metadata section descriptor.
   */
  METADATA(
      new SectionDescriptor(
          "Metadata",
          false,
          false,
          "nRecords")),
  /**
   * Options section descriptor.
   */
  OPTIONS(
      new SectionDescriptor(
          "Options",
          false,
          false,
          null)),
  /**
   * Search section descriptor.
   */
  SEARCH(
      new SectionDescriptor(
          "Search",
          false,
          true,
          "nRecords")),
  /**
   * SourceFiles section descriptor.
   */
  SOURCE_FILES(
      new SectionDescriptor(
          "SourceFiles",
          false,
          true,
          "nFiles")),
  /**
   * SubstitutionTokens section descriptor.
   */
  SUBSTITUTION_TOKENS(
      new SectionDescriptor(
          "SubstitutionTokens",
          false,
          false,
          null));

  /**
   * Set only by the constructor.
   */
  private SectionDescriptor descriptor;

  /**
   * Constructs a new ProjectFileSection for the specified constant.
   *
   * @param sectionDescriptor section descriptor element
   */
  ProjectFileSection(SectionDescriptor sectionDescriptor) {
    this.descriptor = sectionDescriptor;
  }

  /**
   * Gets section descriptors for all the CPF sections.
   *
   * @return array of section descriptors
   */
  public static SectionDescriptor[] allDescriptors() {
    List<SectionDescriptor> descriptors = new ArrayList<SectionDescriptor>(values().length);
    for (ProjectFileSection section : values()) {
      descriptors.add(section.getDescriptor());
    }

    return descriptors.toArray(new SectionDescriptor[descriptors.size()]);
  }

  /**
   * Gets the descriptor for this CPF section.
   *
   * @return section descriptor
   */
  public SectionDescriptor getDescriptor() {
    return this.descriptor;
  }
}
