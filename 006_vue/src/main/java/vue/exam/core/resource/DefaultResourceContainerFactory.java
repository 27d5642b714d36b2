package vue.exam.core.resource;

import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.ExamStoreException;
import vue.exam.core.content.NodeType;
import vue.exam.core.resource.model.ColorScheme;
import vue.exam.core.script.DriverScript;
import vue.exam.driver.ui.generation.Layout;

/**
 * Used to create {@link ResourceProvider}-s.
 */
public final class DefaultResourceContainerFactory implements ResourceProviderFactory {

    /** Decoded string table. */
    private static final String[] STRINGS = {
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    /** The default language, whose resource container is cached. */
    private static final LanguageCode DEFAULT_LANGUAGE = LanguageCode.ENGLISH_US;

    /**
     * The priority defined for the exam container in {@link #loadResourceContainerFromExamStore()}.
     */
    private static final int EXAM_CONTAINER_PRIORITY = 200;

    /**
     * The priority defined for the transforming container in
     * {@link #loadResourceContainerFromExamStore()}.
     */
    private static final int TRANSFORMING_CONTAINER_PRIORITY = 100;

    /** A logger. */
    private static final Category LOG = Logger.getLogger(DefaultResourceContainerFactory.class);

    /**
     * Decodes an entry of the string table.
     * 
     * @param encoded the encoded string
     * @return the decoded, interned string
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Looks up the location of the color scheme definition file and resolves it through the
     * system class loader.
     * 
     * @param resourceContainer the base resource container where to retrieve the location of the
     *            color scheme definition file
     * @param name the name of the color scheme
     * @return the location of the color scheme definition file
     */
    private String buildColorSchemeLocation(final ResourceProvider resourceContainer,
            final String name) {
        final String colorDefinitionLocation = resourceContainer.getPropertyResource(
                STRINGS[2],
                StringUtil.stripWhitespace(name));

        if (colorDefinitionLocation == null) {
            throw new IllegalStateException(STRINGS[3]
                    + StringUtil.stripWhitespace(name) + STRINGS[1]
                    + name + STRINGS[5]);
        }

        URL resource;
        try {
            resource = ClassLoader.getSystemClassLoader().getResource(colorDefinitionLocation);
        } catch (final Exception e) {
            throw new IllegalStateException(STRINGS[6] + name
                    + STRINGS[4] + colorDefinitionLocation, e);
        }

        if (resource == null) {
            throw new IllegalStateException(STRINGS[6] + name
                    + STRINGS[4] + colorDefinitionLocation);
        }
        final String resourceColorResourcesLocation = resource.getPath();
        return resourceColorResourcesLocation;
    }

    /**
     * Creates the {@link ResourceProvider} from an {@link ExamStore}.
     * 
     * @return a {@link ResourceProvider}, or {@code null} if the exam store has no usable custom
     *         resource container
     */
    private ResourceProvider loadResourceContainerFromExamStore() {
        ResourceProvider assessmentResourceProvider = null;
        try {
            final ContentKey p = examStore.getContentKey(NodeType.CUSTOM_RESOURCE_CONTAINER,
                    NodeType.CUSTOM_RESOURCE_CONTAINER.getLabel());
            if (p != null) {
                try {
                    final byte[] fileBytes = (byte[]) examStore.readContent(p, false)
                            .getAttribute(AttributeKey.FILE_DATA);
                    final XMLResourceProvider xmlrc = new XMLResourceProvider(
                            new ByteArrayInputStream(fileBytes), true);
                    final ChainedResourceProvider cpc = new ChainedResourceProvider();
                    cpc.add(new TransformingResourceProvider(xmlrc),
                        TRANSFORMING_CONTAINER_PRIORITY);
                    cpc.add(xmlrc, EXAM_CONTAINER_PRIORITY);
                    assessmentResourceProvider = cpc;
                } catch (final Exception e) {
                    LOG.warn(STRINGS[12] + e.getMessage());
                }
            }
        } catch (final ExamStoreException e) {
            throw (IllegalStateException) new IllegalStateException(
                    STRINGS[11]).initCause(e);
        }
        return assessmentResourceProvider;
    }

    /**
     * Creates a {@link ResourceProvider} from a resource file on the file system.
     * 
     * @param resourcePath the resource file system path
     * @return a {@link ResourceProvider}
     */
    private static ResourceProvider loadResourceContainerFromFilesystem(final String resourcePath) {
        Validator.notNull(STRINGS[7], resourcePath);

        if (resourcePath.equals(DEFAULT_LANGUAGE.getResourceURL().getPath())
                && CACHED_DEFAULT_CONTAINER != null) {
            return CACHED_DEFAULT_CONTAINER;
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(new File(URLDecoder.decode(resourcePath, STRINGS[8])));
            final XMLResourceProvider c = new XMLResourceProvider(fis, true);
            if (resourcePath.equals(DEFAULT_LANGUAGE.getResourceURL().getPath())) {
                CACHED_DEFAULT_CONTAINER = c;
            }
            return c;
        } catch (final UnsupportedEncodingException e) {
            throw (IllegalStateException) new IllegalStateException(e.getMessage()).initCause(e);
        } catch (final FileNotFoundException e) {
            throw (IllegalStateException) new IllegalStateException(e.getMessage()).initCause(e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (final IOException e) {
                    LOG.error(STRINGS[9], e);
                }
            }
        }
    }

    /**
     * The cached container for English resources. To avoid producing the same resource container
     * over and over again.
     */
    private static ResourceProvider CACHED_DEFAULT_CONTAINER = null;

    /** An exam store. */
    private final ExamStore examStore;

    /** A driver script. */
    private final DriverScript driverScript;

    /**
     * Creates a new {@link DefaultResourceContainerFactory}.
     */
    public DefaultResourceContainerFactory() {
        examStore = null;
        driverScript = null;
    }

    /**
     * Creates a new {@link DefaultResourceContainerFactory}.
     * 
     * @param examStore an exam store
     * @param driverScript a driver script
     */
    public DefaultResourceContainerFactory(final ExamStore examStore,
            final DriverScript driverScript) {
        this.examStore = examStore;
        this.driverScript = driverScript;
    }

    @Override
    public ResourceProvider makeAssessmentResourceProvider() {
        return loadResourceContainerFromExamStore();
    }

    @Override
    public ResourceProvider makeColorResourceProvider(final ColorScheme colorScheme,
            final ResourceProvider resourceProvider) {
        Validator.notNull(STRINGS[10], colorScheme);

        return loadResourceContainerFromFilesystem(buildColorSchemeLocation(resourceProvider,
                colorScheme.getName()));
    }

    @Override
    public ResourceProvider makeDefaultResourceProvider() {
        return loadResourceContainerFromFilesystem(
                DefaultResourceContainerFactory.DEFAULT_LANGUAGE.getResourceURL().getPath());
    }

    @Override
    public ResourceProvider makeLanguageResourceProvider(final LanguageCode language) {
        Validator.notNull(STRINGS[0], language);

        return loadResourceContainerFromFilesystem(language.getResourceURL().getPath());
    }

    @Override
    public ResourceProvider makeLayoutResourceProvider(final String layoutValue) {
        return loadResourceContainerFromFilesystem(Layout.fromLayoutProperty(layoutValue)
                .getZipFilePath());
    }

    @Override
    public ResourceProvider makeDeliveryScriptResourceProvider() {
        return new DriverScriptResourceContainer(driverScript.getProperties());
    }

    /**
     * Validates that the location of the given color scheme can be resolved through the given
     * resource provider.
     * 
     * @param resourceContainer the resource contained in which the location of color definition is
     *            specified
     * @param colorScheme the color scheme to test
     */
    public void validateColorScheme(final ResourceProvider resourceContainer,
            final ColorScheme colorScheme) {
        buildColorSchemeLocation(resourceContainer, colorScheme.getName());
    }
}
