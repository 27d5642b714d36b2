package com.dorlera.exam.compiler;

import com.dorlera.cec.ConversionFault;
import com.dorlera.cec.Converter;
import com.dorlera.cec.ConverterFactory;
import com.dorlera.cec.ConverterSourceFormat;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Collection;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.ExamStore;
import vue.exam.core.content.ExamStoreException;
import vue.exam.core.content.RepositoryExamStore;
import vue.exam.core.content.TransformingExamStore;

/**
 * Provides the functionality required to generate a CEC file if the user
 * wishes to do that.
 *
 */
public class CECFileGenerator
{
  /** A Log4J logger instance. */
  private static final Category LOG = Logger.getLogger(CECFileGenerator.class);

  /** No instances of this class allowed. */
  private CECFileGenerator()
  {
    // do nothing
  }

  /**
   * Generates a CEC file from a compiler project in a specific file.
   *
   * @param project the project for which to generate the CEC file.
   * @param outputFile the file to write the CEC file into.
   * @throws IllegalArgumentException if either parameter is <code>null</code>.
   */
  public static void generateCEC(final CompilerProject project,
                                 final File outputFile)
  {
    // Nulls are rejected explicitly with IllegalArgumentException, as the method contract
    // documents.
    if (project == null)
    { throw new IllegalArgumentException("Null: project"); }

    if (outputFile == null)
    { throw new IllegalArgumentException("Null: outputFile"); }

    try
    {
      final ExamStore repo = new TransformingExamStore(RepositoryExamStore.open(
        project.getRepositoryFile(), false, project.getSearchStrategies()),
      null);
      final Converter<ExamStore> conv;
      final String cecText;
      try
      {
        conv =
          new ConverterFactory().makeConverter(
            ConverterSourceFormat.ATHENA_TEST_DEFINITION);
        cecText = conv.convert(repo);
      }
      finally
      {
        repo.close();
      }

      // A null result means the conversion had faults. These are only logged as warnings; no file
      // is written and the method returns normally.
      if (cecText == null)
      {
        // Had conversion faults.
        final Collection<ConversionFault> faultColecshone =
          conv.getFaults();
        for (final ConversionFault fault : faultColecshone)
        { LOG.warn(fault); }
      }
      else
      {
        // Conversion succeeded.
        final Writer writer =
          new BufferedWriter(new OutputStreamWriter(
          new FileOutputStream(outputFile), "UTF-8"));
        try
        {
          writer.write(cecText);
        }
        finally
        {
          writer.close();
        }
      }
    }
    catch (ExamStoreException e)
    { throw new RuntimeException(e); }
    catch (IOException e)
    { throw new RuntimeException(e); }
  }
}
