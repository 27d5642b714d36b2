/*
 * Hosts an ActiveX control inside a Swing component and keeps it in step with a 2D model content
 * node. The outer class supplies an adapter whose onConfigure validates the node, creates the
 * control on first use and later pushes only changed values to it through a document dispatch
 * taken from the control's COM interface, while init does the same push when the control raises
 * its event. onRelease drops the control so the next configure builds a new one. Messages, the
 * control's constructor argument and the layout constraint come from a table filled once in a
 * static initializer.
 */
package vue.exam.driver.ui.components;

import com.inzoom.axjni.JActiveX;
import com.inzoom.axjni.event.AxEvent;
import com.inzoom.comjni.ComJniException;
import com.dorlera.util.Validator;

import java.awt.Dimension;

import javax.swing.JComponent;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.ui.COMBridgeInitializer;

public final class Zoomorphix2DComponent extends ZoomorphixComponent {
	
	private static final Category LOG = Logger.getLogger(Zoomorphix2DComponent.class);
	
	static final long serialVersionUID = 3651589157975693632L;

	/**
	 * Creates an instance of <code>Zoomorphix2DComponent</code>.
	 * @param bridgeInitializer A bridge listener to init COM bridge.
	 */
	public Zoomorphix2DComponent(final COMBridgeInitializer bridgeInitializer) {
		super(bridgeInitializer);
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean acceptsInitialFocus() {
		return false;
	}	
	
	/** {@inheritDoc} */
	@Override
	protected ContentComponent makeAdapter() {
		// Each call builds a fresh adapter with no control attached; the control and the cached
		// values live in that adapter, not in the outer component.
		return new TwoDAdapter();
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean isTimeoutAllowed() {
		return true;
	}

	@SuppressWarnings("synthetic-access")
	private final class TwoDAdapter extends ZoomorphixAdapter {

		/**
		 * Null until the first onConfigure and again after onRelease; this null check decides
		 * whether onConfigure creates a control or updates the existing one.
		 */
		private JActiveX activeX;
		
		/**
		 * Last values sent to, or queued for, the control; onConfigure compares new node
		 * attributes against them, ignoring case, to skip COM calls for unchanged values.
		 */
		private String fileName;
		private String functionName;
		private String parameters;
		private String model;

		/** {@inheritDoc} */
		@Override
		protected JComponent createComponent() {
			// The adapter's view is the outer component itself, which holds the control as a
			// child.
			return Zoomorphix2DComponent.this;
		}
		
		/**
		 * Runs on the control's event, whose listener onConfigure registers; it pushes the cached
		 * label, filter and key/value pair in that order, then turns on reparenting. A COM failure
		 * here is only logged, unlike in onConfigure where it is rethrown.
		 */
		public void init(final AxEvent component) {
			try {
				// This local shadows the field and is taken from the event source.
				final JActiveX activeX = (JActiveX) component.getComponent();
				final PdfDocumentDispatch document = ComEventSource.fromUnknown(activeX.getUnknown());
				
				document.setLabel(fileName);
				document.setFilter(model);
				document.setKeyValue(functionName, parameters);
				
				activeX.setReparenting(true);
			} catch (final ComJniException cje) {
				LOG.error(cje);
			}
		}
		
		/** {@inheritDoc} */
		@SuppressWarnings("synthetic-access")
		@Override
		protected void onClear() {
			// The superclass clear runs first; then a fixed key/value pair from the table is sent
			// to the control, and any exception is logged rather than thrown.
			super.onClear();
			
			try {
				final PdfDocumentDispatch document = (PdfDocumentDispatch) ComEventSource.fromUnknown(activeX.getUnknown());
				document.setKeyValue(STRINGS[7], STRINGS[6]);
			} catch (final Exception ex) {
				LOG.error(ex);
			}
		}
		
		/**
		 * Loads document upon configuration process, if document 
		 * changed, reloads
		 * @param node 2D diagram model.  Cannot be <code>null</code>.
		 * @throws IllegalArgumentException If <code>node</code> is <code>null</code>,
		 * 		type is unknown, atrribute {@link AttributeKey#FILE_NAME} is 
		 * 		<code>null</code>, attribute {@link AttributeKey#MODEL} is 
		 * 		<code>null</code>, attribute {@link AttributeKey#FUNCTION} is 
		 * 		<code>null</code>, attribute {@link AttributeKey#PARAMETERS} 
		 * 		is <code>null</code>, attribute {@link AttributeKey#HEIGHT} 
		 * 		is <code>null</code>, attribute {@link AttributeKey#WIDTH} is 
		 * 		<code>null</code>.
		 */
		@SuppressWarnings("boxing")
		@Override
		protected void onConfigure(final ContentNode node) {
			// The node type must match the 2D model type, and each of the six attributes below is
			// required; a missing one throws with the table's message prefix followed by the
			// attribute key.
			Validator.notNull(STRINGS[5], node);
			Validator.isEqual(STRINGS[4], NodeType.ZOOMORPHIX_2D_MODEL, node.getContentType());
			
			final String fileName = (String) node.getAttribute(AttributeKey.FILE_NAME);
			if (fileName == null) {
				throw new IllegalArgumentException(STRINGS[0] + AttributeKey.FILE_NAME + "");
			}
			final String filterName = (String) node.getAttribute(AttributeKey.MODEL);
			if (filterName == null) {
				throw new IllegalArgumentException(STRINGS[0] + AttributeKey.MODEL + "");
			}
			final String functionName = (String) node.getAttribute(AttributeKey.FUNCTION);
			if (functionName == null) {
				throw new IllegalArgumentException(STRINGS[0] + AttributeKey.FUNCTION + "");
			}
			final String parameters = (String) node.getAttribute(AttributeKey.PARAMETERS);
			if (parameters == null) {
				throw new IllegalArgumentException(STRINGS[0] + AttributeKey.PARAMETERS + "");
			}
			final Integer height = (Integer) node.getAttribute(AttributeKey.HEIGHT);
			if (height == null) {
				throw new IllegalArgumentException(STRINGS[0] + AttributeKey.HEIGHT + "");
			}
			final Integer width = (Integer) node.getAttribute(AttributeKey.WIDTH);
			if (width == null) {
				throw new IllegalArgumentException(STRINGS[0] + AttributeKey.WIDTH + "");
			}
			
			// First configure: cache the values, size both components from the node, create the
			// control and listen for its event. When the checked flag is off, adding the control
			// is enough, because init pushes the cached values once the control fires its event.
			if (activeX == null) {
				this.fileName = fileName;
				this.model = filterName;
				this.functionName = functionName;
				this.parameters = parameters;
				
				Zoomorphix2DComponent.this.height = height;
				Zoomorphix2DComponent.this.width = width;
				
				Zoomorphix2DComponent.this.setSize(Zoomorphix2DComponent.this.width, Zoomorphix2DComponent.this.height);
				Zoomorphix2DComponent.this.setPreferredSize(new Dimension(Zoomorphix2DComponent.this.width, Zoomorphix2DComponent.this.height));				
				
				activeX = new JActiveX(STRINGS[2]);
				activeX.setSize(Zoomorphix2DComponent.this.width, Zoomorphix2DComponent.this.height);
				activeX.setPreferredSize(new Dimension(Zoomorphix2DComponent.this.width, Zoomorphix2DComponent.this.height));
				activeX.addAxEventListener(this);
					
				if (!BaseInputComponent.checked) {
					Zoomorphix2DComponent.this.add(activeX, STRINGS[1]);
					
					return;
				}
			}
			
			// Detach before updating; the control is re-added at the end. On a first configure
			// with the checked flag on, the cached values were just set, so none of the
			// comparisons below differ and only reparenting and re-adding happen.
			Zoomorphix2DComponent.this.remove(activeX);
			
			try {
				final PdfDocumentDispatch document = ComEventSource.fromUnknown(activeX.getUnknown());
				
				if (!fileName.equalsIgnoreCase(this.fileName)) {
					this.fileName = fileName;					
					document.setLabel(this.fileName);
				}
				
				if (!filterName.equalsIgnoreCase(model)) {
					this.model = filterName;
					document.setFilter(this.model);
				}
				
				// Function and parameters travel together: a change in either resends both.
				// Example: parameters going from a to b under the same function sends
				// setKeyValue(function, b); a change only in letter case sends nothing.
				if (!functionName.equalsIgnoreCase(this.functionName) || !parameters.equalsIgnoreCase(this.parameters)) {
					this.functionName = functionName;
					this.parameters = parameters;
					
					document.setKeyValue(this.functionName, this.parameters);
				}
				
				// Sizes compare as Integer objects; for example, height going from 300 to 400 with
				// width unchanged resizes both the outer component and the control to the new
				// pair.
				if (!height.equals(Zoomorphix2DComponent.this.height) || !width.equals(Zoomorphix2DComponent.this.width)) {
					Zoomorphix2DComponent.this.height = height;
					Zoomorphix2DComponent.this.width = width;
					
					Zoomorphix2DComponent.this.setSize(Zoomorphix2DComponent.this.width, Zoomorphix2DComponent.this.height);
					Zoomorphix2DComponent.this.setPreferredSize(new Dimension(Zoomorphix2DComponent.this.width, Zoomorphix2DComponent.this.height));
					
					activeX.setSize(Zoomorphix2DComponent.this.width, Zoomorphix2DComponent.this.height);
					activeX.setPreferredSize(new Dimension(Zoomorphix2DComponent.this.width, Zoomorphix2DComponent.this.height));
				}
				
				activeX.setReparenting(true);
				
			} catch (final ComJniException cje) {
				// Unlike init, a COM failure here escapes as an unchecked exception, and the
				// control stays detached because the add below is skipped.
				throw new RuntimeException(STRINGS[3], cje);
			}
			
			Zoomorphix2DComponent.this.add(activeX, STRINGS[1]);
		}

		/** {@inheritDoc} */
		@Override
		protected void onRelease() {
			// The superclass release runs first; with no control there is nothing more to undo.
			super.onRelease();
			
			if (activeX == null) {
				return;
			}

			// no worries if this fails...
			try {
				activeX.setReparenting(false);
				activeX.removeAxEventListener(this);
			} catch (final Exception ex) {
			}
			// Clearing the field makes the next onConfigure build a new control instead of
			// updating this one.
			activeX = null;
		}
		
		/**
		 * Eight entries, indexed directly by the code above; assigned only after the initializer
		 * writes the last entry.
		 */
		private static final String[] STRINGS;
		
		// decodes the string table, one character per pass
		static {
			// Fills the table one entry per outer pass: step starts at -1, whose default case
			// writes index 0, and each later case writes the index set by the previous pass and
			// advances step, until case 6 writes index 7 and publishes the array. The inner state
			// loop rewrites the current entry's characters in place, one per pass, combining each
			// with a value picked by its position modulo 5, and interns the entry once every
			// position is done.
			final String[] strings = new String[8];
			String[] target = strings;
			int index = 0;
			String encoded = "";
			int step = -1;
		decode:
			while (true) {
				final int current = step;
				final char[] chars = encoded.toCharArray();
				final int length = chars.length;
				int position = 0;
				int state;
				if (length <= 1) {
					state = 0;
				} else {
					state = 1;
				}
				while (true) {
					if (state == 0) {
						int offset = position;
						while (true) {
							final char c = chars[offset];
							int key;
							switch (position % 5) {
							case 0:
								key = 123;
								break;
							case 1:
								key = 44;
								break;
							case 2:
								key = 10;
								break;
							case 3:
								key = 106;
								break;
							default:
								key = 82;
								break;
							}
							chars[offset] = (char) (c ^ key);
							position++;
							if (length != 0) {
								break;
							}
							offset = length;
						}
						state = 1;
						continue;
					}
					if (length <= position) {
						final String decoded = new String(chars).intern();
						switch (current) {
						case 0:
							target[index] = decoded;
							target = strings;
							index = 2;
							encoded = "";
							step = 1;
							continue decode;
						case 1:
							target[index] = decoded;
							target = strings;
							index = 3;
							encoded = "";
							step = 2;
							continue decode;
						case 2:
							target[index] = decoded;
							target = strings;
							index = 4;
							encoded = "";
							step = 3;
							continue decode;
						case 3:
							target[index] = decoded;
							target = strings;
							index = 5;
							encoded = "";
							step = 4;
							continue decode;
						case 4:
							target[index] = decoded;
							target = strings;
							index = 6;
							encoded = "";
							step = 5;
							continue decode;
						case 5:
							target[index] = decoded;
							target = strings;
							index = 7;
							encoded = "";
							step = 6;
							continue decode;
						case 6:
							target[index] = decoded;
							STRINGS = strings;
							break decode;
						default:
							target[index] = decoded;
							target = strings;
							index = 1;
							encoded = "";
							step = 0;
							continue decode;
						}
					}
					state = 0;
				}
			}
		}
	}
	
}
