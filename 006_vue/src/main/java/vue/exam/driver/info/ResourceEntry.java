package vue.exam.driver.info;

import com.dorlera.util.StringUtil;

import java.io.File;

public final class ResourceEntry {
    /*
     * XOR key of the masked separator string.
     */
    private static final int[] STRING_KEY = { 113, 43, 79, 19, 4 };

    /*
     * Separator placed between the subpart and the rest of the full title.
     */
    private static final String TITLE_SEPARATOR = decode( "" );

    /*
     * Reference to the owner of this resource.
     */
    private final InfoOwner owner;
    /*
     * The code of the resource.
     */
    private final String code;
    /*
     * The kind of the resource.
     */
    private final String kind;
    /*
     * The part name.
     */
    private final String part;
    /*
     * Part, section and subpart joined by blanks.
     */
    private final String label;
    /*
     * Subpart, followed by the separator, part and section.
     */
    private final String fullTitle;
    /*
     * The subpart name.
     */
    private final String subpart;
    /*
     * The section name.
     */
    private final String section;
    /*
     * The group of the resource.
     */
    private final String group;
    /*
     * The actual file.
     */
    private final File file;

    /**
     * Base constructor to initialize the new entry.
     *
     * @param _code
     *         the code
     * @param _group
     *         the group
     * @param _kind
     *         the kind
     * @param _part
     *         a part name
     * @param _section
     *         a section name
     * @param _subpart
     *         a subpart name
     * @param _owner
     *         a reference to the entry owner
     * @param _file
     *         the physical file
     */
    public ResourceEntry ( final String _code,
                           final String _group,
                           final String _kind,
                           final String _part,
                           final String _section,
                           final String _subpart,
                           final InfoOwner _owner,
                           final File _file ) {
        super();

        code = StringUtil.asString( _code );
        group = StringUtil.asString( _group );
        kind = StringUtil.asString( _kind );
        part = StringUtil.asString( _part );
        section = StringUtil.asString( _section );
        subpart = StringUtil.asString( _subpart );
        owner = _owner;
        file = _file;

        // Build up the label and the full title
        String tempLabel = "";
        String tempFullTitle = "";
        if ( !StringUtil.isEmpty( _part ) ) {
            tempLabel = ( tempLabel + ' ' + _part ).trim();
            tempFullTitle = ( tempFullTitle + ' ' + _part ).trim();
        }

        if ( !StringUtil.isEmpty( _section ) ) {
            tempLabel = ( tempLabel + ' ' + _section ).trim();
            tempFullTitle = ( tempFullTitle + ' ' + _section ).trim();
        }

        if ( !StringUtil.isEmpty( _subpart ) ) {
            tempLabel = ( tempLabel + ' ' + _subpart ).trim();
            if ( _subpart.trim().length() > 0 ) {
                tempFullTitle = ( _subpart + TITLE_SEPARATOR + tempFullTitle ).trim();
            }
        }

        label = tempLabel;
        fullTitle = tempFullTitle;
    }

    /*
     * Reverses the XOR masking of a stored string.
     */
    private static String decode ( final String _encoded ) {
        final char[] chars = _encoded.toCharArray();
        for ( int index = 0; index < chars.length; index++ ) {
            chars[ index ] = ( char ) ( chars[ index ] ^ STRING_KEY[ index % STRING_KEY.length ] );
        }
        return new String( chars ).intern();
    }

    /**
     * Returns the resource file.
     *
     * @return the resource file
     */
    public File getFile () {
        return file;
    }

    /**
     * Returns the part name of this resource.
     *
     * @return the part name
     */
    public String getPart () {
        return part;
    }

    /**
     * Returns the label associated with this resource.
     *
     * @return the label
     */
    public String getLabel () {
        return label;
    }

    /**
     * Returns the subpart name of this resource.
     *
     * @return the subpart name
     */
    public String getSubpart () {
        return subpart;
    }

    /**
     * Returns the section name of this resource.
     *
     * @return the section name
     */
    public String getSection () {
        return section;
    }

    /**
     * Returns the owner of this resource.
     *
     * @return the owner
     */
    public InfoOwner getOwner () {
        return owner;
    }

    /**
     * Returns the code of this resource.
     *
     * @return the code
     */
    public String getCode () {
        return code;
    }

    /**
     * Returns the kind of this resource.
     *
     * @return the kind
     */
    public String getKind () {
        return kind;
    }

    /**
     * Returns the group of this resource.
     *
     * @return the group
     */
    public String getGroup () {
        return group;
    }

    /**
     * Returns the full title of this resource.
     *
     * @return the full title
     */
    public String getFullTitle () {
        return fullTitle;
    }
}
