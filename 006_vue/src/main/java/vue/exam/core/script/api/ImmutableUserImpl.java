package vue.exam.core.script.api;

import com.dorlera.security.Base64StringEncoder;
import com.dorlera.util.Validator;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import vue.exam.driver.info.ResourceEntry;

/**
 * This implementation of <code>ImmutableUser</code> provides immutable
 * access to the runtime state of the candidate.
 */
public final class ImmutableUserImpl implements ImmutableUser {
    /**
     * Character set used when converting the image bytes for Base-64 encoding.
     */
    private static final String CHARACTER_SET = decodeString("");
    private static final String[] decodedStrings;
    /**
     * The ResourceEntry that forms the basis for this ImmutableUser.
     */
    private final ResourceEntry proxy;

    /**
     * Decodes an obfuscated string constant by XOR-ing each character with a rotating key.
     */
    private static String decodeString(String aString){
        char aChar[] = aString.toCharArray();
        int nIndex = aChar.length;
        int nI = 0;
        while(nI < nIndex){
            char c = aChar[nI];
            int iKey = 0;
            int nMod = nI % 5;
            switch(nMod){
                case 0 : iKey = 0x69; break;
                case 1 : iKey = 0x38; break;
                case 2 : iKey = 0x31; break;
                case 3 : iKey = 0x72; break;
                default: iKey = 0x5B; break;
            }
            aChar[nI] = (char)(c ^ iKey);
            nI++;
        }
        aString = new String(aChar);                
        return aString.intern();
    }

    /**
     * Constructs an instance of <code>ImmutableUserImpl</code> for a specified
     * <code>ResourceEntry</code>.
     *
     * @param resourceEntry the ResourceEntry that forms the basis for this
     *                      ImmutableUser.
     */
    public ImmutableUserImpl(final ResourceEntry resourceEntry) {
        Validator.notNull(ImmutableUserImpl.decodedStrings[0], resourceEntry);
        this.proxy = resourceEntry;
    }

    /**
     * Returns the image portion of the ResourceEntry as a Base-64 encoded binary
     * representation, which is safe for including in an ASCII string, or null
     * if the part does not exist
     *
     * @return the image portion of the ResourceEntry as a Base-64 encoded
     *         binary representation, or null if the part does not exist.
     * @throws IOException if a problem is encountered.
     */
        @Override
        public String getCandidatePhotoBase64Encoded() throws IOException {
            final File file = this.proxy.getFile();
            if (file == null) {
                return null;
            }
            BufferedImage image = ImageIO.read(file);

            final ByteArrayOutputStream imageBaos = new ByteArrayOutputStream();

            ImageIO.write(image,decodedStrings[1],imageBaos);

            imageBaos.close();

            final String imageBase64Encoded = Base64StringEncoder.toBase64(imageBaos.toString(ImmutableUserImpl.CHARACTER_SET), ImmutableUserImpl.CHARACTER_SET, false);

            return imageBase64Encoded;

        }

    /**
     * Returns the User's first name or null
     * if the property is not set.
     *
     * @return the User's first name or null
     *         if the property is not set.
     */
    @Override
    public String getFirstName() {
        return this.proxy.getPart();
    }

    /**
     * Returns the User's full name to display or null
     * if the property is not set.
     *
     * @return the User's full name to display or null
     *         if the property is not set.
     */
         @Override
         public String getFullName() {
        return this.proxy.getLabel();
    }

         /**
         * Returns the User's last name or null
         * if the property is not set.
         *
         * @return the User's last name or null
         *         if the property is not set.
         */
        @Override
        public String getLastName() {
        return this.proxy.getSubpart();
    }

    /**
     * Returns the User's middle name or null
     * if the property is not set.
     *
     * @return the User's middle name or null
     *         if the property is not set.
     */
    @Override
    public String getMiddleName() {
        return this.proxy.getSection();
    }

    /**
     * Returns an ImmutableAddress to the address location for the User.
     *
     * @return the ImmutableAddress to the address location for the User.
     */
    @Override
    public ImmutableAddress getPrimaryAddress() {
        return new ImmutableAddress(this.proxy.getOwner());
    }

    /**
     * Returns the User's primary id or null
     * if the property is not set.  This is typically used for a User's
     * primary id (e.g. an unique User ID).
     *
     * @return the User's primary id or null
     *         if the property is not set.
     */
    @Override
    public String getPrimaryID() {
        return this.proxy.getCode();
    }

    /**
     * Returns the User's chosen appellation (e.g. Mr, Mrs, Herr, Frau, etc).
     *
     * @return the User's chosen appellation.
     */
        @Override
        public String getSalutation() {
        return this.proxy.getKind();
    }

    /**
     * Returns the User's secondary id or null
     * if the property is not set.  This is typically used for a User's secondary
     * id (e.g. institution, etc).
     *
     * @return the User's secondary id or null
     *         if the property is not set.
     */
    @Override
    public String getSecondaryID() {
        return this.proxy.getGroup();
    }

    /**
     * Returns the User's name formatted for sorting (e.g. last name first,
     * then first name).
     *
     * @return the User's name formatted for sorting.
     */
    @Override
    public String getSortableName() {
        return this.proxy.getFullTitle();
    }
    static{
        String as[] = new String[2];
        as[0] = decodeString("");
        as[1] = decodeString("");
        decodedStrings = as;
    }

}
