/*
 * Wraps a COM object, created through ComLib or adopted from a pointer or IUnknown via
 * ViewerDispatch, and lets Java EventSink objects subscribe to its events. Each constructor hands
 * its object to the superclass and then starts an empty connection list. addEventListener advises
 * a new SinkConnection and records it, and removeEventListener unadvises and drops the first
 * record whose sink is the same object. The static factories return null for a zero pointer or a
 * null IUnknown instead of constructing a wrapper.
 */
package vue.exam.driver.ui.components;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.ComLib;
import com.inzoom.comjni.IUnknown;
import com.inzoom.util.Guid;

import java.util.Vector;

class ComEventSource extends ViewerDispatch {
	public static final Guid classId = new Guid(1992364962,
			(short)0X1CE5,(short)0X4D8C,new char[] {});

	/**
	 * Holds one SinkConnection per successful addEventListener, in the order added; adding the
	 * same sink twice gives two entries, and each removeEventListener call removes one of them.
	 */
	Vector connections;

	public ComEventSource() throws ComJniException {
		super(ComLib.coCreateInstance(classId, PdfDocumentDispatch.interfaceGuid), false);
		connections = new Vector();
	}

	protected ComEventSource(int i) throws ComJniException {
		super(i);
		connections = new Vector();
	}

	protected ComEventSource(IUnknown iunknown) throws ComJniException {
		super(iunknown);
		connections = new Vector();
	}

	public ComEventSource(short clscontext) throws ComJniException {
		super(ComLib.coCreateInstance(classId, PdfDocumentDispatch.interfaceGuid,clscontext), false);
		connections = new Vector();
	}

	protected ComEventSource(int classId, boolean addRef) {
		super(classId, addRef);
		connections = new Vector();
	}

	protected ComEventSource(int classId, boolean addRef, boolean addRef1) throws ComJniException {
		super(classId, addRef, addRef1);
		connections = new Vector();
	}

	public void addEventListener(EventSink eventsink) throws ComJniException {
		SinkConnection sinkconnection = new SinkConnection(eventsink);
		// advise runs before the connection is stored, so if it throws, nothing is recorded and
		// the list stays as it was.
		sinkconnection.advise(this, EventSink.interfaceGuid);
		connections.addElement(sinkconnection);
	}

	public static ComEventSource fromPointerOwned(int classId, boolean addRef) throws ComJniException {
		return classId != 0 ? new ComEventSource(classId, true, addRef) : null;
	}

	public static ComEventSource fromPointer(int classId) throws ComJniException {
		return classId != 0 ? new ComEventSource(classId) : null;
	}

	public static ComEventSource fromPointerNoThrow(int classId, boolean addRef) {
		return classId != 0 ? new ComEventSource(classId, addRef) : null;
	}

	public static ComEventSource fromUnknown(IUnknown iunknown) throws ComJniException {
		return iunknown != null ? new ComEventSource(iunknown) : null;
	}

	public void removeEventListener(EventSink eventsink) throws ComJniException {
		// Matching is by reference, not equals; only the first match is removed, and a sink that
		// is not in the list causes an IllegalArgumentException.
		for ( int i = 0 ; i < connections.size() ; i++ )
			if ( ((SinkConnection)connections.get(i)).sink == eventsink ) {
				((SinkConnection)connections.get(i)).unAdvise(this);
				// The entry is removed only after unAdvise returns, so an unAdvise that throws
				// ComJniException leaves the connection recorded.
				connections.removeElementAt(i);
				return;
			}
		throw new IllegalArgumentException();
	}
}
