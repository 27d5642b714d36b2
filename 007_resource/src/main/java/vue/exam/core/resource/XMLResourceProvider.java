/*
 * Loads a zipped resource bundle into memory and answers typed lookups against it. During
 * construction, the zip entry named ResourceMap.xml is parsed into a DOM document, and every other
 * entry is kept as raw bytes keyed by its upper-cased name. Each lookup takes a dotted location
 * that starts with "System", walks child elements of the document root along that path, and picks
 * a child by element kind and "ident" attribute. It then turns that child's attributes into a
 * resource model object. Image references are resolved from the stored bytes, or through a
 * delegate when delegation was requested and a delegate has been set.
 */
package vue.exam.core.resource;

import com.dorlera.util.XMLUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.SwingConstants;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import vue.exam.core.resource.model.BorderLineResource;
import vue.exam.core.resource.model.BorderResource;
import vue.exam.core.resource.model.ButtonResource;
import vue.exam.core.resource.model.ColorResource;
import vue.exam.core.resource.model.DimensionResource;
import vue.exam.core.resource.model.FontResource;
import vue.exam.core.resource.model.FrameDecoration;
import vue.exam.core.resource.model.InputEventsResource;
import vue.exam.core.resource.model.ResourceData;
import vue.exam.core.resource.model.WebProvider;
import vue.exam.core.resource.model.WindowResource;

public class XMLResourceProvider implements ResourceProvider {
	static private final Category LOG = Logger.getLogger(XMLResourceProvider.class);

	/**
	 * Element names that findElements gathers and getResources can return, each mapped to the
	 * class its getter yields. Being a TreeMap, it iterates alphabetically: Color, Dimension,
	 * Font, Image, Message, Property, WebProvider, Window.
	 */
	private static final Map<String, Class> ELEMENT_CLASS_MAP;
	/**
	 * Typed getter per element name, used by getResources to build each value. WebProvider has no
	 * entry here, so getResources never returns WebProvider elements even though findElements
	 * collects them.
	 */
	private static final Map<String, ResourceMethodInvoker> ELEMENT_METHOD_MAP;
	static {
		ELEMENT_CLASS_MAP = new TreeMap<String, Class>();
		ELEMENT_CLASS_MAP.put( "Property", String.class );
		ELEMENT_CLASS_MAP.put( "Color", ColorResource.class );
		ELEMENT_CLASS_MAP.put( "Dimension", DimensionResource.class );
		ELEMENT_CLASS_MAP.put( "Message", Message.class );
		ELEMENT_CLASS_MAP.put( "Font", FontResource.class );
		ELEMENT_CLASS_MAP.put( "Image", ResourceData.class );
		ELEMENT_CLASS_MAP.put( "Window", WindowResource.class );
		ELEMENT_CLASS_MAP.put( "WebProvider", WebProvider.class );

		ELEMENT_METHOD_MAP = new TreeMap<String, ResourceMethodInvoker>();
		// Any exception while filling the table is rethrown unchecked, so class initialization
		// fails instead of leaving a partial map.
		try {
			ELEMENT_METHOD_MAP.put( "Property", new ResourceMethodInvoker<String>() {
				@Override public String getResource( XMLResourceProvider rc, String location, String key ) {
					return rc.getPropertyResource( location, key );
				}
			} );
			// Passes ALLOW_NONE as true, so a Color whose value is NONE becomes a null entry in
			// the map built by getResources instead of an error.
			ELEMENT_METHOD_MAP.put( "Color", new ResourceMethodInvoker<ColorResource>() {
				@Override public ColorResource getResource( XMLResourceProvider rc, String location, String key ) {
					return rc.getColorResource( location, key, true );
				}
			} );
			ELEMENT_METHOD_MAP.put( "Dimension", new ResourceMethodInvoker<DimensionResource>() {
				@Override public DimensionResource getResource( XMLResourceProvider rc, String location, String key ) {
					return rc.getDimensionResource( location, key );
				}
			} );
			ELEMENT_METHOD_MAP.put( "Message", new ResourceMethodInvoker<Message>() {
				@Override public Message getResource( XMLResourceProvider rc, String location, String key ) {
					return rc.getMessageResource( location, key );
				}
			} );
			ELEMENT_METHOD_MAP.put( "Font", new ResourceMethodInvoker<FontResource>() {
				@Override public FontResource getResource( XMLResourceProvider rc, String location, String key ) {
					return rc.getFontResource( location, key );
				}
			} );
			ELEMENT_METHOD_MAP.put( "Image", new ResourceMethodInvoker<ResourceData>() {
				@Override public ResourceData getResource( XMLResourceProvider rc, String location, String key ) {
					return rc.getImageResource( location, key );
				}
			} );
			ELEMENT_METHOD_MAP.put( "Window", new ResourceMethodInvoker<WindowResource>() {
				@Override public WindowResource getResource( XMLResourceProvider rc, String location, String key ) {
					return rc.getWindowResource( location, key );
				}
			} );
		} catch ( Exception ex ) {
			throw new RuntimeException( ex );
		}
	}

	/**
	 * Compared to zip entry names ignoring case, so an entry named resourcemap.xml is also taken
	 * as the map.
	 */
	private static final String RESOURCE_MAP_NAME = "ResourceMap.xml";

	/**
	 * Every zip entry other than the resource map, keyed by its upper-cased entry name. Lookups
	 * must upper-case their URI to hit a key, e.g. entry img/ok.png is stored under IMG/OK.PNG.
	 * The map is filled once by create.
	 */
	private final Map<String, byte[]> BYTE_ARRAY_MAP = new HashMap<String, byte[]>();
	/**
	 * Null until setDelegate is called. While it is null, image references always resolve from
	 * BYTE_ARRAY_MAP, whatever DELEGATE_IMAGE_REFERENCES says.
	 */
	private ResourceProvider delegate;
	private boolean DELEGATE_IMAGE_REFERENCES;

	/**
	 * Parsed resource map. findElement and findElements start every path walk from its root
	 * element.
	 */
	private Document DOCUMENT;

