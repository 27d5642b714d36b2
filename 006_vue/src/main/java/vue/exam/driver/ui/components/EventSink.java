package vue.exam.driver.ui.components;

import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

/**
 * Receiver of the events of a {@link ComEventSource}, called through its dispatch interface.
 */
interface EventSink extends IDispatch {

	/** IID of IDispatch, through which the events are called. */
	Guid interfaceGuid = new Guid(0x00020400, (short) 0, (short) 0,
			new char[] { 0xC0, 0, 0, 0, 0, 0, 0, 0x46 });
}
