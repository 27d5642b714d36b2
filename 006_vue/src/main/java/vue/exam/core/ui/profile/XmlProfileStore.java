/*
 * Persists user profiles in an XML file as children of one root element, one element per username
 * keyed by an id attribute, each holding one element per profile section and one child per field.
 * Reads go through parseProfile, which builds a SectionProfile whose section maps list every field
 * of the section, with null where nothing is stored. Writes go through writeProfileSections, which
 * merges a profile's values into an existing or new element. Each file operation reloads the whole
 * document, edits it in memory and writes it back, so the only state kept between calls is the
 * static names and defaults set once in the static initializer. Failures while reading or writing
 * surface as IllegalStateException wrapping the cause.
 */
package vue.exam.core.ui.profile;

import com.dorlera.util.Validator;
import com.dorlera.util.XMLUtil;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import vue.exam.ProfileStore;
import vue.exam.SectionProfile;

/**
 * XML-based store that manages a set of {@link Profile} objects.
 * It allows profiles to be created, deleted, renamed, modified, and enumerated from an XML file store.
 * Default profiles are filled out from a fixed set of default values.
 */
public final class XmlProfileStore implements ProfileStore
{
    /**
     * Default field values per section, read only by createDefaultProfile. The static initializer
     * can fill this map only because this declaration comes earlier in the text, so the map
     * already exists when values are put into it.
     */
    private static final Map<Profile.ProfileSection, Map<Enum<?>, String>> defaultValues =
            new EnumMap<Profile.ProfileSection, Map<Enum<?>, String>>(Profile.ProfileSection.class);
    /**
     * Tag name of each per-user element; it is also passed as the argument label when a profile is
     * checked for null.
     */
    private static final String profileElementName;
    /**
     * Attribute on each per-user element whose value is the username used for every lookup.
     */
    private static final String idAttributeName;
    /**
     * Fixed text set in the static initializer: index 0 labels file checks, 1 names the root
     * element, 2 prefixes the missing-file message, 3 labels username checks, 4 and 5 label the
     * old and new names in renames, and 6 and 7 label the element and document in
     * writeProfileSections.
     */
    private static final String[] strings;

    /**
     * Builds an unsaved profile by parsing with no element, so every field of every section is
     * null.
     */
    @Override
    public Profile createProfile(String username)
    {
        return parseProfile(username, null);
    }

    /**
     * Returns a {@code Profile} object that wraps the given {@code Element}.
     *
     * @param username {@code @NotNull} The username of the profile.
     * @param profiles (Nullable). The DOM element that wraps the profile data.
     * Can be {@code null} if the existing profile was not found, which would be the case
     * for newly added profiles.
     * @return The wrapped {@code Profile} object.
     */
    public static Profile parseProfile(String username, Element profiles)
    {
        Validator.notNull(strings[3], username);
        Profile wrapper = new SectionProfile(username);

        // Parse out each section's fields.
        for (Profile.ProfileSection section : Profile.ProfileSection.values())
        {
            // Each section gets an insertion-ordered map preloaded with all of its fields as null,
            // in the section's own field order, so the result holds a key for every field even
            // when nothing is stored.
            Map<Enum<?>, String> fields = new LinkedHashMap<Enum<?>, String>(section.getFields().size());
            for (Enum<?> field : section.getFields()) fields.put(field, null);

            // Copy any stored values.
            if (profiles != null)
            {
                Element sectionElement = XMLUtil.getChildElement(profiles, section.toString());
                if (sectionElement != null)
                {
                    NodeList fieldElements = sectionElement.getChildNodes();
                    // Text and comment nodes between field elements fail the instanceof check and
                    // are skipped.
                    for (int i = 0; i < fieldElements.getLength(); i++)
                        if (fieldElements.item(i) instanceof Element)
                        {
                            Element fieldEl = (Element) fieldElements.item(i);
                            // Children are matched to fields by tag name, so a stored field
                            // overwrites its null placeholder; a section element holding a single
                            // field child yields that field's text and null for every other field.
                            fields.put(section.getFieldFromString(fieldEl.getNodeName()), fieldEl.getTextContent());
                        }
                }
            }

            // Sections are set one call each, in enum order.
            wrapper.setSectionValues(section, fields);
        }

        return wrapper;
    }