	/**
	 * Constructs an XMLResourceProvider around the provided resource name.
	 * @param RESOURCE_NAME class path of the zipped resource bundle
	 * @param DELEGATE_IMAGE_REFERENCES whether image references are resolved through the delegate
	 * @throws ResourceRetrievalException if the resource cannot be found or read
	 */
	public XMLResourceProvider( @NotNull String RESOURCE_NAME, boolean DELEGATE_IMAGE_REFERENCES ) throws ResourceRetrievalException {
		InputStream input = null;
		// The resource is located through the system class loader, and its URL path is then opened
		// as a plain file. The resource must therefore be an ordinary file on disk. A path inside
		// a jar does not open as a file and ends as ResourceRetrievalException.
		URL url = ClassLoader.getSystemClassLoader().getResource( RESOURCE_NAME );
		if ( ( url == null ) || ( url.getPath() == null ) ) {
			throw new ResourceRetrievalException( "Invalid resource path: " + RESOURCE_NAME );
		}
		try {
			// A literal plus is escaped to %2B before URL-decoding, because URLDecoder would
			// otherwise turn it into a space. For example, a+b.zip becomes a%2Bb.zip and decodes
			// back to a+b.zip, while %20 still decodes to a space.
			File file = new File( URLDecoder.decode( url.getPath().replace( "+", "%2B" ), "UTF-8" ) );
			input = new BufferedInputStream( new FileInputStream( file ) );
			// Every failure from opening or loading is wrapped in a new
			// ResourceRetrievalException, including an IllegalArgumentException for a duplicate
			// entry.
			create( input, DELEGATE_IMAGE_REFERENCES );
		} catch ( Exception ex ) {
			throw new ResourceRetrievalException( ex );
		} finally {
			// Errors while closing the file are ignored, so they cannot hide the result or the
			// exception from create.
			try {
				if ( input != null ) {
					input.close();
				}
			} catch ( Exception ignored ) {}
		}
	}

	/**
	 * The stream is read to its end and closed by create, because closing the ZipInputStream also
	 * closes the stream it wraps. A null stream throws IllegalArgumentException, which is not
	 * wrapped.
	 */
	public XMLResourceProvider( InputStream input, boolean DELEGATE_IMAGE_REFERENCES ) throws ResourceRetrievalException {
		create( input, DELEGATE_IMAGE_REFERENCES );
	}

	// -- Private resource provider methods ----------------------------------------------------------------------------------

	private void create( InputStream input, boolean DELEGATE_IMAGE_REFERENCES ) {
		if ( input == null ) {
			throw new IllegalArgumentException( "Null: inputStream" );
		}
		// Stored before reading, so the flag is set even when loading later fails.
		this.DELEGATE_IMAGE_REFERENCES = DELEGATE_IMAGE_REFERENCES;
		ZipInputStream zipInputStream = null;
		byte[] documentBytes = null;
		try {
			zipInputStream = new ZipInputStream( input );
			// Walks every entry once. The map entry may appear anywhere in the archive, since its
			// presence is checked only after the loop.
			for ( ZipEntry zipEntry = zipInputStream.getNextEntry(); zipEntry != null; zipEntry = zipInputStream.getNextEntry() ) {
				if ( zipEntry.getName().equalsIgnoreCase( RESOURCE_MAP_NAME ) ) {
					// If several entries match the map name, the last one read replaces the
					// earlier bytes.
					documentBytes = readCurrentEntry( zipInputStream );
				} else {
					// Make sure that we do not add duplicate binary resource names.
					if ( BYTE_ARRAY_MAP.containsKey( zipEntry.getName().toUpperCase() ) ) {
						throw new IllegalArgumentException( "Duplicate binary resource :" + zipEntry.getName() );
					}
					// Copies the current entry in full, because ZipInputStream only exposes one
					// entry at a time.
					BYTE_ARRAY_MAP.put( zipEntry.getName().toUpperCase(), readCurrentEntry( zipInputStream ) );
				}
				zipInputStream.closeEntry();
			}
		} catch ( IOException ex ) {
			throw new ResourceRetrievalException( "Unable to access input stream", ex );
		} finally {
			if ( zipInputStream != null ) {
				try {
					zipInputStream.close();
				} catch ( IOException ex ) {
					LOG.error( "Failed to close ZipInputStream", ex );
				}
			}
		}
		// Parsing is deferred until the zip stream is closed, so the document is built from the
		// buffered bytes alone.
		if ( documentBytes == null ) {
			throw new ResourceRetrievalException( "Invalid resource provider, does not contain resource map." );
		}
		try {
			DOCUMENT = XMLUtil.inputStreamToDocument( new ByteArrayInputStream( documentBytes ), false );
		} catch ( IOException ex ) {
			throw new ResourceRetrievalException( "Unable to access resource map", ex );
		} catch ( SAXException ex ) {
			throw new ResourceRetrievalException( "Unable to parse resource map", ex );
		}
	}

	@Nullable
	private Element findElement( String LOCATION, String ELEMENT_NAME, String IDENTIFIER ) throws ResourceRetrievalException {
		// Resolves the dotted LOCATION to a parent element. A bare "System", in any case, means
		// the document root. Otherwise the first token must be System and each later token selects
		// a named child. For example, System.Dialogs.Login goes root → Dialogs → Login. A missing
		// step returns null. An empty LOCATION makes nextToken throw NoSuchElementException.
		Element theElement = DOCUMENT.getDocumentElement();
		if ( !"System".equalsIgnoreCase( LOCATION ) ) {
			StringTokenizer stringTokenizer = new StringTokenizer( LOCATION, "." );
			String ROOT_PATH_ELEMENT = stringTokenizer.nextToken();
			if ( !"System".equalsIgnoreCase( ROOT_PATH_ELEMENT ) ) {
				throw new ResourceRetrievalException( "Unrecognized root element named '" + ROOT_PATH_ELEMENT + '\'' );
			}
			while ( stringTokenizer.hasMoreElements() ) {
				ROOT_PATH_ELEMENT = stringTokenizer.nextToken();
				theElement = XMLUtil.getChildElement( theElement, ROOT_PATH_ELEMENT );
				if ( theElement == null ) {
					return null;
				}
			}
		}
		// Within the resolved parent, picks the child of the requested kind whose ident attribute
		// equals IDENTIFIER. The result is null when there is no such child.
		Element result = XMLUtil.getChildElementWithAttributeValue( theElement, ELEMENT_NAME, "ident", IDENTIFIER );
		return result == null ? null : result;
	}

