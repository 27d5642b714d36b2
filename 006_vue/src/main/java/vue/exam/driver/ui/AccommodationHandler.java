package vue.exam.driver.ui;

import com.inzoom.axjni.JActiveX;
import com.dorlera.exam.core.factory.SecondaryBeanFactory;
import com.dorlera.mediaplayer.MediaPlayerControlPanel;
import com.dorlera.mediaplayer.MediaPlayerImpl;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.EventListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.resource.TokenResolver;
import vue.exam.core.script.api.ImmutableDriverScript;
import vue.exam.driver.init.BeanType;
import vue.exam.driver.ui.accommodation.Trigger;
import vue.exam.driver.ui.components.ZoomorphixComponent;
import vue.exam.driver.ui.components.hotspot.HotSpotPanel;
import vue.exam.driver.ui.controller.ScriptController;
import vue.exam.driver.ui.layout.BlockLayoutEngine;
import vue.exam.driver.ui.layout.BlockPageLayout;

/**
 * Implements the Accommodation Service.
 */
public final class AccommodationHandler implements AccommodationService {

	/** The executor used by action workers. */
	private final Executor executor =
			Executors.newSingleThreadExecutor(new WorkerThreadFactory());

	/** The script controller. */
	private final ScriptController controller;

	/** The Driver Script. */
	private final ImmutableDriverScript script;

	/** The factory used to create beans used during initialization. */
	private final SecondaryBeanFactory resourceFactory;

	/** The factory used create services at runtime. */
	private final SecondaryBeanFactory beanFactory;

	/** Indicates whether the Accommodation Service has been initialized. */
	private boolean initialized;

	/** Indicates whether accommodation is enabled. */
	private boolean accommodationEnabled;

	/** The currently running action. */
	private AccommodationAction currentAction;

	/** Used to resolve resource paths during search. */
	private SearchStrategy searchStrategy;

	/** The highlight color passed to the trigger handlers. */
    private final Color highlightColor;

	/** The Trigger handler map for components associated by identity. */
	private final Map<String, Map<Trigger, TriggerHandler>> identHandlers =
			new HashMap<String, Map<Trigger, TriggerHandler>>();

	/** The Trigger handler map for components associated by class. */
	private final Map<String, Map<Trigger, TriggerHandler>> classHandlers =
			new HashMap<String, Map<Trigger, TriggerHandler>>();

	/** The Trigger handler map used when an action has no filter. */
	private final Map<Trigger, TriggerHandler> defaultHandlers =
			new EnumMap<Trigger, TriggerHandler>(Trigger.class);

	/** Message strings, stored XOR-encoded and decoded once at class load. */
	private static final String[] STRINGS = decode(new String[] {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "" });

	private static final Collection<Class<? extends JComponent>> excludedComponents;

	static	{

		excludedComponents = new HashSet<Class<? extends JComponent>>();
		excludedComponents.add(MediaPlayerControlPanel.class);
		excludedComponents.add(JButton.class);
		excludedComponents.add(JTextField.class);
		excludedComponents.add(JComboBox.class);
		excludedComponents.add(JTextArea.class);
		excludedComponents.add(JToggleButton.class);
		excludedComponents.add(MediaPlayerImpl.class);
		excludedComponents.add(HotSpotPanel.class);
		excludedComponents.add(ZoomorphixComponent.class);
		excludedComponents.add(JActiveX.class);
		excludedComponents.add(BlockPageLayout.Filler.class);

	}

	/**
	 * Decodes the provided XOR-encoded strings.
	 * 
	 * @param theEncoded the encoded strings
	 * @return the decoded, interned strings
	 */
	private static String[] decode(final String[] theEncoded) {

		final int[] key = {75, 80, 14, 49, 34};
		final String[] result = new String[theEncoded.length];

		for (int index = 0; index < theEncoded.length; index++) {
			final char[] chars = theEncoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				chars[pos] = (char) (chars[pos] ^ key[pos % key.length]);
			}
			result[index] = new String(chars).intern();
		}

