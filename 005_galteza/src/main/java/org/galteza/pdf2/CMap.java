package org.galteza.pdf2;

import java.io.Serializable;
import java.util.TreeMap;

/**
 * A character map: codes to CIDs (or glyphs), and CIDs to the Unicode text they show.
 */
class CMap implements Serializable {

    static final long serialVersionUID = 1L;
    private final TreeMap<Integer,Integer> cids = new TreeMap<Integer,Integer>();
    private final TreeMap<Integer,String> unicode = new TreeMap<Integer,String>();
    private String name;
    private CMap alternate;

    CMap() {
    }

    String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    /** The map used instead of this one where it doesn't apply, e.g. a non-UTF-16 variant */
    CMap getAlternate() {
        return alternate != null ? alternate : this;
    }

    void setAlternate(CMap alternate) {
        this.alternate = alternate;
    }

    void setCID(int code, int cid) {
        cids.put(code, cid);
    }

    /** The CID for a code, or 0 */
    public int getCID(int code) {
        Integer c = cids.get(code);
        return c == null ? 0 : c.intValue();
    }

    /** The glyph for a code: the same map read as code to glyph */
    int getGlyph(int code) {
        return getCID(code);
    }

    /** Whether the bytes read so far (the code and its length) make up a whole code */
    public boolean isCompleteCode(int code, int length) {
        return length >= 1;
    }

    int getMaxCode() {
        return cids.isEmpty() ? 0 : cids.lastKey();
    }

    int size() {
        return cids.size();
    }

    void setUnicode(int cid, String text) {
        unicode.put(cid, text);
    }

    /** The Unicode text a CID shows, or null */
    String getUnicode(int cid) {
        return unicode.get(cid);
    }

    /** The identity map, "Identity-H": two-byte codes, each its own CID */
    static CMap getIdentity(String name) {
        return new IdentityCMap(name);
    }
}
