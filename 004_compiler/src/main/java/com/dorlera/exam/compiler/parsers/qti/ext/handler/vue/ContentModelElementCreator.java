package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.xml.Element;

/**
 * Creates the content model objects for mapped elements.
 */
public interface ContentModelElementCreator {

  /**
   * Allows for setting up additional information about the node that
   * was just created.
   *
   * @param element - the <code>Element</code> node being processed
   * @param context - the <code>QTIParserContext</code>
   */
  void completeObjectForContentModel(Element element, QTIParserContext context);
  /**
   * Does the actual work of building a vue node.
   *
   * @param element - the <code>Element</code> node being processed
   * @param context - the <code>QTIParserContext</code>
   * @param logger - the <code>Logger</code> for reporting progress and/or errors.
   */
  void createObjectForContentModel(Element element,
                                   QTIParserContext context,
                                   Logger logger);

  /**
   * Update the documentation for the elements handled.
   *
   * @param rDoc
   */
  void updateDocumentation(QTIDocumentation rDoc);

}