		return result;

	}

    /**
     * Constructs a new instance with the specified parameters.
     * 
     * @param theBeanFactory used create services at runtime
     * @param theScript the DriverScript
     * @param theResourceFactory used create beans during initialization
     * @param theResources used to retrieve highlight color
     * @param theController the script controller
     */
	public AccommodationHandler(SecondaryBeanFactory theBeanFactory,
			ImmutableDriverScript theScript,
			SecondaryBeanFactory theResourceFactory,
			ResourceContainer theResources, ScriptController theController) {
		
        Validator.notNull(STRINGS[21], theBeanFactory);
        Validator.notNull(STRINGS[20], theScript);
        Validator.notNull(STRINGS[19], theResourceFactory);
        Validator.notNull(STRINGS[18], theResources);
        Validator.notNull(STRINGS[23], theController);

        beanFactory = theBeanFactory;
        script = theScript;
        resourceFactory = theResourceFactory;
        controller = theController;
        highlightColor = theResources.getColorResource(
                STRINGS[22],
                STRINGS[24], true);

	}

    /**
     * Handles an AccommodationEvent by invoking the appropriate action
     * asynchronously or ignoring the event if a click was triggered while the
     * controller is active. In case there is an action for the combination of
     * event and component, first the current action is stopped and then the new
     * action is called.
     * 
     * @param theEvent the Accommodation Event
     * @throws IllegalStateException if invoked before initialize is called
     */
	@Override
	public void handle(final AccommodationEvent theEvent) {

		checkInitialized();
        Validator.notNull(STRINGS[3], theEvent);

        // Ignore clicks while the controller is active
        if (Trigger.CLICK.equals(theEvent.getTrigger())
                && controller.isActive()) {
            return;
        }

        if (accommodationEnabled) {

        	final AccommodationAction action = findHandler(
                    theEvent.getComponentId(),
                    theEvent.getTrigger(),
                    theEvent.getFilterClasses());

            if (action != null) {
                stop();
                currentAction = action;
                executor.execute(
                        new ActionRunner(
                                action,
                                theEvent,
                                new ResultCallback(
                                        theEvent,
                                        searchStrategy)));
            }

        }

	}

	/**
     * Registers trigger handlers from the provided actions for the provided map
     * and trigger.
     * 
     * @param theHandlers
     *            the map to add to
     * @param theTriggers
     *            the triggers
     * @param theSpecs
     *            the action specifications
     */
    private void registerHandlers(
            final Map<Trigger, TriggerHandler> theHandlers,
            final Collection<Trigger> theTriggers,
            final List<ActionSpec> theSpecs) {

        Validator.notNull(STRINGS[13], theHandlers);
        Validator.notEmpty(STRINGS[13], theTriggers);
        Validator.notEmpty(STRINGS[14], theSpecs);

        for (final Trigger trigger : theTriggers) {

            if (theHandlers.containsKey(trigger)) {
                throw new RuntimeException(STRINGS[12] + trigger
                        + STRINGS[11]);
            }

            theHandlers.put(trigger, new TriggerHandler(theSpecs, beanFactory,
                    highlightColor));

        }

    }

    /**
	 * Interrupts the thread running the current action, if applicable.
     * 
     * @throws IllegalStateException
     *             if invoked before initialize is called
	 */
	@Override
	public void stop() {

		checkInitialized();
		if (currentAction != null) {
			currentAction.interrupt();
		}

	}

	private void checkInitialized() {
		
		if (!initialized) {
			throw new IllegalStateException(
					STRINGS[26]);
		}

	}

	/**
	 * Initializes the Accommodation Service.
	 * 
	 * @param theAccomodations the provided accommodations
	 * @throws IllegalStateException if invoked more than once
	 */
	@Override
	public void initialize(final ContentNode[] theAccomodations) {

		if (initialized) {
			throw new IllegalStateException(STRINGS[8]);
		}

		final String enabledAccommodation =
				script.getEnabledAccommodation();

		if (!StringUtil.isEmpty(enabledAccommodation)) {

    		// Require at least one definition if accommodation enabled.
            if (theAccomodations == null || theAccomodations.length == 0) {
                throw new RuntimeException(STRINGS[6]
                        + enabledAccommodation + STRINGS[7]);
            }

    		accommodationEnabled = true;

    		final ContentNode enabledDefinition =
    				findNodeByName(enabledAccommodation, theAccomodations);

    		// Sanity check
    		if (enabledDefinition == null) {
    			throw new RuntimeException(STRINGS[6]
    					+ enabledAccommodation + STRINGS[7]);
    		}

            final TokenResolver tokenResolver = (TokenResolver) beanFactory
                    .create(BeanType.ROOT_TOKEN_RESOLVER.getName());

            // Build search strategy
            final ContentNode[] strategies = (ContentNode[]) enabledDefinition
                    .getAttribute(AttributeKey.SEARCH_STRATEGIES);

            searchStrategy = buildSearchStrategy(resourceFactory, tokenResolver,
                    strategies);

    		// Build the handler maps
            final ContentNode[] actions =
            		(ContentNode[]) enabledDefinition.getAttribute(
            				AttributeKey.ACTIONS);

            registerActions(actions);

        }

		initialized = true;

	}

    /**
     * Registers the provided actions with the trigger handlers for later use.
     * 
     * @param theActions the action content nodes
     */
    private void registerActions(final ContentNode[] theActions) {

        for (final ContentNode actionNode : theActions) {

            final ContentNode[] scripts =
                    (ContentNode[]) actionNode
                            .getAttribute(AttributeKey.ACTIONS);
            final List<ActionSpec> specs = new ArrayList<ActionSpec>(
                    scripts.length);
            for (final ContentNode scriptNode : scripts) {

                final String typeName = scriptNode.getType().toString();
                final String uri = (String) scriptNode
                        .getAttribute(AttributeKey.URI);

                specs.add(new ActionSpec(typeName, uri));

            }

            final String[] triggerNames = (String[]) actionNode
                    .getAttribute(AttributeKey.TRIGGERS);

            final Collection<Trigger> triggers = parseTriggers(triggerNames);

            final ContentNode filterNode = (ContentNode) actionNode
                    .getAttribute(AttributeKey.FILTER);

            // If there is no filter, add the handlers to the default map
            if (filterNode == null) {
                registerHandlers(defaultHandlers, triggers, specs);
            }

            else if (NodeType.IDENT_FILTER.equals(filterNode.getType())) {

                final String[] identities = (String[]) filterNode
                        .getAttribute(AttributeKey.LINKED_REFERENCE_IDS);

                for (final String identity : identities) {

                    Map<Trigger, TriggerHandler> handlers =
                            identHandlers.get(identity);

                    if (handlers == null) {
                        handlers =
                                new EnumMap<Trigger, TriggerHandler>(
                                        Trigger.class);
                        identHandlers.put(identity, handlers);
                    }

                    registerHandlers(handlers, triggers, specs);

                }

            }

            else if (NodeType.CLASS_FILTER.equals(filterNode.getType())) {

                final String[] classes = (String[]) filterNode
                        .getAttribute(AttributeKey.CLASSES);

                for (final String className : classes) {

                    Map<Trigger, TriggerHandler> handlers =
                            classHandlers.get(className);

                    if (handlers == null) {
                        handlers =
                                new EnumMap<Trigger, TriggerHandler>(
                                        Trigger.class);
                        classHandlers.put(className, handlers);
                    }

                    registerHandlers(handlers, triggers, specs);


                }

            }

            // Any other filter type is rejected
            else {
                throw new RuntimeException(STRINGS[17]
                        + filterNode.getType());
            }

        }

    }

    /**
     * Builds a search strategy. First a URI index is created from the provided
     * search strategy nodes and registered with the bean factory. Then the
     * search strategy is created by the bean factory.
     * <p>
     * If there are no search strategy nodes, then an empty URI index is
     * registered.
     * <p>
     * The source URI patterns are resolved to absolute URI's before the URI
     * index is created.
     * 
     * @param theBeanFactory used to build services that make up the search
     *            strategy
     * @param theTokenResolver resolves abstract tokens to absolute path
     * @param theStrategyNodes the provided search strategy nodes
     * @return the search strategy
     */
    private static SearchStrategy buildSearchStrategy(
            final SecondaryBeanFactory theBeanFactory,
            final TokenResolver theTokenResolver,
            final ContentNode[] theStrategyNodes) {

        final UriIndex uriIndex = new UriIndex(theTokenResolver);

        if (theStrategyNodes != null && theStrategyNodes.length > 0) {

            for (final ContentNode strategyNode : theStrategyNodes) {

                final String[] uris =
                        (String[]) strategyNode
                                .getAttribute(AttributeKey.URIS);

                // Resolve the URI tokens
                for (int pos = 0; pos < uris.length; pos++) {
                    uris[pos] = theTokenResolver.resolve(uris[pos]);
                }

                uriIndex.addUris(strategyNode.getName(), Arrays.asList(uris));

            }

        }

        theBeanFactory.registerSingleton(STRINGS[16], uriIndex);

        return (SearchStrategy) theBeanFactory
                .create(STRINGS[15]);

    }

    /**
     * Finds the action for the provided filter ID or filter class(es) and
     * trigger.
     * 
     * @param theFilterId
     *            the ID to be used to look up the handler
     * @param theTrigger
     *            the trigger to be used to look up the handler
     * @param theFilterClasses
     *            the filter classes to be used to look up the handler
     * @return the {@link AccommodationAction}, if found, otherwise null
     */
    private AccommodationAction findHandler(
            final String theFilterId,
            final Trigger theTrigger,
            final Iterable<String> theFilterClasses) {

        Validator.notEmpty(STRINGS[3], theFilterId);
        Validator.notNull(STRINGS[10], theTrigger);
        Validator.notNull(STRINGS[4], theFilterClasses);

        AccommodationAction result = null;

        if (accommodationEnabled) {

            // Check for identity mapping
            final Map<Trigger, TriggerHandler> identMap = identHandlers
                    .get(theFilterId);

            if (identMap != null) {
                final TriggerHandler handler = identMap.get(theTrigger);
                if (handler != null) {
                    result = handler.getAction();
                }
            }

            // Check for matching class(es) if no matching ID
            if (result == null) {

                for (final String theFilterClass : theFilterClasses) {

                    final Map<Trigger, TriggerHandler> classMap = classHandlers
                            .get(theFilterClass);

                    if (classMap != null) {
                        final TriggerHandler handler =
                                classMap.get(theTrigger);
                        if (handler != null) {
                            result = handler.getAction();
                            break;
                        }
                    }

                }

            }

            // If no match, check for default
            if (result == null) {
                final TriggerHandler handler = defaultHandlers.get(theTrigger);
                if (handler != null) {
                    result = handler.getAction();
                }
            }

        }

        return result;

    }

    /**
     * Finds the content node by name in the provided node array.
     * 
     * @param theName
     *            the node name
     * @param theNodeArray
     *            the node array
     * @return the node if found, otherwise null
     */
    private static ContentNode findNodeByName(final String theName,
            final ContentNode[] theNodeArray) {

        ContentNode result = null;

        for (final ContentNode node : theNodeArray) {
            if (theName.equals(node.getName())) {
                result = node;
                break;
            }
        }

        return result;

    }

    /**
     * Parses the provided string trigger array and returns a collection of
     * enumerated triggers.
     * 
     * @param theTriggers the provided trigger strings
     * @return the collection of trigger enumerations
     */
    private static Collection<Trigger> parseTriggers(final String[] theTriggers) {

        Validator.notEmpty(STRINGS[25], theTriggers);
        final Collection<Trigger> triggers =
                EnumSet.noneOf(Trigger.class);

        for (final String trigger : theTriggers) {
            triggers.add(Trigger.fromString(trigger));
        }

        return triggers;

    }

    /**
     * Indicates whether the provided component has a listener of the given
     * listener type whose class equals the provided listener class.
     * 
     * @param theComponent
     *            the provided component
     * @param theClass the listener type to look up on the component
     * @param theMouseListenerType
     *            the class of the listener to look for
     * @return true if such a listener is registered, otherwise false
     */
    public static boolean hasListener(
            final Component theComponent,
            final Class<? extends EventListener> theClass,
            final Class<? extends EventListener> theMouseListenerType) {

        Validator.notNull(STRINGS[2], theComponent);
        Validator.notNull(STRINGS[1], theClass);
        Validator.notNull(STRINGS[0], theMouseListenerType);

        boolean result = false;

        for (final EventListener listener : theComponent.getListeners(theClass)) {
            if (listener.getClass().equals(theMouseListenerType)) {
                result = true;
                break;
            }
        }

        return result;

    }

    /**
     * Attaches listeners for triggers used in the accommodation script. If a
     * mapping for {@link Trigger#CLICK} is found, then a mouse listener for
     * handling mouse click events is recursively added to the component and its
     * child components until there are no more children.
     * <p>
     * Also, if a mapping to {@link Trigger#DISPLAY} is found, then
     * the display trigger handler is registered with the layout engine.
     * 
     * @param theLayoutEngine the layout engine
     * @param theComponent the component
     * @param theComponentId the component id
     * @param theFilterClasses the filter classes applicable to this component
     */
    @Override
    public void attachListeners(
            final BlockLayoutEngine theLayoutEngine,
            final Component theComponent,
            final String theComponentId,
            final Collection<String> theFilterClasses) {

        checkInitialized();
        Validator.notNull(STRINGS[2], theComponent);
        Validator.notEmpty(STRINGS[5], theComponentId);
        Validator.notNull(STRINGS[4], theFilterClasses);

        // Handle mouse click, if necessary
        if (findHandler(theComponentId, Trigger.CLICK, theFilterClasses) != null) {
            addMouseListenerRecursively(theComponent, new ClickListener(this,
                    theComponent,
                    theComponentId,
                    theFilterClasses));
        }

        // Handle display, if necessary
        if (findHandler(theComponentId, Trigger.DISPLAY, theFilterClasses) != null) {
            theLayoutEngine.addListener(new DisplayListener(this,
                    theComponent,
                    theComponentId,
                    theFilterClasses));
        }

    }

    /**
     * Adds a mouse listener to the provided component and its children
     * recursively. If a component, including the top level component, already
     * contains a mouse click listener of the correct class, then it will not be
     * registered twice.
     * 
     * @param theComponent the provided component
     * @param theMouseListener the mouse listener to register
     */
    private static void addMouseListenerRecursively(
            final Component theComponent,
            final MouseListener theMouseListener) {

        Validator.notNull(STRINGS[2], theComponent);
        Validator.notNull(STRINGS[9], theMouseListener);

        // Bail if component or class is excluded
        if (excludedComponents.contains(theComponent.getClass())) {
            return;
        }

        // Do not register listener if class is assignable to any of the
        // excluded classes
        for (final Class<? extends JComponent> excludedClass :
                excludedComponents) {
            if (excludedClass.isAssignableFrom(theComponent.getClass())) {
                return;
            }
        }

        final boolean hasListener =
                hasListener(theComponent, MouseListener.class,
                        theMouseListener.getClass());

        if (!hasListener) {
            theComponent.addMouseListener(theMouseListener);
        }

        if (theComponent instanceof Container) {
            final Container container = (Container) theComponent;
            for (final Component child : container.getComponents()) {
                addMouseListenerRecursively(child, theMouseListener);
            }
        }

    }

}
