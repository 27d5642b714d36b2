/*
 * Turns an element's x and y attributes into a java.awt.Point and adds it to an array attribute of
 * the current content node. The attribute key comes from setParentAttributeKey, which must be
 * called before createObjectForContentModel or updateDocumentation use it.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.xml.Element;

import java.awt.Point;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;

/**
 * Creates a <code>Point</code> from the x and y attributes and adds it to the
 * current node.
 */
public class ContentModelElementCreatorPoint
    implements ContentModelElementCreator {

  /** The attribute of the parent node that receives the points. */
  private AttributeKey parentAttributeKey;

  /** constructor */
  public ContentModelElementCreatorPoint() {
  }

  public void completeObjectForContentModel(Element element,
                                            QTIParserContext context) {
    // Do nothing
  }

  public void createObjectForContentModel(Element element,
                                          QTIParserContext context,
                                          Logger logger) {

    Map<String,String> attributes = element.getAttributes();

    // Each coordinate is parsed as a double and truncated toward zero, so "12.7" gives 12 and
    // "-3.9" gives -3; a missing attribute makes Double.valueOf throw NullPointerException.
    int px = Double.valueOf(attributes.get("x")).intValue();
    int py = Double.valueOf(attributes.get("y")).intValue();
    Point point = new Point(px,py);

    ContentNode aParentNode = context.getCurrentContentNode();
    // The point goes into the array attribute named by parentAttributeKey on the node that
    // encloses this element.
    context.addToAttributeArray(aParentNode, parentAttributeKey, point);
  }

  /**
   * @param attributeKeyId
   */
  public void setParentAttributeKey(AttributeKey attributeKeyId) {
    parentAttributeKey = attributeKeyId;
  }

  public void updateDocumentation(QTIDocumentation doc) {
    // The cast selects the Object overload of String.valueOf, so a null default is documented as
    // "null".
    doc.setDefault(parentAttributeKey.toString(), String.valueOf((Object) parentAttributeKey.getDefault()), null);
  }
}
