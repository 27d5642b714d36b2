/*
 * Answers resource lookups by name when rendering a page or a form XObject nested in it. Instances
 * form a chain through parent. findResource searches each level from this one up to the page,
 * checking that level's own Resources and then its inherited resources, and returns the first hit.
 * Device colour space names are redirected to DefaultRGB, DefaultGray or DefaultCMYK resources
 * when these exist, and fixColorSpace rebuilds Indexed, Separation and DeviceN spaces over those
 * defaults. Rendering, object loading and font calls are passed on to the shared RenderingContext.
 */
package org.galteza.pdf2;

import java.awt.GraphicsConfiguration;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.IOException;
import java.util.WeakHashMap;

class PageResources implements ColorContext {

	private final RenderingContext context;
	private final PageResources parent;
	private final PDFDictionary dictionary;
	private final TypedDictionary inheritedResources;
	private TypedDictionary resources;
	private WeakHashMap colorSpaceCache; 
	private GraphicsConfiguration gc;
	private PDFColorSpace defaultRGB, defaultGray, defaultCMYK;
	
	/**
	 * The root of a chain: it has no parent, and its graphics configuration stays null until
	 * setGraphicsConfiguration is called.
	 */
	PageResources(PDFPage page, RenderingContext context) {
		this.context = context;
		this.dictionary = page;
		this.parent = null;
		this.inheritedResources = null;
		this.resources = page.getResourceDictionary();
		this.colorSpaceCache = new WeakHashMap();
	}
	
	PageResources(PDFStream xob, PageResources parent) {
		this(xob, null, parent);
	}
	
	/**
	 * Takes the parent's context, and its graphics configuration as it stands at this moment. When
	 * res is given, it is searched after the XObject's own Resources at this level.
	 */
	PageResources(PDFStream xob, TypedDictionary res, PageResources parent) {
		this.context = parent.context;
		this.dictionary = xob;
		this.inheritedResources = res;
		this.parent = parent;
		this.gc = parent.gc;
		this.resources = xob.getDictionary("Resources");
		this.colorSpaceCache = new WeakHashMap();
	}

	void setGraphicsConfiguration(GraphicsConfiguration gc) {
		this.gc = gc;
	}

	public GraphicsConfiguration getGraphicsConfiguration() {
		// A null configuration here falls back up the parent chain.
		return (gc == null && parent != null) ? parent.getGraphicsConfiguration() : gc;
	}

	public ColorModel getColorModel() {
		GraphicsConfiguration g = getGraphicsConfiguration();
		return (g == null) ? null : g.getColorModel();
	}
	
	/**
	 * Built once, under the lock. A DefaultRGB resource is used only if it really is an RGB space,
	 * otherwise DeviceRGB is used; either one gets the context's output profile.
	 */
	private synchronized PDFColorSpace getDefaultRGB() {
		if (defaultRGB==null) {
			PDFColorSpace cs = (PDFColorSpace)findResource("ColorSpace", "DefaultRGB");
			defaultRGB = (cs!=null && cs.isRGB()) ? cs : PDFColorSpace.deviceRGB();
			defaultRGB.setOutputProfile(context.getOutputProfile());
		}
		return defaultRGB;
	}

	private synchronized PDFColorSpace getDefaultCMYK() {
		if (defaultCMYK==null) {
			PDFColorSpace cs = (PDFColorSpace)findResource("ColorSpace", "DefaultCMYK");
			defaultCMYK = (cs!=null && cs.isCMYK()) ? cs : PDFColorSpace.deviceCMYK();
			defaultCMYK.setOutputProfile(context.getOutputProfile());
		}
		return defaultCMYK;
	}

	private synchronized PDFColorSpace getDefaultGray() {
		if (defaultGray==null) {
			PDFColorSpace cs = (PDFColorSpace)findResource("ColorSpace", "DefaultGray");
			defaultGray = (cs!=null && cs.isGray()) ? cs : PDFColorSpace.deviceGray();
			defaultGray.setOutputProfile(context.getOutputProfile());
		}
		return defaultGray;
	}

	/**
	 * Other names go through findResource. They return null when no ColorSpace entry matches,
	 * because fixColorSpace passes null through.
	 */
	public PDFColorSpace getColorSpace(String name) {
		if (name.equals("DeviceRGB")) {
			return getDefaultRGB();
		} else if (name.equals("DeviceGray")) {
			return getDefaultGray();
		} else if (name.equals("DeviceCMYK")) {
			return getDefaultCMYK();
		} else if (name.equals("Pattern")) {
			return PDFColorSpace.pattern();
		} else {
			return fixColorSpace((PDFColorSpace)findResource("ColorSpace", name));
		}
	}

	PDFObject getShading(String name) { 
		return findResource("Shading", name);
	}

	PDFObject getPattern(String name) { 
		return findResource("Pattern", name);
	}
	
	PDFStream getXObject(String name) {
		// Values that are not streams count as missing. Images also get the output profile, and so
		// does their colour space after it has been mapped by fixColorSpace.
		PDFObject ret = findResource("XObject", name);
		if (!(ret instanceof PDFStream))
			ret = null;
		if (ret instanceof PDFImage && context.getOutputProfile()!=null) {
			((PDFImage)ret).setOutputProfile(context.getOutputProfile());
			PDFColorSpace cs = ((PDFImage)ret).getImageColorSpace();
			if (cs!=null)
				fixColorSpace(cs).setOutputProfile(context.getOutputProfile());
		}
		return (PDFStream)ret;
	}

