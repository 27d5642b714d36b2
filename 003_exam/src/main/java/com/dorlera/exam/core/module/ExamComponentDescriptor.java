package com.dorlera.exam.core.module;

import com.dorlera.exam.core.util.Version;
import com.dorlera.util.Validator;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;

/**
 * Describes an {@link com.dorlera.exam.module.ExamComponent} for configuration processing.
 */
public class ExamComponentDescriptor {
    private final String name;
    private final Version version;
    private final String organization;

    /**
     * Public constructor.
     * @param name The name of the component.  This should not be null or empty.
     * @param version The version of the exam component.  This should not be null or empty.
     * @param organization The name of the organization distributing this component.  This should not be null or empty.
     * @see com.dorlera.exam.module.ExamComponent
     */
    public ExamComponentDescriptor(String name, String version, String organization) {
        // The Version constructor parses the string before name and organization are checked in
        // the delegated constructor.
        this(name, new Version(version), organization);
    }

    /**
     * Public constructor.
     * @param name The name of the component.  This should not be null or empty.
     * @param version The version of the exam component.  This should not be null.
     * @param organization The name of the organization distributing this component.  This should not be null or empty.
     * @see com.dorlera.exam.module.ExamComponent
     */
    public ExamComponentDescriptor(String name, Version version, String organization) {
        Validator.notEmpty("name", name);
        Validator.notNull("version", version);
        Validator.notEmpty("organization", organization);

        this.name = name;
        this.version = version;
        this.organization = organization;
    }

    /**
     * Equality uses name, organization and major version only. A request matches a plugin
     * descriptor whose minor version differs, and hashCode must keep to these same fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ExamComponentDescriptor)) {
            return false;
        }

        ExamComponentDescriptor that = (ExamComponentDescriptor) o;
        // Only the major version takes part in the comparison.
        return name.equals(that.name)
            && organization.equals(that.organization)
            && version.getMajor() == that.version.getMajor();
    }

    /**
     * Answers the name of the component.
     * @return The name of the component (guaranteed to be not null).
     */
    public String getName() {
        return name;
    }

    /**
     * Answers the version of the related exam component.
     * @return The version of the exam component (guaranteed to be not null).
     */
    public Version getVersion() {
        return version;

    }

    /**
     * Answers the name of the organization responsible for the exam component that this descriptor references.
     * @return The organization name (guaranteed to be not null).
     */
    public String getOrganization() {
        return organization;
    }

    @Override
    public int hashCode() {
        int result;
        result = name.hashCode();
        // The major number is boxed here. Using only fields that equals compares keeps equal
        // descriptors hashing alike.
        result = 31 * result + Objects.hashCode(version.getMajor());
        result = 31 * result + organization.hashCode();
        return result;
    }

    /**
     * Parses the given xml data and returns a descriptor for every <code>exam_component</code> element.
     * @param xml The XML content (this input stream will be closed after processing).
     * @return The described exam components (might be empty).
     * @throws Exception If the content was malformed or the root element has no children.
     */
    public static List<ExamComponentDescriptor> parseExamComponentXML(InputStream xml) throws Exception {
        List<ExamComponentDescriptor> descriptors = new ArrayList<ExamComponentDescriptor>();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// These features stop external general and parameter entities and external DTDs from being
		// loaded. Together with no entity expansion, the document is read without fetching
		// anything outside the stream.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document doc = builder.parse(xml);

		NodeList components = doc.getDocumentElement().getChildNodes();
		// Only a root with no child nodes at all is rejected. Whitespace text counts as a child,
		// so a root holding no exam_component elements passes and yields an empty list.
		if (components.getLength() == 0) {
            throw new IllegalArgumentException("No exam_component elements.");
        }

        for (int i = 0; i < components.getLength(); i++) {
            Node component = components.item(i);
			XPath query = XPathFactory.newInstance().newXPath();

			// Children with other names, including text and comment nodes, are skipped.
			if("exam_component".equals(component.getNodeName())) {
                // XPath string evaluation yields an empty result for a missing child element. A
                // component without a name or organization therefore fails validation in the
                // constructor.
                final String name = query.evaluate("name", component);
                final String version = query.evaluate("version", component);
                final String organization = query.evaluate("organization", component);
                descriptors.add(new ExamComponentDescriptor(name, version, organization));
			}
		}
		xml.close();
        return descriptors;
    }

    @Override
    public String toString() {
        return String.format("%s: [name=%s, version=%s, organization=%s]",
                             getClass().getSimpleName(),
                             getName(),
                             getVersion().toCanonicalString(),
                             getOrganization());
    }

    /**
     * Creates a descriptor for the given node.
     * This can be used to search for implementations which match the description.
     */
    public static ExamComponentDescriptor fromNode(ContentNode node) {
        // All three attributes are required. A missing one fails in getRequiredAttribute before
        // any descriptor is built.
        return new ExamComponentDescriptor(getRequiredAttribute(node, AttributeKey.EXAM_COMPONENT_NAME),
                getRequiredAttribute(node, AttributeKey.EXAM_COMPONENT_TARGET_VERSION),
                getRequiredAttribute(node, AttributeKey.EXAM_COMPONENT_ORGANIZATION));
    }

    private static String getRequiredAttribute(ContentNode node, AttributeKey key) {
        // Assumes the attribute is stored as a String; any other type throws ClassCastException.
        String value = (String)node.getAttribute(key);
        Validator.notNull("value", value);
        return value;
    }
}
