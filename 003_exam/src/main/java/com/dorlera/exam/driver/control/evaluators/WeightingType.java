package com.dorlera.exam.driver.control.evaluators;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.NoSuchElementException;

import vue.exam.core.content.StreamDecoder;
import vue.exam.core.content.StreamEncoder;
import vue.exam.core.content.StreamException;
import vue.exam.core.content.Streamable;
import vue.type.SelectorEnumeration;

/**
 * Only ITEM and NONE exist, because the constructor is private.
 */
public final class WeightingType extends SelectorEnumeration implements Streamable {
	public static final WeightingType ITEM = new WeightingType("item", "Item Weighting");
	public static final WeightingType NONE = new WeightingType("none", "No Weighting");
	
    private static final int STREAM_VERSION = 0;
    /**
     * These must be declared after ITEM and NONE, since static fields initialise in order and an
     * earlier list would hold nulls. Any new constant must be added here, or lookup and unstream
     * cannot find it.
     */
    private static final Collection<WeightingType> selectors = Arrays.asList(new WeightingType[]{
    		WeightingType.ITEM, WeightingType.NONE});
        
    /**
     * Private constructor for defining the set of weighting selectors.
     * @param type type used for internal processing.
     * @param display display string
     */
    private WeightingType(String type, String display) {
        super(type, display);
    }
    
    /**
     * Returns the WeightingType associated with the argument type string.
     * @param type must exist within the collection of type strings.
     * @return the selector associated with the argument type string.
     */
    public static WeightingType selectorFromString(String type) {
        return (WeightingType) selectorFromString(Collections.enumeration(selectors), type);
    }
    
    /** 
     * Write this WeightingType instance to the argument output stream.
     *
     * @param encoder non-null stream encoder.
     * @exception IllegalArgumentException thrown if argument is null.
     */
    public void stream(StreamEncoder encoder) {
        
        if (encoder == null) {
            throw new IllegalArgumentException("Null: encoder.");
        }
        // The string written here must be one selectorFromString recognises, or unstream fails for
        // this value.
        encoder.encodeType(this.getClass(), STREAM_VERSION).encodeString(toString());
    }
    
    /**
     * Returns a WeightingType instance streamed from the argument input stream.
     *
     * @param decoder non-null input stream decoder.
     * @param streamVersion stream version for compatibility purposes.
     * @return streamed instance.
     * @exception IllegalArgumentException thrown if the decoder is null.
     * @exception StreamException thrown if decode fails.
     */
    public static WeightingType unstream(StreamDecoder decoder, int streamVersion) throws StreamException {
        
        if (decoder == null) {
            throw new IllegalArgumentException("Null: decoder.");
        }
        // Only version 0 is accepted. Changing STREAM_VERSION makes previously written streams
        // unreadable.
        if (streamVersion != STREAM_VERSION) {
            throw new StreamException("Incompatible version: Expected " + STREAM_VERSION + "; got " + streamVersion + ".'");
        }
        try {
            return selectorFromString(decoder.decodeString());
        } catch (NoSuchElementException exception) {
            throw new StreamException("Failed to unstream object instance.", exception);
        }
    }
}
