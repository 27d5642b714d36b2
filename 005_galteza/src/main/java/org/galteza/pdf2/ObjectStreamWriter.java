package org.galteza.pdf2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import org.galteza.util.CountingOutputStream;
import org.galteza.util.SeekableInputStream;
import org.galteza.util.SemiSeekableInputStream;

/**
 * Store a list of small objects together in a single object stream.
 */
class ObjectStreamWriter extends PDFStream {

  private int objNum;
  private int objectCount;
  private ObjectWriter writer;
  private Cache.Entry cacheEntry;
  private ByteArrayOutputStream headerBuffer;
  private CountingOutputStream countingStream;

  private int[] offsets = null;
  private int readIndex; // index next to be returned
  private PostScriptLexer reader;
  private ObjectParser parser;

  ObjectStreamWriter(ObjectWriter w) {
    super();
    writer = w;
    put("Type", PdfName.valueOf("ObjStm"));
    // Object data is gathered in a cache entry and the header kept apart, since First is the
    // header's length and is known only once every object is written.
    cacheEntry = ContentStreamWriter.cache.newEntry(10000);
    OutputStream out = cacheEntry.getOutputStream();
    countingStream = new CountingOutputStream(out);
    headerBuffer = new ByteArrayOutputStream();
    w.addObjectStream(this);
    // This stream's own object number is the container number in each type-2 xref entry.
    objNum = w.getIndirectObject(this).getNumber();
  }

  ObjectStreamWriter(PDFStream stm, ObjectWriter writer, OutputProfile optimisations) throws IOException {
    super(stm);
    final int N=getEntryCount(); // this is the "N" entry in the object
    // The upper bound keeps N*2 from overflowing an int.
    if (N < 0 || N > Integer.MAX_VALUE/2) throw new IOException("Invalid object stream entry count "+N);
    final int total = N*2;
    // grow the table as entries are actually read, rather than trusting N up front
    offsets = new int[Math.min(total, 1024)];
    InputStream in = getInputStream();
    if (in instanceof SeekableInputStream) {
      reader = new PostScriptLexer((SeekableInputStream)in);
    } else {
      reader = new PostScriptLexer(new SemiSeekableInputStream(in, 4096));
    }
    parser = new ObjectParser(reader, writer, optimisations, null);
    objNum = 0;

    final int first = getNumber("First").intValue();
    for (int i=0;i<total;i++) {
      // Capacity doubles, capped at total. For N=5000 it goes 1024, 2048, 4096, 8192, then 10000.
      if (i == offsets.length) offsets = Arrays.copyOf(offsets, (int)Math.min((long)total, offsets.length*2L));
      offsets[i] = reader.nextToken().parseInt();
      // The header holds pairs of object number and offset. Offsets are made absolute here, so
      // First 40 and offset 12 give 52.
      if ((i&1) == 1) // odd offsets are relative to "First"
        offsets[i] += first;          
    }
  }

  void writeEntry(ObjectWriter.IndirectObject obj, ObjectWriter.XrefWriter xref) throws IOException {
    // Type 2 entry: the containing stream's number and this object's index within it.
    xref.addEntry(obj.getNumber(), 2, objNum, objectCount);
    // The offset is relative to the start of the object data, which is what the header records.
    obj.setOffset(countingStream.tell());
    obj.getValue().writeTo(writer, countingStream, null, 0, 0);
    PDFObject.writeString(""+obj.getNumber()+" "+obj.getOffset()+"\n", headerBuffer);
    countingStream.write('\n');
    objectCount++;
  }

  int getObjectCount() { return objectCount; }

  void writeObjectStream(CountingOutputStream out, ObjectWriter.XrefWriter xref, EncryptionHandler eh) throws IOException {
    countingStream.close();
    headerBuffer.close();
    // N and First are set only now, after every entry has been written.
    put("N", PDFNumber.valueOf(objectCount));
    put("First", PDFNumber.valueOf(headerBuffer.size()));
    // Stream data is the header followed by the cached object data
    ContentStreamWriter contentWriter = new ContentStreamWriter(this);
    try {
      headerBuffer.writeTo(contentWriter);
      PDFObject.copy(cacheEntry.getInputStream(), contentWriter);
      contentWriter.complete();
    } finally {
      contentWriter.close();
    }
    ObjectWriter.IndirectObject obj = writer.getIndirectObject(this);
    obj.setOffset(out.tell());
    xref.addEntry(obj.getNumber(), 1, out.tell(), obj.getGeneration());
    out.write(""+obj.getNumber()+" "+obj.getGeneration()+" obj\n");
    obj.getValue().writeTo(writer, out, eh, obj.getNumber(), obj.getGeneration());
    out.write("\nendobj\n");
  }

  /**
   * Get the number of objects in the ObjectStream
   *
   * @return the number of embedded objects
   */
  int getEntryCount() { return getNumber("N").intValue(); }

  /**
   * Get the object number of an object in the stream, by its index
   * in the stream.
   */
  int getOffset(int i) { 
    return offsets[i*2];
  }

  /**
   * Return the next object from the stream
   */
  PDFObject nextObject() throws IOException {
    // Skip forward to the object's recorded start. readIndex advances once per call, so objects
    // are read in stream order.
    int end = offsets[readIndex*2+1];
    while (reader.tell() < end) {
      reader.readeof();
    }
    readIndex++;
    return parser.readObject();
  }

  /**
   * Release the data associated with the object
   */
  void release() throws IOException { 
    reader.close();
    // After release, neither getOffset nor nextObject can be used.
    offsets = null; 
  }

}
