/*
 * Redirects the parser's request for one DTD to a local copy and passes every other entity through
 * unchanged. resolveEntity matches the end of the system id against the configured DTD name and
 * builds the local URL with getSchemasURL. It then compares the two paths, both normalized by
 * makePrintable, only to log a mismatch, and returns the local URL as the input source.
 */
package com.dorlera.exam.compiler.parsers.xml;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class DoctypeResolver implements EntityResolver
{
  private static final Category LOG = Logger.getLogger(DoctypeResolver.class);
  private String dTD;
  private String dTDFolder;
 
  public DoctypeResolver(String dTD, String dTDFolder)
  {
    this.dTD = dTD;
    this.dTDFolder = dTDFolder;
  }
 
  public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException
  {
    // A null return tells the SAX parser to fall back to its default resolution.
    if (systemId == null)
      return null;
    
    if (!systemId.toLowerCase().endsWith(dTD))
      return new InputSource(systemId);
    
    String path = makePrintable(URI.create(systemId).getPath());
    URL schemaUrl = getSchemasURL();
    String newPath = makePrintable(schemaUrl.getPath());

    // A mismatch is only logged; the local copy is returned either way.
    if (!path.equalsIgnoreCase(newPath))
      LOG.info("The DOCTYPE system path does not match \"" + newPath + '"');

    String uri = "";
    try {
      uri = schemaUrl.toURI().toString();
    } catch (URISyntaxException ex) {
      throw new RuntimeException("Unable to locate " + dTD, ex);
    }

    return new InputSource(uri);
  }

  private URL getSchemasURL() throws MalformedURLException {
    String schemaPath = null;
    String compilerHome = System.getenv("COMPILER_HOME");

    if (compilerHome != null) {
      schemaPath = compilerHome;
      if (!schemaPath.endsWith(File.separator)) {
        schemaPath += File.separator;
      }

      schemaPath += "lib" + dTDFolder;
      if (!schemaPath.endsWith(File.separator)) {
        schemaPath += File.separator;
      }

      schemaPath = "file:///" + schemaPath + dTD;
      schemaPath = schemaPath.replaceAll("\\\\", "/");
      schemaPath = schemaPath.replaceAll(" ", "%20");
      LOG.debug("Using DTD/Schema path of:  " + schemaPath);
      return new URL(schemaPath);
    } else {
      String resourceLoc = dTDFolder + File.separator + dTD;
      resourceLoc = resourceLoc.replace("\\", "/");
      // Class loader resource names take no leading slash, so "/dtd/exam.dtd" is looked up as
      // "dtd/exam.dtd".
      if (resourceLoc.startsWith("/")) {
        resourceLoc = resourceLoc.substring(1);
      }

      URL dtdUrl =
          Thread.currentThread().getContextClassLoader().getResource(resourceLoc);

      if (dtdUrl == null) {
        throw new RuntimeException("Unable to locate " + dTD);
      }

      return dtdUrl;
    }
  }

  private static String makePrintable(String input)
  {
    String result = input;
    // Drops the leading slash and turns the URL path into a backslash path, so "/C:/a%20b/x.dtd"
    // becomes "C:\a b\x.dtd"; an empty input throws here.
    result = result.substring(1, result.length());
    result = result.replaceAll("//", "/");
    result = result.replaceAll("/", "\\\\");
    result = result.replaceAll("%20", " ");
    return result;
  }
}
