package vue.exam.driver.ui.components;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.ComLib;
import com.inzoom.util.Guid;

/**
 * The connection of an {@link EventSink} to the connection point of a {@link ComEventSource}.
 */
class SinkConnection {

	final EventSink sink;
	private int cookie;

	SinkConnection(EventSink sink) {
		this.sink = sink;
	}

	void advise(ComEventSource source, Guid interfaceId) throws ComJniException {
		cookie = ComLib.advise(source, interfaceId, sink);
	}

	void unAdvise(ComEventSource source) throws ComJniException {
		ComLib.unadvise(source, cookie);
		cookie = 0;
	}
}
