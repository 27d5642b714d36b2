package com.dorlera.exam.compiler;

import com.dorlera.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * The various types of repositories supported by the QTI Compiler system. The
 * id is passed on when the exam store is created.
 */
public enum RepositoryType
{
    /** The unsecure demo repository type. */
    ARCHIVE("ArchiveRepository") {
        // toString gives a display label, not the id. Use getID and fromID for anything stored or
        // parsed.
        @Override
        public String toString()
        {
            return "Demo - Unsecure";
        }
    },
    /** The secure test center repository type. */
    CENTER("CenterRepository") {
        @Override
        public String toString()
        {
            return "Test Center - Secure";
        }
    };

    /**
     * Built once from every member's id. Ids must be unique, or a later member replaces an earlier
     * one in the lookup.
     */
    private static final Map<String, RepositoryType> idToMemeber;
    static {
        idToMemeber = new HashMap<>();
        for(final RepositoryType code : values()) {
            idToMemeber.put(code.getID(), code);
        }
    }

    private String id;

    private RepositoryType(final String id)
    {
        if(id == null) {
            throw new IllegalArgumentException("Null: id");
        }

        this.id = id;
    }

    /**
     * @return the id, not null
     */
    public String getID()
    {
        return id;
    }

    /**
     * Gets the member with the given <code>id</code>.
     *
     * @param id not null or empty
     *
     * @return the member, not null
     * @throws NoSuchElementException if the given <code>id</code> does not
     *     correspond to a member of the enum
     */
    public static RepositoryType fromID(final String id)
    {
        // A null or empty id raises IllegalArgumentException, and an unknown id raises
        // NoSuchElementException. The match is case-sensitive.
        if(StringUtil.isEmpty(id)) {
            throw new IllegalArgumentException("Null: id");
        }

        final RepositoryType result = idToMemeber.get(id);
        if(result == null) {
            throw new NoSuchElementException("Invalid Repository Code: " + id);
        }

        return result;
    }
}
