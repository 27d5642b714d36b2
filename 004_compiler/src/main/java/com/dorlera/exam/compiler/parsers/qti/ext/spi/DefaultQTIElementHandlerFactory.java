package com.dorlera.exam.compiler.parsers.qti.ext.spi;

import com.dorlera.exam.compiler.parsers.qti.QTIElementHandler;
import com.dorlera.exam.compiler.parsers.qti.QTIElementHandlerFactory;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.LogErrorHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * An implementation of {@link QTIElementHandlerFactory} that delegates to a set of
 * {@link QTIElementHandler QTIElementHandlers}.
 * </p>
 * <p>
 * Handlers are selected based on the specific element they handle. A default handler that logs
 * errors is always included.
 * </p>
 */
public final class DefaultQTIElementHandlerFactory implements QTIElementHandlerFactory {

    /**
     * The child factories scoped to this factory, if there are any.
     */
    private final LinkedList<QTIElementHandlerFactory> childFactories = new LinkedList<>();
    /**
     * The default QTI Element handler.
     */
    private final QTIElementHandler defaultHandler;
    /**
     * The handlers for this instance.
     */
    private final Map<String, List<QTIElementHandler>> handlers = new HashMap<>();
    /**
     * The parent factory.
     */
    private QTIElementHandlerFactory parent = null;
    /**
     * Creates a new DefaultQTIElementHandlerFactory.
     */
    public DefaultQTIElementHandlerFactory() {
        // The log handler is created once per factory and receives this factory;
        // getElementHandlers returns this same instance on every call.
        defaultHandler = new LogErrorHandler(this);
    }

    @Override
    public void deregisterScopedFactory(final QTIElementHandlerFactory factory) {
        // A null factory is ignored, and removing a factory that was never registered changes
        // nothing.
        if (factory != null) {
            childFactories.remove(factory);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<String> getAllowedSiblings() {
        // Collects the element names of every handler stored here; child factories are not
        // consulted. Returns an empty set when no handler is registered.
        final Set<String> result = new HashSet<>();
        for (final List<QTIElementHandler> elementHandlers : this.handlers.values()) {
            for (final QTIElementHandler handler : elementHandlers) {
                result.addAll(handler.getHandledElementNames());
            }
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<QTIElementHandler> getElementHandlers(final String qName) {
        // Insertion order sets the result order: child factories first, then this factory's
        // handlers for the name, then the default handler. A handler from several sources keeps
        // only its first position. The capacity is only a sizing hint.
        final Set<QTIElementHandler> result = new LinkedHashSet<>(handlers.size() + childFactories.size() + 1);
        for (final QTIElementHandlerFactory childFactory : childFactories) {
            final Set<QTIElementHandler> childHandlers = childFactory.getElementHandlers(qName);
            result.addAll(childHandlers);
        }
        final List<QTIElementHandler> qNameHandlers = handlers.get(qName);
        if (qNameHandlers != null && !qNameHandlers.isEmpty()) {
            result.addAll(qNameHandlers);
        }
        // Added for every name, including unknown ones, so the result is never empty.
        result.add(defaultHandler);
        return Collections.unmodifiableSet(result);
    }

    /**
     * Registers the handler; note the expectation is that each handler be registered for at least one Element.
     *
     * @param handler The handler to register.
     */
    public void registerHandler(final QTIElementHandler handler) {
        // A handler that reports no element names is stored nowhere. Registering the same handler
        // twice puts it twice in each list; getElementHandlers collapses the duplicate.
        for (final String qName : handler.getHandledElementNames()) {
            List<QTIElementHandler> qNameHandlers = handlers.get(qName);
            if (qNameHandlers == null) {
                qNameHandlers = new ArrayList<>();
            }
            // note no check for replacing/adding to a handler set;
            // if a check is to be made, it can be done on a subclass
            qNameHandlers.add(handler);
            // Needed when the list was just created; for an existing list it stores the same
            // reference again.
            handlers.put(qName, qNameHandlers);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void registerScopedFactory(final QTIElementHandlerFactory factory) {
        if (factory != null) {
            // Registration is judged by equals; the same factory registered twice is rejected.
            if (childFactories.contains(factory)) {
                throw new IllegalStateException("scoped factory already registered.");
            }
            // Added at the front, so the most recently registered factory's handlers come first in
            // getElementHandlers.
            childFactories.addFirst(factory);
            factory.setParentFactory(this);
        }
    }

    public void setHandlers(final Iterable<QTIElementHandler> handlers) {
        // Rejected once any handler is stored, whether by an earlier setHandlers call or by
        // registerHandler.
        if (!this.handlers.isEmpty()) {
            throw new IllegalStateException("handlers already set");
        }
        for (final QTIElementHandler handler : handlers) {
            registerHandler(handler);
        }
    }

    @Override
    public void setParentFactory(final QTIElementHandlerFactory factory) {
        if (factory == null) {
            throw new IllegalArgumentException("Null: factory");
        }
        // The parent can be set only once; a second call fails even when it passes the same
        // factory.
        if (parent != null) {
            throw new IllegalStateException("Parent already set");
        }
        this.parent = factory;
    }
}