	/**
	 * Uses the same path walk as findElement. Instead of one child, it returns every child whose
	 * name is a key of ELEMENT_CLASS_MAP, grouped by name in that map's alphabetical order. An
	 * unknown path step gives an empty list, never null.
	 */
	private List<Element> findElements( String LOCATION ) throws ResourceRetrievalException {
		Element theElement = DOCUMENT.getDocumentElement();
		if ( !"System".equalsIgnoreCase( LOCATION ) ) {
			StringTokenizer stringTokenizer = new StringTokenizer( LOCATION, "." );
			String ROOT_PATH_ELEMENT = stringTokenizer.nextToken();
			if ( !"System".equalsIgnoreCase( ROOT_PATH_ELEMENT ) ) {
				throw new ResourceRetrievalException( "Unrecognized root element named '" + ROOT_PATH_ELEMENT + '\'' );
			}
			while ( stringTokenizer.hasMoreElements() ) {
				ROOT_PATH_ELEMENT = stringTokenizer.nextToken();
				theElement = XMLUtil.getChildElement( theElement, ROOT_PATH_ELEMENT );
				if ( theElement == null ) {
					return new ArrayList<Element>();
				}
			}
		}
		List<Element> result = new ArrayList<Element>();
		for ( String eleName : ELEMENT_CLASS_MAP.keySet() ) {
			// Colors come first and Windows last. getResources relies on this order when two
			// elements share an ident.
			result.addAll( Arrays.asList( XMLUtil.getChildElements( theElement, eleName ) ) );
		}

		return result;
	}

	// -- Public methods -----------------------------------------------------------------------------------------------------

	@Override
	public BorderResource getBorderResource( String LOCATION, String IDENTIFIER ) {
		// Unlike most getters here, a missing Border element yields null rather than
		// ResourceNotFoundException.
		Element theElement = findElement( LOCATION, "Border", IDENTIFIER );
		BorderResource result = null;
		if ( theElement != null ) {
			BorderLineResource innerBorder = null;
			BorderLineResource outerBorder = null;

			Element innerBorderElement = XMLUtil.getChildElementWithAttributeValue( theElement, "BorderLine", "ident", "BorderInner" );
			if ( innerBorderElement != null ) {
				innerBorder = makeBorderLine( innerBorderElement );
			}

			Element outerBorderElement = XMLUtil.getChildElementWithAttributeValue( theElement, "BorderLine", "ident", "BorderOuter" );
			if ( outerBorderElement != null ) {
				outerBorder = makeBorderLine( outerBorderElement );
			}

			// The inner line is required for a result. A Border with only a BorderOuter line also
			// yields null, while a missing outer line is passed on as null.
			if ( innerBorder != null ) {
				result = new BorderResource( innerBorder, outerBorder );
			}
		}
		return result;
	}

	@Override
	public ButtonResource getButtonResource( String LOCATION, String IDENTIFIER ) throws ResourceRetrievalException {
		// Every attribute is optional. An image attribute that is absent gives null, but one that
		// is present must resolve, or the lookup throws.
		Element theElement = findElement( LOCATION, "Button", IDENTIFIER );
		if ( theElement != null ) {
			String label = null;
			if ( theElement.hasAttribute( "label" ) ) {
				label = theElement.getAttribute( "label" );
			}
			String tooltips = null;
			if ( theElement.hasAttribute( "tooltips" ) ) {
				tooltips = theElement.getAttribute( "tooltips" );
			}
			Character mnemonic = null;
			if ( theElement.hasAttribute( "mnemonic" ) ) {
				String mneString = theElement.getAttribute( "mnemonic" );
				// Only the first character is used, so mnemonic="Alt" gives 'A', and an empty
				// attribute leaves the mnemonic null.
				if ( mneString.isEmpty() == false ) {
					char mnemonicChar = mneString.charAt( 0 );
					mnemonic = mnemonicChar;
				}
			}

			ResourceData image = getImageResource( theElement, "image", LOCATION, IDENTIFIER );
			ResourceData rollOverImage = getImageResource( theElement, "rollOverImage", LOCATION, IDENTIFIER );
			ResourceData disabledImage = getImageResource( theElement, "disabledImage", LOCATION, IDENTIFIER );
			ResourceData selectedImage = getImageResource( theElement, "selectedImage", LOCATION, IDENTIFIER );
			ResourceData selectedRollOverImage = getImageResource( theElement, "selectedRollOverImage", LOCATION, IDENTIFIER );

			return new ButtonResource( label, tooltips, mnemonic, image, rollOverImage, disabledImage, selectedImage, selectedRollOverImage );
		} else {
			throw new ResourceNotFoundException( "button", LOCATION, IDENTIFIER );
		}
	}

	@Override
	public ColorResource getColorResource( String LOCATION, String IDENTIFIER, boolean ALLOW_NONE ) throws ResourceRetrievalException {
		// A value attribute is required. NONE, compared ignoring case, means no color: it returns
		// null when ALLOW_NONE is true and throws otherwise.
		Element theElement = findElement( LOCATION, "Color", IDENTIFIER );
		if ( theElement != null ) {
			if ( !theElement.hasAttribute( "value" ) ) {
				throw new ResourceRetrievalException( "Color '" + LOCATION + "' ident '" + IDENTIFIER + "' does not define a 'value' attribute" );
			}
			if ( "NONE".equalsIgnoreCase( theElement.getAttribute( "value" ) ) ) {
				if ( ALLOW_NONE ) {
					return null;
				} else {
					throw new ResourceRetrievalException( "Retrieved null color value '" + LOCATION + "' ident '" + IDENTIFIER + '\'' );
				}
			}
			try {
				return new ColorResource( theElement.getAttribute( "value" ) );
			} catch ( NumberFormatException ex ) {
				throw new ResourceRetrievalException( "Unable to parse 'value' attribute on Color defintion '" + LOCATION + "' ident '" + IDENTIFIER + '\'', ex );
			}
		} else {
			throw new ResourceNotFoundException( "color", LOCATION, IDENTIFIER );
		}
	}

	@Override
	public ResourceProvider getDelegate() {
		return this.delegate;
	}

	@Override
	public DimensionResource getDimensionResource( String LOCATION, String IDENTIFIER ) {
		// Returns null when no Dimension element matches, instead of throwing like
		// getFontResource.
		Element theElement = findElement( LOCATION, "Dimension", IDENTIFIER );
		if ( theElement != null ) {
			if ( !theElement.hasAttribute( "width" ) ) {
				throw new ResourceRetrievalException( "Dimension '" + LOCATION + "' ident '" + IDENTIFIER + "' does not define a 'width' attribute" );
			}
			if ( !theElement.hasAttribute( "height" ) ) {
				throw new ResourceRetrievalException( "Dimension '" + LOCATION + "' ident '" + IDENTIFIER + "' does not define a 'height' attribute" );
			}
			try {
				String widthszString = theElement.getAttribute( "width" );
				String heightszString = theElement.getAttribute( "height" );
				// Width and height are passed on as the raw attribute strings. Any exception from
				// the constructor is wrapped with the location and ident.
				return new DimensionResource( widthszString, heightszString );
			} catch ( Exception ex ) {
				throw new ResourceRetrievalException( "Unable to parse Dimension definition '" + LOCATION + "' ident '" + IDENTIFIER + '\'', ex );
			}
		}
		return null;
	}