    /**
     * Starts from an all-null profile with a blank username and replaces every section's map so no
     * field stays null.
     */
    @Override
    public Profile createDefaultProfile()
    {
        Profile profile = createProfile("");

        // Fill out the profile with the default values and empty strings for all other elements.
        for (Profile.ProfileSection section : Profile.ProfileSection.values())
        {
            // Looked up per section; a field with no entry in the section's default map falls back
            // to an empty string below.
            Map<Enum<?>, String> fields = defaultValues.get(section);

            Map<Enum<?>, String> fieldValues = new LinkedHashMap<Enum<?>, String>(section.getFields().size());
            for (Enum<?> fieldName : section.getFields())
            {
                String fieldValue = fields.get(fieldName);
                fieldValues.put(fieldName, fieldValue == null ? "" : fieldValue);
            }

            profile.setSectionValues(section, fieldValues);
        }

        return profile;
    }

    /**
     * Unlike loadAllProfiles, a missing file is an error here.
     */
    @Override
    public Profile loadProfile(File file, String username)
    {
        Validator.notNull(strings[0], file);
        Validator.notNull(strings[3], username);

        if (!file.exists()) throw new IllegalArgumentException(strings[2] + file.getAbsolutePath());

        try
        {
            Document profileDocument = XMLUtil.fileToDocument(file, false, false);
            // A document with no root, or with no element for this username, leaves profiles null,
            // so the call returns an all-null profile rather than failing.
            Element profiles = profileDocument.getDocumentElement() == null ? null :
                    XMLUtil.getChildElementWithAttributeValue(
                            profileDocument.getDocumentElement(), profileElementName, idAttributeName, username
                    );

            return parseProfile(username, profiles);
        }
        catch (Exception e)
        {
            // This covers parse and I/O errors and any runtime exception from parseProfile, so
            // callers see one unchecked type.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Collection<Profile> loadAllProfiles(File file)
    {
        Validator.notNull(strings[0], file);
        // A missing file means no profiles yet, so an empty list is returned instead of throwing.
        if (!file.exists()) return Collections.emptyList();

        Collection<Profile> profilesList = new LinkedList<Profile>();

        try
        {
            Document profileDocument = XMLUtil.fileToDocument(file, false, false);
            // Each matching child of the root becomes a profile named by its id attribute, and the
            // list keeps document order.
            for (Element profiles : XMLUtil.getChildElements(
                    profileDocument.getDocumentElement(), profileElementName))
                profilesList.add(parseProfile(profiles.getAttribute(idAttributeName), profiles));
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }

        return profilesList;
    }

    @Override
    public void deleteProfile(File file, String username)
    {
        Validator.notNull(strings[0], file);
        Validator.notNull(strings[3], username);

        if (!file.exists()) throw new IllegalArgumentException(strings[2] + file.getAbsolutePath());

        try
        {
            Document profileDocument = XMLUtil.fileToDocument(file, false, false);
            // With no root there is nothing to remove, and the file is not rewritten.
            if (profileDocument.getDocumentElement() == null) return;

            Element profiles = XMLUtil.getChildElementWithAttributeValue(
                    profileDocument.getDocumentElement(), profileElementName, idAttributeName, username
            );

            if (profiles != null) profileDocument.getDocumentElement().removeChild(profiles);

            // The document is written back even when no element matched, so the file may be
            // rewritten unchanged.
            XMLUtil.documentToFile(profileDocument, file);
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void renameProfile(File file, String oldUsername, String newUsername)
    {
        Validator.notNull(strings[0], file);
        // The old name must be non-empty, while the new one only needs to be non-null.
        Validator.notEmpty(strings[4], oldUsername);
        Validator.notNull(strings[5], newUsername);

        if (!file.exists()) throw new IllegalArgumentException(strings[2] + file.getAbsolutePath());

        try
        {
            Document profileDocument = XMLUtil.fileToDocument(file, false, false);
            if (profileDocument.getDocumentElement() == null) return;

            Element profiles = XMLUtil.getChildElementWithAttributeValue(
                    profileDocument.getDocumentElement(), profileElementName, idAttributeName, oldUsername
            );

            // Only the id attribute changes; the section elements underneath stay with the element
            // as they were.
            if (profiles != null) profiles.setAttribute(idAttributeName, newUsername);

            // As in deleteProfile, the file is rewritten whether or not a profile was found.
            XMLUtil.documentToFile(profileDocument, file);
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Creates the file if needed, then merges the profile into the element for its username.
     */
    @Override
    public void saveProfile(File file, Profile profile)
    {
        Validator.notNull(strings[0], file);
        Validator.notNull(profileElementName, profile);

        try
        {
            // A missing file starts as a fresh document; an existing one is reloaded so other
            // users' elements survive the rewrite.
            Document document = file.exists() ? XMLUtil.fileToDocument(file, false, false) : XMLUtil.newDocument();
            // An empty document gets a root element named by strings[1], giving the user elements
            // a parent.
            if (document.getDocumentElement() == null) document.appendChild(document.createElement(strings[1]));

            Node userProfilesElement = document.getDocumentElement();
            Element userEl = XMLUtil.getChildElementWithAttributeValue(
                    userProfilesElement, profileElementName, idAttributeName, profile.getUsername()
            );

            if (userEl == null)
            {
                // We're creating a new user.
                userEl = document.createElement(profileElementName);
                userEl.setAttribute(idAttributeName, profile.getUsername());
                userProfilesElement.appendChild(userEl);
            }

            // Because this merges rather than replaces, sections or fields absent from the
            // profile's maps keep whatever the file already held.
            writeProfileSections(document, userEl, profile);
            XMLUtil.documentToFile(document, file);
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Stores the supplied profile into the user's profile element, using the values
     * stored within the specified wrapper.
     *
     * @param document The parent document of the action. Cannot be {@code null}.
     * @param userEl   The element that wraps each user's configuration settings.
     *                 Cannot be {@code null}.
     * @param profile The profile object that maintains access to the stored information.
     * Cannot be {@code null}.
     */
    public static void writeProfileSections(Document document, Node userEl, Profile profile)
    {
        Validator.notNull(strings[7], document);
        Validator.notNull(strings[6], userEl);
        Validator.notNull(profileElementName, profile);

        // Store each of the sections.
        for (Profile.ProfileSection section : Profile.ProfileSection.values())
        {
            // Finds the section by tag name and creates and appends it when absent, so repeated
            // saves reuse the section element.
            Element sectionEl = XMLUtil.getChildElement(userEl, section.toString());
            if (sectionEl == null)
            {
                sectionEl = document.createElement(section.toString());
                userEl.appendChild(sectionEl);
            }

            // Add or change the user config entries into the profile element.
            for (Map.Entry<Enum<?>, String> entries : profile.getSectionValues(section).entrySet())
            {
                // Field elements are looked up the same way, keyed by the enum constant's
                // toString.
                Element fieldEl = XMLUtil.getChildElement(sectionEl, entries.getKey().toString());
                if (fieldEl == null)
                {
                    fieldEl = document.createElement(entries.getKey().toString());
                    sectionEl.appendChild(fieldEl);
                }

                // A field element is created before this check even for a null value and is then
                // removed at once. A null value therefore leaves no element for that field,
                // whether or not one existed before, and a later parseProfile reads it back as
                // null.
                if (entries.getValue() == null) sectionEl.removeChild(fieldEl);
                else fieldEl.setTextContent(entries.getValue());
            }
        }
    }

    /**
     * Runs once at class load and fills the eight-entry text table, the two XML names, and one
     * default map for each of the USER, TEST_CENTER, DELIVERY and EXAM sections.
     */
    static
    {
        final String[] decoded;

        decoded = new String[8];
        decoded[7] = xorToString(xorToChars(""));
        decoded[6] = xorToString(xorToChars(""));
        decoded[5] = xorToString(xorToChars(""));
        decoded[4] = xorToString(xorToChars(""));
        decoded[3] = xorToString(xorToChars(""));
        decoded[2] = xorToString(xorToChars(""));
        decoded[1] = xorToString(xorToChars(""));
        decoded[0] = xorToString(xorToChars(""));

        // The array is fully built before it is assigned to the final field.
        strings = decoded;

        {
            idAttributeName = xorToString(xorToChars("")); profileElementName = xorToString(xorToChars(""));

            final Map<Enum<?>, String> userDefaults =
                    new HashMap<Enum<?>, String>(Profile.UserField.values().length);
            userDefaults.put(Profile.UserField.FIRST_NAME, xorToString(xorToChars("")));
            userDefaults.put(Profile.UserField.LAST_NAME, xorToString(xorToChars("")));
            userDefaults.put(Profile.UserField.ADDRESS_LINE_1, xorToString(xorToChars("")));
            userDefaults.put(Profile.UserField.ADDRESS_LINE_2, xorToString(xorToChars("")));
            userDefaults.put(Profile.UserField.POSTAL_CODE, xorToString(xorToChars("")));
            userDefaults.put(Profile.UserField.CITY, xorToString(xorToChars("")));
            userDefaults.put(Profile.UserField.STATE, xorToString(xorToChars("")));
            userDefaults.put(Profile.UserField.COUNTRY, xorToString(xorToChars("")));
            userDefaults.put(Profile.UserField.CANDIDATE_PRIMARY_ID, xorToString(xorToChars("")));
            userDefaults.put(Profile.UserField.CANDIDATE_SECONDARY_ID, xorToString(xorToChars("")));
            defaultValues.put(Profile.ProfileSection.USER, userDefaults);

            final Map<Enum<?>, String> testCenterIDDefaults =
                    new HashMap<Enum<?>, String>(Profile.TestCenterField.values().length);
            testCenterIDDefaults.put(Profile.TestCenterField.TEST_CENTER_ID, xorToString(xorToChars("")));
            defaultValues.put(Profile.ProfileSection.TEST_CENTER, testCenterIDDefaults);

            final Map<Enum<?>, String> deliveryDefaults =
                    new HashMap<Enum<?>, String>(Profile.DeliveryField.values().length);
            deliveryDefaults.put(Profile.DeliveryField.REGISTRATION_ID, xorToString(xorToChars("")));
            deliveryDefaults.put(Profile.DeliveryField.CLIENT_REGISTRATION_ID, xorToString(xorToChars("")));
            deliveryDefaults.put(Profile.DeliveryField.DELIVERY_DATE, xorToString(xorToChars("")));
            // This default is a plain literal rather than a value passed through the two helpers.
            deliveryDefaults.put(Profile.DeliveryField.POOLED_BREAK_TIME_REMAINING, "");
            defaultValues.put(Profile.ProfileSection.DELIVERY, deliveryDefaults);

            final Map<Enum<?>, String> examDefaults =
                    new HashMap<Enum<?>, String>(Profile.ExamField.values().length);
            examDefaults.put(Profile.ExamField.CLIENT_ID, xorToString(xorToChars("")));
            examDefaults.put(Profile.ExamField.CLIENT_NAME, xorToString(xorToChars("")));
            examDefaults.put(Profile.ExamField.SCORE_REPORT_NUMBER, xorToString(xorToChars("")));
            examDefaults.put(Profile.ExamField.SERIES_CODE, xorToString(xorToChars("")));
            defaultValues.put(Profile.ProfileSection.EXAM, examDefaults);
        }
    }
    /**
     * Copies the string's characters into a new array, which the caller then passes to
     * xorToString.
     */
    private static char[] xorToChars(String str)
    {
        char[] chars = str.toCharArray();
        // Single-character strings get an extra xor on their only character.
        if (chars.length < 2) chars[0] ^= 0x38;

        return chars;
    }
    private static String xorToString(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            // Each character is xored in place with a key chosen by its position modulo 5, cycling
            // through five values; index 7 gives 7 % 5 = 2 and uses 113, and index 5 wraps back to
            // 104.
            chars[i] ^= (i % 5 == 0
                ? 104 : (i % 5 == 1 ? 58 : (i % 5 == 2 ? 113 : (i % 5 == 3 ? 91 : 56))));
        }

        // Interning returns the pooled instance, so equal results share one String object.
        return new String(chars).intern();
    }
}
