package org.galteza.pdf2;

import java.io.IOException;
import java.io.OutputStream;

import org.galteza.util.BackedInputStream;

/**
 * A store for blocks of data, each of which is held in an {@link Entry}.
 */
public interface Cache {

    /**
     * Create a new {@link Entry} object.
     * 
     * @param size the initial size of the Entry
     */
    public Entry newEntry(int size);
    
    /**
     * An Entry in this Cache.
     */
    public interface Entry {

        /**
         * Get an OutputStream that can be used to populate this Entry
         */
        public OutputStream getOutputStream();
    
        /**
         * Get an InputStream from which the data in this entry 
         * can be read.
         */
        public BackedInputStream getInputStream();
    
        /**
         * Write this data to "out".
         */
        public void writeTo(OutputStream out) throws IOException;
     
        /**
         * Get the size of this Entry in bytes
         */
        public int size();
    
        /**
         * Create a new Entry with the same data as this one 
         * but which operates independently.
         */
        public Entry cloneEntry();
    
        /**
         * Close this Entry.
         */
        public void close();
    
    }

}