	@Override
	public FontResource getFontResource( String LOCATION, String IDENTIFIER ) throws ResourceRetrievalException {
		// Name, size and style are all required, and an empty name is also rejected.
		Element theElement = findElement( LOCATION, "Font", IDENTIFIER );
		if ( theElement != null ) {
			if ( !theElement.hasAttribute( "name" ) ) {
				throw new ResourceRetrievalException( "Font '" + LOCATION + "' ident '" + IDENTIFIER + "' does not define a 'name' attribute" );
			}
			if ( !theElement.hasAttribute( "size" ) ) {
				throw new ResourceRetrievalException( "Font '" + LOCATION + "' ident '" + IDENTIFIER + "' does not define a 'size' attribute" );
			}
			if ( !theElement.hasAttribute( "style" ) ) {
				throw new ResourceRetrievalException( "Font '" + LOCATION + "' ident '" + IDENTIFIER + "' does not define a 'style' attribute" );
			}

			String name = theElement.getAttribute( "name" );
			if ( name.isEmpty() ) {
				throw new ResourceRetrievalException( "Empty 'name' attribute on Font defintion '" + LOCATION + "' ident '" + IDENTIFIER + '\'' );
			}
			int size;
			try {
				// The size must be a plain integer: "12" parses, while "12pt" or "" end in
				// ResourceRetrievalException.
				size = Integer.valueOf( theElement.getAttribute( "size" ) );
			} catch ( NumberFormatException ex ) {
				throw new ResourceRetrievalException( "Unable to parse 'size' attribute on Font defintion '" + LOCATION + "' ident '" + IDENTIFIER + '\'', ex );
			}
			String styleString = theElement.getAttribute( "style" );
			FontResource.FontStyle fontStyle;
			FontResource.FontWeight fontWeight;
			// Only plain, bold and italic are accepted, ignoring case. Each picks one style and
			// one weight, so there is no bold italic combination and any other value throws.
			if ( "plain".equalsIgnoreCase( styleString ) ) {
				fontStyle = FontResource.FontStyle.normal;
				fontWeight = FontResource.FontWeight.normal;
			} else if ( "bold".equalsIgnoreCase( styleString ) ) {
				fontStyle = FontResource.FontStyle.normal;
				fontWeight = FontResource.FontWeight.bold;
			} else if ( "italic".equalsIgnoreCase( styleString ) ) {
				fontStyle = FontResource.FontStyle.italic;
				fontWeight = FontResource.FontWeight.normal;
			} else {
				throw new ResourceRetrievalException( "Unable to parse 'style' attribute on Font definition '" + LOCATION + "' ident '" + IDENTIFIER + '\'' );
			}
			return new FontResource( name, fontStyle, fontWeight, size );
		} else {
			throw new ResourceNotFoundException( "font", LOCATION, IDENTIFIER );
		}
	}

	@Override
	public ResourceData getImageResource( String LOCATION, String IDENTIFIER ) throws ResourceRetrievalException {
		// Requires the uri attribute to be present, then resolves it like any other image
		// reference. A missing Image element throws ResourceNotFoundException.
		Element theElement = findElement( LOCATION, "Image", IDENTIFIER );
		if ( theElement != null ) {
			if ( !theElement.hasAttribute( "uri" ) ) {
				throw new ResourceRetrievalException( "Image '" + LOCATION + "' ident '" + IDENTIFIER + "' does not define a 'uri' attribute" );
			}

			return getImageResource( theElement, "uri", LOCATION, IDENTIFIER );
		} else {
			throw new ResourceNotFoundException( "image", LOCATION, IDENTIFIER );
		}
	}

	/**
	 * Shared by every image attribute. An absent attribute gives null. A present one is
	 * upper-cased to match BYTE_ARRAY_MAP keys, so uri="images/ok.png" looks up IMAGES/OK.PNG. The
	 * upper-cased form is also what the delegate receives.
	 */
	private ResourceData getImageResource( @NotNull Element ELEMENT, @NotNull String ATTRIBUTE_NAME, @NotNull String LOCATION, @NotNull String IDENTIFIER ) {
		if ( ELEMENT.hasAttribute( ATTRIBUTE_NAME ) ) {
			String uri = ELEMENT.getAttribute( ATTRIBUTE_NAME ).toUpperCase();
			if ( DELEGATE_IMAGE_REFERENCES && ( delegate != null ) ) {
				return delegate.getImageResourceByURI( uri );
			} else {
				// Read the previously saved byte array for the named resource.
				if ( BYTE_ARRAY_MAP.containsKey( uri ) ) {
					// The stored array itself is handed out, with the upper-cased URI as its
					// description.
					return new FileResourceData( BYTE_ARRAY_MAP.get( uri ), uri );
				} else {
					throw new ResourceRetrievalException( "The '" + ATTRIBUTE_NAME + "' attribute makes reference to '" + uri + "' which is not contained in the resource provider at the location '" + LOCATION + "' with identity '" + IDENTIFIER + '\'' );
				}
			}
		} else {
			return null;
		}
	}

	@Override
	public ResourceData getImageResourceByURI( String URI ) {
		// The key is used exactly as given, not upper-cased, so callers must pass the upper-case
		// form that the other image lookups already produce. The returned data has a null
		// description.
		if ( BYTE_ARRAY_MAP.containsKey( URI ) ) {
			return new FileResourceData( BYTE_ARRAY_MAP.get( URI ), null );
		} else {
			throw new ResourceNotFoundException( "Image", "", URI );
		}
	}