	TypedDictionary getExtGState(String name) {
		return (TypedDictionary)findResource("ExtGState", name);
	}

	PDFFont getFont(String name) {
		return (PDFFont)findResource("Font", name);
	}
	
	/**
	* Map device colour spaces to the defaults for these resources, and rebuild
	* Indexed, Separation and DeviceN colour spaces whose base space is mapped.
	* Rebuilt colour spaces are cached against the original.
	*/ 	
	public PDFColorSpace fixColorSpace(PDFColorSpace cs) {
		if (cs==null) {
			return null;
		}
		String type = cs.getFamily();
		if (type.equals("DeviceRGB") || type.equals("DeviceCMYK") || type.equals("DeviceGray")) {
			return getColorSpace(type);
		} else if (type.equals("Indexed")) {
			PDFColorSpace ret = (PDFColorSpace)colorSpaceCache.get(cs);
			if (ret==null) {
				PDFColorSpace original = ((PDFArray)cs.getObject()).getColorSpace(1);
				PDFColorSpace base = fixColorSpace(original);
				if (base!=original) {
					PDFArray a1 = (PDFArray)cs.getObject();
					PDFArray a2 = new PDFArray(a1.size());
					for (int i=0;i<a1.size();i++) {
						a2.add(i==1 ? base : a1.get(i));
					}
					ret = new PDFColorSpace(a2);
				} else {
					ret = cs;
				}
				colorSpaceCache.put(cs, ret);
			}
			return ret;
		} else if (type.equals("Separation") || type.equals("DeviceN")) {
			PDFColorSpace ret = (PDFColorSpace)colorSpaceCache.get(cs);
			if (ret==null) {
				// Separation and DeviceN keep their alternate space at element 2, and are handled
				// the same way.
				PDFColorSpace original = ((PDFArray)cs.getObject()).getColorSpace(2);
				PDFColorSpace base = fixColorSpace(original);
				if (base!=original) {
					PDFArray a1 = (PDFArray)cs.getObject();
					PDFArray a2 = new PDFArray(a1.size());
					for (int i=0;i<a1.size();i++) {
						a2.add(i==2 ? base : a1.get(i));
					}
					ret = new PDFColorSpace(a2);
				} else {
					ret = cs;
				}
				colorSpaceCache.put(cs, ret);
			}
			return ret;
		} else {
			return cs;
		}
	}

	BufferedImage renderImage(PDFImage image, Rectangle rect, AffineTransform at, Paint defaultFill) throws IOException {
		return context.renderImage(image,rect,at,defaultFill,this);
	}
	
	RenderingContext.LoadedObject loadObject(long ref) throws IOException {
		return context.loadObject(dictionary, ref, this);
	}
	
	FontHandler.FontData getFontData(PDFFont font) throws IOException {
		return context.getFontData(font);
	}
	
	void setOutputFeature(OutputProfile.Feature f) {
		context.setOutputFeature(f);
	}
	
	private PDFObject findResource(String type, String name) {
		PDFObject ret = null;
		// Stops at the first level that yields a value. For example, a form XObject with no Font
		// map that asks for F1 finds it in the page's Font map.
		for (PageResources r = this; ret==null && r!=null; r = r.parent) {
			TypedDictionary rc;
			if ((r.resources!=null) && (rc=r.resources.getDictionary(type))!=null)
				ret = rc.getValue(name);
			if ((ret==null) && (r.inheritedResources!=null) && (rc=r.inheritedResources.getDictionary(type))!=null)
				ret = rc.getValue(name);
		}
		return ret;
	}

	String addXObject(String name, PDFObject val) {
		return addResource("XObject", name, val);
	}
	
	private String addResource(String type, String name, PDFObject val) {
		// Creates and attaches a Resources dictionary, and then the typed map, on first use. The
		// write therefore lands in this level only, never in a parent or in inheritedResources.
		if (resources==null) {
			resources = new TypedDictionary();
			dictionary.putValue("Resources", resources);
		}
		TypedDictionary rc = resources.getDictionary(type);
		if (rc==null) {
			rc = new TypedDictionary();
			resources.putValue(type, rc);
		}
		if (name==null) {
			// Picks the first unused name of the form R1, R2 and so on; with R1 and R2 taken, the
			// result is R3.
			for (int i=1;rc.containsKey(name = "R"+i);i++) ;
		}
		rc.putValue(name,val);
		return name;
	}
		
	/**
	* Return the dictionary for one of the resource maps, eg "Font", "XObject", etc.,
	* or the whole resource dictionary if map is null.
	*/
	TypedDictionary getResourceMap(String map) {
		// Returns null whenever this level has no Resources, whatever map is asked for.
		if (map==null || resources==null)
			return resources;
		else
			return resources.getDictionary(map);
	}

	boolean hasOutputProfile() {
		return (context.getOutputProfile()!=null);
	}

	void registerFont(PDFFont font) {
		context.registerFont(font);
	}

}
