/*
 * Holds one parsed XML element: its namespace URI, local and qualified names, an attribute map,
 * and its character data in two buffers. Text added with appendPCData goes raw into one buffer.
 * Unless the caller has set the CDATA flag, it also goes entity-escaped into the other, so
 * setInCDATA must be called before CDATA content is appended. getPCData returns the escaped form
 * and getPCData(false) the raw form.
 */
package com.dorlera.exam.compiler.parsers.xml;

import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import java.util.HashMap;
import java.util.Map;

import vue.exam.core.util.CaseInsensitiveMap;

public class Element {
  private final String uri;
  private final String localName;
  private final String qualifiedName;
  private final Map<String, String> attributes;
  /**
   * Escaped text; setPCData writes into it unescaped, so only appended text is ever escaped.
   */
  private StringBuilder pcData = new StringBuilder();
  /** The text as given, unescaped, for getPCData(false). */
  private final StringBuilder rawPCData = new StringBuilder();
  private boolean inCDATA;
  private static final Map<Character, String> CHARACTER_REPLACMENTS = new HashMap<Character, String>(4);

  /**
   * Start line and column must be at least 1 but are only checked, not stored.
   */
  public Element(String uri, String localName, String qualifiedName,
      Map<String, String> attributes, int startLine, int startColumn) {
    if (uri == null) throw new IllegalArgumentException("Null: uri");
    if (localName == null) throw new IllegalArgumentException("Null: localName");
    if (StringUtil.isEmpty(qualifiedName))
      throw new IllegalArgumentException("Empty: qualifiedName");
    if (attributes == null) throw new IllegalArgumentException("Null: attributes");

    if (startLine < 1) {
      throw new IllegalArgumentException("Invalid Start Line");
    }
    if (startColumn < 1) {
      throw new IllegalArgumentException("Invalid Start Column");
    }

    this.uri = uri;
    this.localName = localName;
    this.qualifiedName = qualifiedName;
    this.attributes = new CaseInsensitiveMap(attributes);
  }

  public void addAttribute(String attributeName, String value) {
    Validator.notEmpty("attributeName", attributeName);
    Validator.notNull("value", value);
    attributes.put(attributeName, value);
  }

  public String getAttributeValue(String attributeName) {
    if (StringUtil.isEmpty(attributeName))
      throw new IllegalArgumentException("Empty: attributeName");

    return attributes.get(attributeName);
  }

  public String getAttributeValue(String attributeName, String defaultValue) {
    // Falls back to the default when the attribute is absent or maps to null; an empty name still
    // throws.
    String result = getAttributeValue(attributeName);
    if (result == null) {
      result = defaultValue;
    }

    return result;
  }

  public Map<String, String> getAttributes() {
    return new CaseInsensitiveMap(attributes);
  }

  public String getLocalName() {
    return this.localName;
  }

  /**
   * Replaces the four characters mapped below with entities, so "a<b" becomes "a&lt;b". The
   * apostrophe is left as is, and null returns null.
   */
  public static String escape(String text) {
    if (text == null) return null;

    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < text.length(); i++)
      builder.append(replaceCharacter(text.charAt(i)));

    return builder.toString();
  }

  public String getPCData() {
    return this.pcData == null ? "" : this.pcData.toString();
  }

  public String getPCData(boolean escape) {
    return escape ? getPCData() : this.rawPCData.toString();
  }

  public String getQualifiedName() {
    return this.qualifiedName;
  }

  public String getURI() {
    return this.uri;
  }


  public void setPCData(String pcData) {
    // Both buffers get the given text as is; a null clears both.
    this.rawPCData.setLength(0);
    if (pcData != null) {
      this.pcData.replace(0, this.pcData.length(), pcData);
      this.rawPCData.append(pcData);
    } else {
      this.pcData.setLength(0);
    }
  }

  public void appendPCData(String pcData) {
    // Outside CDATA, appending "a<b" adds "a&lt;b" to the escaped buffer and "a<b" to the raw one;
    // inside CDATA both get "a<b". A null argument appends "null" to both.
    this.pcData.append(isInCDATA() ? pcData : escape(pcData));
    this.rawPCData.append(pcData);
  }

  public void setInCDATA(boolean cData) {
    this.inCDATA = cData;
  }

  public boolean isInCDATA() {
    return this.inCDATA;
  }

  @Override
    public String toString() {
    return this.qualifiedName;
  }

  private static String replaceCharacter(char ch) {
    // Characters without an entry in the table come back as a one-character string.
    String result = CHARACTER_REPLACMENTS.get(Character.valueOf(ch));
    if (result == null) {
      result = Character.toString(ch);
    }
    return result;
  }

  static {
    // The table is filled in this static block, which runs after the field declaration above and
    // before escape can be called.
    CHARACTER_REPLACMENTS.put(Character.valueOf('<'), "&lt;");
    CHARACTER_REPLACMENTS.put(Character.valueOf('>'), "&gt;");
    CHARACTER_REPLACMENTS.put(Character.valueOf('&'), "&amp;");
    CHARACTER_REPLACMENTS.put(Character.valueOf('"'), "&quot;");
  }
}