	@Override
	public InputEventsResource getInputEvents( String LOCATION, String IDENTIFIER ) {
		// The result is created first, but a missing InputEvents element still throws rather than
		// returning an empty result.
		InputEventsResource result = new InputEventsResource();
		Element theElement = findElement( LOCATION, "InputEvents", IDENTIFIER );
		if ( theElement != null ) {
			Element[] keyboardResources = XMLUtil.getChildElements( theElement, "KeyboardEvent" );
			for ( Element keyboardResource : keyboardResources ) {
				if ( !keyboardResource.hasAttribute( "modifiers" ) ) {
					throw new ResourceRetrievalException( String.format( "InputEvents [ident=\"%s\"] KeyboardEvent element lacks 'modifiers' attribute", IDENTIFIER ) );
				}
				if ( !keyboardResource.hasAttribute( "virtual_key" ) ) {
					throw new ResourceRetrievalException( String.format( "InputEvents [ident=\"%s\"] KeyboardEvent element lacks 'virtual_key' attribute", IDENTIFIER ) );
				}
				try {
					// Modifiers are split on commas with no trimming: "CTRL,SHIFT" gives CTRL and
					// SHIFT, while "CTRL, SHIFT" gives a second token with a leading space.
					result.addKeyboardEvent( keyboardResource.getAttribute( "modifiers" ).split( "," ), keyboardResource.getAttribute( "virtual_key" ) );
				} catch ( IllegalArgumentException iae ) {
					// IllegalArgumentException raised by the model for a bad key or modifier is
					// rewrapped with the ident. Keyboard events are all added before any mouse
					// event.
					throw new ResourceRetrievalException( String.format( "Failed to make KeyboardEvent from InputEvents [ident=\"%s\"] for reason: %s", IDENTIFIER, iae.getMessage() ) );
				}
			}
			Element[] mouseEventResources = XMLUtil.getChildElements( theElement, "MouseEvent" );
			for ( Element mouseEventResource : mouseEventResources ) {
				if ( !mouseEventResource.hasAttribute( "modifiers" ) ) {
					throw new ResourceRetrievalException( String.format( "InputEvents [ident=\"%s\"] MouseEvent element lacks 'modifiers' attribute", IDENTIFIER ) );
				}
				if ( !mouseEventResource.hasAttribute( "button" ) ) {
					throw new ResourceRetrievalException( String.format( "InputEvents [ident=\"%s\"] MouseEvent element lacks 'button' attribute", IDENTIFIER ) );
				}
				try {
					// An unknown button name that makes forName throw IllegalArgumentException is
					// reported the same way as a bad modifier.
					result.addMouseEvent( mouseEventResource.getAttribute( "modifiers" ).split( "," ), InputEventsResource.MouseButton.forName( mouseEventResource.getAttribute( "button" ) ) );
				} catch ( IllegalArgumentException iae ) {
					throw new ResourceRetrievalException( String.format( "Failed to make MouseEvent from InputEvents [ident=\"%s\"] for reason: %s", IDENTIFIER, iae.getMessage() ) );
				}
			}
		} else {
			throw new ResourceNotFoundException( "InputEvents", LOCATION, IDENTIFIER );
		}
		return result;
	}

	/**
	 * Returns DEFAULT on any failure, including a missing property, a missing value or a
	 * non-numeric value. For example, value="abc" with DEFAULT 0 gives 0.
	 */
	private static int getIntPropertyResource( Element PARENT, String IDENTIFIER, int DEFAULT ) {
		try {
			String result = getPropertyResource( PARENT, IDENTIFIER, String.valueOf( DEFAULT ) );
			return Integer.parseInt( result );
		} catch ( Exception ex ) {
			return DEFAULT;
		}
	}

	@Override
	public Message getMessageResource( String LOCATION, String IDENTIFIER ) throws ResourceRetrievalException {
		// Both text and title are required. The constructor takes title first, then text.
		Element theElement = findElement( LOCATION, "Message", IDENTIFIER );
		if ( theElement != null ) {
			if ( !theElement.hasAttribute( "text" ) ) {
				throw new ResourceRetrievalException( "Message '" + LOCATION + "' ident '" + IDENTIFIER + "' does not define a 'text' attribute" );
			}
			if ( !theElement.hasAttribute( "title" ) ) {
				throw new ResourceRetrievalException( "Message '" + LOCATION + "' ident '" + IDENTIFIER + "' does not define a 'title' attribute" );
			}
			return new Message( theElement.getAttribute( "title" ), theElement.getAttribute( "text" ) );
		} else {
			throw new ResourceNotFoundException( "message", LOCATION, IDENTIFIER );
		}
	}

	@Override
	public List<String> getOrderedPropertyListResource( String LOCATION, String IDENTIFIER ) {
		// Collects the value attribute of each Property child in document order, ignoring their
		// idents. An element with no Property children gives an empty list.
		Element theElement = findElement( LOCATION, "OrderedPropertyList", IDENTIFIER );
		if ( theElement != null ) {
			Element[] elements;
			elements = XMLUtil.getChildElements( theElement, "Property" );
			List<String> result = new ArrayList<String>( elements.length );
			for ( Element element : elements ) {
				if ( !element.hasAttribute( "value" ) ) {
					throw new ResourceRetrievalException( "Property with ' ident '" + IDENTIFIER + "' does not define a 'value' attribute" );
				}
				result.add( element.getAttribute( "value" ) );
			}
			return result;
		} else {
			throw new ResourceNotFoundException( "orderedPropertyList", LOCATION, IDENTIFIER );
		}
	}

	@Override
	public String getPropertyResource( String LOCATION, String IDENTIFIER ) throws ResourceRetrievalException {
		// The value is returned exactly as written, so an empty value attribute gives an empty
		// string rather than an error.
		Element theElement = findElement( LOCATION, "Property", IDENTIFIER );
		if ( theElement != null ) {
			if ( !theElement.hasAttribute( "value" ) ) {
				throw new ResourceRetrievalException( "Property '" + LOCATION + "' ident '" + IDENTIFIER + "' does not define a 'value' attribute" );
			}
			return theElement.getAttribute( "value" );
		} else {
			throw new ResourceNotFoundException( "property", LOCATION, IDENTIFIER );
		}
	}

	/**
	 * Swallows every exception, including a missing value attribute, and falls back to DEFAULT.
	 */
	private static String getPropertyResource( Element PARENT, String IDENTIFIER, String DEFAULT ) {
		try {
			String theResult = getPropertyResource( PARENT, IDENTIFIER );
			return ( theResult == null ) ? DEFAULT : theResult;
		} catch ( Exception ex ) {
			return DEFAULT;
		}
	}

	private static String getPropertyResource( Element PARENT, String IDENTIFIER ) throws ResourceRetrievalException, ResourceNotFoundException {
		// Looks up a Property child of PARENT by ident. When none exists, it throws
		// ResourceNotFoundException using PARENT's node name as the location, and it does not
		// return null.
		Element theElement = XMLUtil.getChildElementWithAttributeValue( PARENT, "Property", "ident", IDENTIFIER );
		if ( theElement != null ) {
			if ( !theElement.hasAttribute( "value" ) ) {
				throw new ResourceRetrievalException( "Property with ' ident '" + IDENTIFIER + "' does not define a 'value' attribute" );
			}
			return theElement.getAttribute( "value" );
		} else {
			throw new ResourceNotFoundException( "property", PARENT.getNodeName(), IDENTIFIER );
		}
	}

	@Override
	public InputStream getResourceAsStream( @NotNull String URI ) {
		// Upper-cases the URI, so this lookup ignores case. Each call returns a new stream over
		// the same stored array.
		if ( BYTE_ARRAY_MAP.containsKey( URI.toUpperCase() ) ) {
			return new ByteArrayInputStream( BYTE_ARRAY_MAP.get( URI.toUpperCase() ) );
		} else {
			throw new ResourceNotFoundException( "InputStream", "", URI );
		}
	}

	@Override public WebProvider getWebMaterialProvider( final String LOCATION, @NotNull final String PROVIDERID ) {
		WebProvider result = null;
		// get the appropriate props element
		List<Element> elements = findElements( LOCATION );
		for ( Element element : elements ) {
			Element[] props = XMLUtil.getChildElements( element, "property" );
			// Built per element, mapping ident to value. A later property with the same ident
			// overwrites an earlier one, and a missing attribute reads as an empty string.
			HashMap<String, String> properties = new HashMap<String, String>();
			for ( Element prop : props ) {
				String ident = prop.getAttribute( "ident" );
				String value = prop.getAttribute( "value" );
				properties.put( ident, value );
			}

			// The first element whose ProviderID matches, ignoring case, wins. The result keeps
			// PROVIDERID as passed, and settings not present in the map come through as null.
			if ( PROVIDERID.equalsIgnoreCase( properties.get( "ProviderID" ) ) ) {
				result = new WebProvider(
					PROVIDERID,
					properties.get( "LoginEncoder" ),
					properties.get( "LoginEncodingSalt" ),
					properties.get( "HTTPRequestMethod" )
				);
				break;
			}
		}
		if ( result == null ) {
			throw new ResourceNotFoundException( "WebProvider", "providerID", PROVIDERID );
		}
		return result;
	}

	@Override @SuppressWarnings( "unchecked" )
	public <T> Map<String, T> getResources( final String LOCATION, final Class<T> CLASS ) {
		Map<String, T> ret = new TreeMap<String, T>();
		Map<String, Class> elementClassMap = ELEMENT_CLASS_MAP;
		List<Element> elements = findElements( LOCATION );
		// Elements arrive grouped alphabetically by kind. When a Color and a Property share ident
		// x, the Property is stored last and replaces the Color under x.
		for ( Element element : elements ) {
			String ident = element.getAttribute( "ident" );
			// go through all the registered elements and see which follow the provided 'T' type
			for ( String eleName : elementClassMap.keySet() ) {
				if ( element.getNodeName().equalsIgnoreCase( eleName ) ) {
					// Filters by the class registered for the element name. For example,
					// String.class picks only Property elements, while Object.class picks every
					// registered kind that has an invoker.
					if ( CLASS.isAssignableFrom( elementClassMap.get( eleName ) ) && ELEMENT_METHOD_MAP.containsKey( eleName ) ) {
						try {
							// Re-runs the typed getter by ident, so each value gets the same
							// validation as a direct call. Any failure becomes
							// IllegalStateException, and a Color of NONE is stored as null.
							ret.put( ident, (T) ELEMENT_METHOD_MAP.get( eleName ).getResource( this, LOCATION, ident ) );
						} catch ( Exception ex ) {
							throw new IllegalStateException( "Failed to call method to retrieve property", ex );
						}
					}
				}
			}
		}
		return ret;
	}

	////// Create a WindowResource ///////////////////////////////////////////////
	@Override
	public WindowResource getWindowResource( final String LOCATION, final String IDENTIFIER ) {
		// Returns null when no Window element matches. The remaining settings are all optional.
		Element element = findElement( LOCATION, "Window", IDENTIFIER );
		if ( element == null ) {
			return null;
		}

		// grab our title string
		String title = null;
		if ( element.hasAttribute( "title" ) ) {
			title = element.getAttribute( "title" );
		}

		// get the horizontal alignment
		int halignment = 0;
		if ( element.hasAttribute( "halign" ) ) {
			try {
				String hstring = element.getAttribute( "halign" ).toUpperCase();
				// Upper-cased before valueOf, so "center" and "Middle" both resolve and map to
				// SwingConstants.CENTER. An unknown name is wrapped with the location and ident.
				halignment = Alignment.valueOf( hstring ).getValue();
			} catch ( Exception ex ) {
				throw new ResourceRetrievalException( "Window '" + LOCATION + "' ident '" + IDENTIFIER + "' does not define a valid 'halign' property.", ex );
			}
		}

		// get the vertical alignment
		int valignment = 0;
		if ( element.hasAttribute( "valign" ) ) {
			try {
				String vstring = element.getAttribute( "valign" ).toUpperCase();
				valignment = Alignment.valueOf( vstring ).getValue();
			} catch ( Exception ex ) {
				throw new ResourceRetrievalException( "Window '" + LOCATION + "' ident '" + IDENTIFIER + "' does not define a valid 'valign' property.", ex );
			}
		}

		// get the window's icon
		ResourceData icon = null;
		// The icon comes from a child Image with ident "image". If that child has no uri
		// attribute, the icon stays null.
		Element imgEle = XMLUtil.getChildElementWithAttributeValue( element, "Image", "ident", "image" );
		if ( imgEle != null ) {
			icon = getImageResource( imgEle, "uri", LOCATION, IDENTIFIER );
		}

		// try to see if the window is sized to content
		Boolean sizedToContent = null;
		if ( element.hasAttribute( "sizedToContent" ) ) {
			// Boolean.valueOf yields true only for "true" in any case, and false for any other
			// text. An absent attribute stays null, so absence can be told apart from false.
			sizedToContent = Boolean.valueOf( element.getAttribute( "sizedToContent" ) );
		}

		// try to see if the window size is adjustable
		Boolean sizeAdjustable = null;
		if ( element.hasAttribute( "sizeAdjustable" ) ) {
			sizeAdjustable = Boolean.valueOf( element.getAttribute( "sizeAdjustable" ) );
		}

		// grab a *possible* initial frame size
		DimensionResource initialSize = null;
		// The initial, max and min sizes come from child Dimension elements with those idents.
		// Each one present must have both width and height.
		Element initialSizeEle = XMLUtil.getChildElementWithAttributeValue( element, "Dimension", "ident", "initial" );
		if ( initialSizeEle != null ) {
			if ( !initialSizeEle.hasAttribute( "width" ) ) {
				throw new ResourceRetrievalException( "Window '" + LOCATION + "' ident '" + IDENTIFIER + "' does not define a 'width' attribute for the 'initialSize' Dimension" );
			}
			if ( !initialSizeEle.hasAttribute( "height" ) ) {
				throw new ResourceRetrievalException( "Window '" + LOCATION + "' ident '" + IDENTIFIER + "' does not define a 'height' attribute for the 'initialSize' Dimension" );
			}
			initialSize = new DimensionResource( initialSizeEle.getAttribute( "width" ), initialSizeEle.getAttribute( "height" ) );
		}

		// grab a *possible* maximum frame size
		DimensionResource maxSize = null;
		Element maxSizeEle = XMLUtil.getChildElementWithAttributeValue( element, "Dimension", "ident", "max" );
		if ( maxSizeEle != null ) {
			if ( !maxSizeEle.hasAttribute( "width" ) ) {
				throw new ResourceRetrievalException( "Window '" + LOCATION + "' ident '" + IDENTIFIER + "' does not define a 'width' attribute for the 'maxSize' Dimension" );
			}
			if ( !maxSizeEle.hasAttribute( "height" ) ) {
				throw new ResourceRetrievalException( "Window '" + LOCATION + "' ident '" + IDENTIFIER + "' does not define a 'height' attribute for the 'maxSize' Dimension" );
			}
			maxSize = new DimensionResource( maxSizeEle.getAttribute( "width" ), maxSizeEle.getAttribute( "height" ) );
		}

		// grab a *possible* minimum frame size
		DimensionResource minSize = null;
		Element minSizeEle = XMLUtil.getChildElementWithAttributeValue( element, "Dimension", "ident", "min" );
		if ( minSizeEle != null ) {
			if ( !minSizeEle.hasAttribute( "width" ) ) {
				throw new ResourceRetrievalException( "Window '" + LOCATION + "' ident '" + IDENTIFIER + "' does not define a 'width' attribute for the 'minSize' Dimension" );
			}
			if ( !minSizeEle.hasAttribute( "height" ) ) {
				throw new ResourceRetrievalException( "Window '" + LOCATION + "' ident '" + IDENTIFIER + "' does not define a 'height' attribute for the 'minSize' Dimension" );
			}
			minSize = new DimensionResource( minSizeEle.getAttribute( "width" ), minSizeEle.getAttribute( "height" ) );
		}

		// see if we have a frame decoration element
		FrameDecoration frameDecoration = null;
		// Only the first NativeFrameDecorations child is read.
		Element nativeFrameDecEl = XMLUtil.getChildElement( element, "NativeFrameDecorations" );
		if ( nativeFrameDecEl != null ) {
			frameDecoration = readNativeFrameDecoration( nativeFrameDecEl );
		}
		return new WindowResource( title, icon, halignment, valignment, sizedToContent, sizeAdjustable, initialSize, maxSize, minSize, frameDecoration );
	}

	/**
	 * Holds a resource's bytes together with a description, which is the URI or null. getBytes
	 * hands out the stored array, which for zip entries is the array kept in BYTE_ARRAY_MAP, so
	 * callers must not modify it.
	 */
	public static final class FileResourceData implements ResourceData {
		// -- DATA MEMBERS ----------------------------------------------------------------------------------------------------
		private final String URI;
		private final byte[] DATA;

		// -- CONSTRUCTORS ----------------------------------------------------------------------------------------------------
		public FileResourceData( @NotNull String URI ) {
			this.URI = URI;
			// The path constructor reads the whole file eagerly, so any read error surfaces at
			// construction.
			DATA = readBytes();
		}

		public FileResourceData( byte[] DATA, @Nullable String uri ) {
			URI = uri;
			this.DATA = DATA;
		}

		// -- INTERFACE METHODS -----------------------------------------------------------------------------------------------
		@Override public byte[] getBytes() { return DATA; }

		// -- PRIVATE METHODS -------------------------------------------------------------------------------------------------
		private byte[] readBytes() {
			File file = new File( URI );
			// A missing file and a read that returns no bytes, such as for an empty file, each
			// throw RuntimeException.
			if ( !file.exists() ) {
				throw new RuntimeException( String.format( "File path '%s' does not exist", URI ) );
			}
			// open the file, read it, save it in buffer
			try ( BufferedInputStream imgstream = new BufferedInputStream( new FileInputStream( file ) ) ) {
				// The buffer is sized from the file length.
				byte[] result = new byte[ (int) file.length() ];
				if ( imgstream.read( result ) <= 0 ) {
					throw new RuntimeException( String.format( "Zero bytes read from '%s'", file.getAbsolutePath() ) );
				}
				return result;
			} catch ( IOException ex ) {
				RuntimeException r = new RuntimeException( String.format( "File error reading bytes from '%s'", URI ) );
				// The IOException is kept as the cause of the unchecked exception.
				r.initCause( ex );
				throw r;
			}
		}

		@Override public String getDescription() { return URI; }
	}

	/**
	 * Alignment names accepted by the halign and valign attributes of a Window. Lookup is by
	 * upper-cased name.
	 */
	private enum Alignment {
		// --- OBJECTS ------------------------------------------------------------------------------------------------------
		BOTTOM,
		CENTER,
		LEFT,
		MIDDLE,
		RIGHT,
		TOP;

		// --------------------------------------------------------------------------------------------------------------------
		// FUNCTIONS
		// --------------------------------------------------------------------------------------------------------------------
		int getValue() {
			// Both CENTER and MIDDLE map to SwingConstants.CENTER, so either spelling centers.
			switch ( this ) {
				case TOP: return SwingConstants.TOP;
				case LEFT: return SwingConstants.LEFT;
				case BOTTOM: return SwingConstants.BOTTOM;
				case RIGHT: return SwingConstants.RIGHT;
				case CENTER: case MIDDLE: return SwingConstants.CENTER;
			}
			return SwingConstants.LEADING;
		}
	}

	/**
	 * Lets getResources call the matching typed getter for an element name without a switch over
	 * kinds.
	 */
	private interface ResourceMethodInvoker<T> {
		T getResource( XMLResourceProvider rc, String location, String ident );
	}

	// -- Helper methods -----------------------------------------------------------------------------------------------------
	private static BorderLineResource makeBorderLine( Element borderLineElement ) {
		BorderLineResource borderLine = null;
		// A missing property surfaces from getPropertyResource as ResourceNotFoundException,
		// naming this BorderLine element.
		String borderStyleString = getPropertyResource( borderLineElement, "BorderStyle" );
		if ( borderStyleString == null ) {
			throw new ResourceRetrievalException( "The BorderLine resource must define a 'BorderStyle' property" );
		}
		BorderLineResource.BorderStyle borderStyle = BorderLineResource.BorderStyle.forName( borderStyleString );
		BorderLineResource.LineStyle lineStyle = null;
		if ( BorderLineResource.BorderStyle.EMPTY.equals( borderStyle ) == false ) {
			String lineStyleString = getPropertyResource( borderLineElement, "LineStyle" );
			if ( lineStyleString == null ) {
				throw new ResourceRetrievalException( "The BorderLine resource must define a 'LineStyle' property" );
			}
			lineStyle = BorderLineResource.LineStyle.forName( lineStyleString );
		}

		if ( BorderLineResource.BorderStyle.LINE.equals( borderStyle ) ) {
			String thickness = getPropertyResource( borderLineElement, "Thickness" );
			String colorValue = getPropertyResource( borderLineElement, "Color" );
			if ( thickness == null ) {
				throw new ResourceRetrievalException( "The BorderLine resource must define a 'Thickness' property" );
			}
			if ( colorValue == null ) {
				throw new ResourceRetrievalException( "The BorderLine resource must define a 'Color' property" );
			}
			ColorResource color = new ColorResource( colorValue );
			// A Thickness that is not an integer makes Integer.valueOf throw
			// NumberFormatException, which is not wrapped.
			borderLine = BorderLineResource.createSingleBorderLine( color, lineStyle, Integer.valueOf( thickness ), true );
		}

		if ( BorderLineResource.BorderStyle.EMPTY.equals( borderStyle ) ) {
			// Each inset falls back to 0 when missing or non-numeric. For example, top=4 alone
			// gives insets 4, 0, 0, 0.
			int top = getIntPropertyResource( borderLineElement, "top", 0 );
			int left = getIntPropertyResource( borderLineElement, "left", 0 );
			int bottom = getIntPropertyResource( borderLineElement, "bottom", 0 );
			int right = getIntPropertyResource( borderLineElement, "right", 0 );
			borderLine = BorderLineResource.createEmptyBorderLine( top, left, bottom, right );
		}
		else if ( BorderLineResource.BorderStyle.BEVEL.equals( borderStyle ) ) {
			String highlightOuterColorValue = getPropertyResource( borderLineElement, "HighlightOuterColor" );
			String highlightInnerColorValue = getPropertyResource( borderLineElement, "HighlightInnerColor" );
			String shadowOuterColorValue = getPropertyResource( borderLineElement, "ShadowOuterColor" );
			String shadowInnerColorValue = getPropertyResource( borderLineElement, "ShadowInnerColor" );
			if ( highlightOuterColorValue == null ) {
				throw new ResourceRetrievalException( "The BorderLine resource must define a 'HighlightOuterColor' property" );
			}
			if ( highlightInnerColorValue == null ) {
				throw new ResourceRetrievalException( "The BorderLine resource must define a 'HighlightInnerColor' property" );
			}
			if ( shadowOuterColorValue == null ) {
				throw new ResourceRetrievalException( "The BorderLine resource must define a 'ShadowOuterColor' property" );
			}
			if ( shadowInnerColorValue == null ) {
				throw new ResourceRetrievalException( "The BorderLine resource must define a 'ShadowInnerColor' property" );
			}
			// A bevel takes four explicit colors and always uses thickness 1.
			borderLine = BorderLineResource.createBeveledBorderLine(
					new ColorResource( highlightOuterColorValue ),
					new ColorResource( highlightInnerColorValue ),
					new ColorResource( shadowOuterColorValue ),
					new ColorResource( shadowInnerColorValue ),
					lineStyle, 1 );
		}

		return borderLine;
	}

	/**
	 *
	 * @param zipInputStream : the zip file input stream.
	 * @return : returns the current zipEntry input stream's bytes.
	 * @throws IOException if the entry cannot be read
	 */
	private static byte[] readCurrentEntry( ZipInputStream zipInputStream ) throws IOException {
		// Copies the entry in 1000-byte chunks until read returns -1 at the end of the current
		// entry. For example, a 2500-byte entry is read as 1000, 1000 and 500.
		if ( zipInputStream == null ) {
			throw new IllegalArgumentException( "Null: zipInputStream" );
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] tempArray = new byte[ 1000 ];
		for ( int n = zipInputStream.read( tempArray ); n > -1; n = zipInputStream.read( tempArray ) ) {
			baos.write( tempArray, 0, n );
		}
		return baos.toByteArray();
	}

	public FrameDecoration readNativeFrameDecoration( Element nativeElement ) {
		// grab a title first, which is the element who holds the frame decoration stuff
		Element titleEle = XMLUtil.getChildElementWithAttributeValue( nativeElement, "Property", "ident", "Title" );
		if ( titleEle == null ) {
			throw new ResourceRetrievalException( "NativeFrameDecorations for window '" + nativeElement.getNodeName() + "' does not define a 'title' attribute" );
		}
		String title = titleEle.getAttribute( "value" );
		FrameDecoration ret = new FrameDecoration( title );
		Element[] children = XMLUtil.getChildElements( nativeElement, "Image" );
		for ( Element ele : children ) {
			// get the attributes of the image elements that make up the frame decoration
			String size = ele.getAttribute( "ident" );
			String uri = ele.getAttribute( "uri" ).toUpperCase();
			ResourceData image;
			// Resolution follows the same rule as the private getImageResource: the delegate is
			// used only when delegation is requested and a delegate is set.
			if ( DELEGATE_IMAGE_REFERENCES && ( delegate != null ) ) {
				image = delegate.getImageResourceByURI( uri );
			} else {
				// Read the previously saved byte array for the named resource.
				if ( BYTE_ARRAY_MAP.containsKey( uri ) ) {
					image = new FileResourceData( BYTE_ARRAY_MAP.get( uri ), uri );
				} else {
					throw new ResourceRetrievalException( "The Native Resource '" + ret.getTitle() + "' attribute makes reference to '" + uri + "' which is not contained in the resource provider." );
				}
			}
			FrameDecoration.IconSize iconSize = FrameDecoration.IconSize.forName( size );
			// An ident that IconSize.forName does not recognize fails the whole decoration. This
			// check runs after the image has already been resolved.
			if ( iconSize == null ) {
				throw new ResourceRetrievalException( "The Native Resource '" + ret.getTitle() + "' attribute makes reference to an invalid image size = '" + size + "'." );
			}
			ret.addImage( iconSize, image );
		}
		return ret;
	}

	@Override
	public void setDelegate( ResourceProvider delegate ) {
		// Affects only image lookups made after this call. Resources already returned keep their
		// bytes.
		this.delegate = delegate;
	}
}
