/*
 * Serves the variables computed by the evaluation engines attached to one provider node, and gives
 * those engines journal entries, selections and metadata through its host methods. initialize
 * reads the node's EVALUATOR children and creates each engine through the bean factory by its
 * engine type. It wraps each engine in an EvaluatorBinding that maps output names to aliases,
 * constraints and titles. The variable lookups call ensureInitialized and then search the bindings
 * in the order they were added.
 */
package vue.exam.driver.control.providers.evaluation;

import com.dorlera.exam.core.factory.SecondaryBeanFactory;
import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.evaluators.VariableType;
import vue.exam.driver.control.providers.BaseServiceProvider;
import com.dorlera.exam.driver.control.evaluators.EvaluationContext;
import vue.exam.driver.control.providers.MetadataStore;
import vue.exam.driver.control.providers.ProviderTreeNode;
import vue.exam.driver.control.providers.SelectionProvider;
import vue.exam.driver.control.providers.Service;
import vue.exam.driver.control.providers.ServiceProviderFilter;
import vue.exam.driver.control.providers.VariableConstraint;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.ItemLayout;
import vue.exam.driver.control.sequencing.JournalProvider;

public final class EvaluationProviderImpl extends BaseServiceProvider implements EvaluationHost, EvaluationProvider {

    private static final String EVALUATOR_SEPARATOR = "";

    private static final Category logger = Logger.getLogger(EvaluationProviderImpl.class);

    /**
     * Bindings are kept in the order of the evaluator nodes; findEngine and getDisplayName stop at
     * the first match.
     */
    private final Collection<EvaluatorBinding> engines = new ArrayList<EvaluatorBinding>();
    private final SecondaryBeanFactory beanFactory;
    /**
     * Only getJournalEntries reads this provider, asking it for its active action.
     */
    private final JournalProvider journal;

    /**
     * Creates the evaluation provider.
     *
     * @param beanFactory factory used to create the evaluation engines
     * @param journalProvider source of the item journal entries
     */
    public EvaluationProviderImpl(SecondaryBeanFactory beanFactory, JournalProvider journalProvider) {
        super(EvaluationProvider.class);
        Validator.notNull(STRINGS[2], beanFactory);
        Validator.notNull(STRINGS[3], journalProvider);
        this.beanFactory = beanFactory;
        this.journal = journalProvider;
    }

    /** {@inheritDoc} */
    @Override
    public Variable getVariable(String name) {
        // Passes a null evaluation context to the two-argument overload.
        return getVariable(name, null);
    }

    /** {@inheritDoc} */
    @Override
    public Variable getVariable(String name, EvaluationContext context) {
        ensureInitialized();
        if (name == null) throw new IllegalArgumentException(STRINGS[1]);
        // The name is split at EVALUATOR_SEPARATOR: the first token names an engine output, and
        // each further token selects a nested sub-variable.
        StringTokenizer t = new StringTokenizer(name, EVALUATOR_SEPARATOR);
        String key = t.nextToken();
        EvaluatorBinding binding = findEngine(key);
        if (binding == null) {
            throw new IllegalArgumentException(STRINGS[6] + name);
        }
        // The engine evaluates the name that binding.resolve gives for the first token, and the
        // result is copied under that token. For example, if an outcome node maps output score to
        // alias total, the request total is resolved through the binding before evaluation.
        Variable v = binding.getEngine().evaluate(binding.resolve(key), context).copy(key);
        // The constraint looked up here was registered in initialize from the outcome node's type,
        // min and max values.
        VariableConstraint c = binding.getConstraint(key);
        if (c != null) {
            v = c.constrain(v);
        }
        // The isDebugEnabled guard means the message string is only built when debug logging is
        // on.
        if (logger.isDebugEnabled()) logger.debug(STRINGS[5] + getProviderNode().getName() + STRINGS[4] + v);
        // Each remaining token descends one level. A missing sub-variable throws the same
        // exception as an unknown top-level name, with the full requested name in the message.
        while (t.hasMoreElements()) {
            key = t.nextToken();
            v = v.getSubVariable(key);
            if (v == null) {
                throw new IllegalArgumentException(STRINGS[6] + name);
            }
        }
        return v;
    }

    /**
     * Linear scan that returns the first binding whose resolve gives a non-null result for the
     * key, or null if none does.
     */
    private EvaluatorBinding findEngine(String key) {
        EvaluatorBinding result = null;
        for (EvaluatorBinding engine : engines) {
            if (engine.resolve(key) != null) {
                result = engine;
                break;
            }
        }
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public Set<Variable> getAllVariables() {
        ensureInitialized();
        Set<Variable> result = new HashSet<Variable>();
        for (EvaluatorBinding engine : engines) {
            // Every output of every engine is evaluated. apply maps each output to its exposed
            // form, and a null result drops that variable from the set.
            for (Variable variable : engine.getEngine().evaluateAll()) {
                variable = engine.apply(variable);
                if (variable == null) {
                    continue;
                }
                // The constraint is found by the name of the variable after apply, so it matches
                // the name under which the variable is exposed.
                VariableConstraint c = engine.getConstraint(variable.getName());
                if (c != null) {
                    variable = c.constrain(variable);
                }
                logger.debug(STRINGS[5] + getProviderNode().getName() + STRINGS[7] + variable);
                result.add(variable);
            }
        }
        return result;
    }

    @Override
    public Variable getVariableValue(String name) {
        return getVariable(name);
    }

    /** {@inheritDoc} */
    @Override
    public List<? extends Service> getServiceProviders(Class<? extends Service> providerClass,
                                                 ServiceProviderFilter filter) {
        return getProviderNode().getDescendantProviders(providerClass, filter);
    }

    @Override
    public List<EvaluationEngineType> getEngineTypes() {
        ensureInitialized();
        // Holds one entry per binding in order, so two engines of the same type give two equal
        // entries.
        List<EvaluationEngineType> result = new ArrayList<EvaluationEngineType>(engines.size());
        for (EvaluatorBinding binding : engines) {
            result.add(binding.getEngine().getEngineType());
        }
        return result;
    }

    @Override
    public ItemLayout getSelection(ItemJournalEntry entry) {
        // Assumes the provider node has a SelectionProvider; the item of the entry is handed to it
        // for selection.
        SelectionProvider selectionProvider = getProviderNode().getProvider(SelectionProvider.class);
        return selectionProvider.select(entry.getItem());
    }

    @Override
    public ItemJournalEntry[] getJournalEntries(boolean sequenceAll) {
        // Takes the items of the journal's active action for this provider node. When sequenceAll
        // is true they are returned unfiltered.
        ItemJournalEntry[] entries = journal.getActiveAction().getItems(getProviderNode());
        if (sequenceAll) {
            return entries;
        }
        ArrayList<ItemJournalEntry> result = new ArrayList<ItemJournalEntry>();
        for (ItemJournalEntry entry : entries) {
            // This is an identity comparison, so only entries that belong to this exact node are
            // kept.
            if (entry.getProviderNode() == getProviderNode()) {
                result.add(entry);
            }
        }
        return (ItemJournalEntry[]) result.toArray(new ItemJournalEntry[result.size()]);
    }

    /**
     * Returns the metadata stored for the item of the given journal entry.
     *
     * @param entry a journal entry
     * @return metadata map
     */
    @Override
    public Map<String, Object> getMetadata(ItemJournalEntry entry) {
        // Metadata comes from the MetadataStore of the entry's own provider node, which can differ
        // from this node when unfiltered entries are passed in.
        return entry.getProviderNode().getProvider(MetadataStore.class)
                .getAllMetadata(entry.getItem().getTarget());
    }

    /**
     * Returns the name of the provider node.
     *
     * @return the name of the provider node.
     */
    @Override
    public String getName() {
        return getProviderNode().getName();
    }

    @Override
    public ProviderTreeNode getProvider() {
        return getProviderNode();
    }

    @Override
    public String getAdaptiveValue() {
        String result = "";
        for (EvaluatorBinding binding : engines) {
            if (binding.getEngine().getEngineType().isAdaptive()) {
                result = "";
                break;
            }
        }
        return result;
    };

    @Override
    public Set<String> getVariableNames() {
        // Collects the names of every binding; a name that several bindings report appears once in
        // the set.
        ensureInitialized();
        Set<String> names = new HashSet<String>();
        for (EvaluatorBinding binding : engines) {
            names.addAll(binding.getNames());
        }
        return names;
    }

    @Override
    public String getDisplayName(String variableName) {
        ensureInitialized();
        // A null name is rejected, while an unknown name makes the method return null.
        Validator.notNull(STRINGS[0], variableName);
        for (EvaluatorBinding binding : engines) {
            String title = binding.getTitle(variableName);
            if (title != null) {
                return title;
            }
        }
        return null;
    }

    @Override
    public boolean hasVariable(String name) {
        ensureInitialized();
        if (name == null) throw new IllegalArgumentException(STRINGS[1]);
        // A compound name needs full evaluation, because findEngine only knows top-level names.
        if (name.contains(EVALUATOR_SEPARATOR)) {
            try {
                return getVariable(name) != null;
            } catch (IllegalArgumentException unknown) {
                // getVariable refuses a name no engine or sub-variable answers
                return false;
            }
        }
        // A plain name only needs a binding that resolves it, so no engine is evaluated.
        return findEngine(name) != null;
    }

    @Override
    protected void initialize() {
        ContentNode node = getProviderNode().getNode();
        ContentNode[] evaluatorNodes = (ContentNode[]) node.getAttribute(AttributeKey.EVALUATOR);
        // With no evaluator children, engines stays empty and every name lookup finds nothing.
        if (evaluatorNodes == null || evaluatorNodes.length == 0) {
            return;
        }
        Map<String, EvaluatorBinding> names = new HashMap<String, EvaluatorBinding>();
        for (ContentNode evaluatorNode : evaluatorNodes) {
            EvaluationEngineType type = (EvaluationEngineType) evaluatorNode.getAttribute(AttributeKey.EVALUATION_ENGINE);
            // The engine's bean name is the string form of its engine type. The engine is
            // initialized with this provider as its host before its output names are read.
            EvaluationEngine engine = (EvaluationEngine) beanFactory.create(type.toString());
            engine.initialize(evaluatorNode, this);
            EvaluatorBinding binding = new EvaluatorBinding(engine);
            ContentNode[] outcomeNodes = (ContentNode[]) evaluatorNode.getAttribute(AttributeKey.OUTCOME_VARIABLES);
            // Every evaluator node must list its outcome variables; a missing list stops
            // initialization.
            if (outcomeNodes == null) {
                throw new IllegalStateException(STRINGS[8]);
            }
            // Both sets start from the engine's outputs. unmapped is used to reject names the
            // engine does not produce, and remaining loses each mapped name so that the leftover
            // outputs can be exposed later.
            Set<String> unmapped = engine.getOutputNames();
            Set<String> remaining = engine.getOutputNames();
            for (ContentNode outcomeNode : outcomeNodes) {
                String name = (String) outcomeNode.getAttribute(AttributeKey.VARIABLE_NAME);
                String alt = (String) outcomeNode.getAttribute(AttributeKey.VARIABLE_ALIAS);
                String title = (String) outcomeNode.getAttribute(AttributeKey.TITLE);

                String min = (String) outcomeNode.getAttribute(AttributeKey.VARIABLE_MIN_VALUE);
                String max = (String) outcomeNode.getAttribute(AttributeKey.VARIABLE_MAX_VALUE);
                VariableType t = (VariableType) outcomeNode.getAttribute(AttributeKey.VARIABLE_TYPE);
                remaining.remove(name);
                if (alt == null) {
                    // Without an alias, the variable is exposed under the engine's own output
                    // name.
                    alt = name;
                }
                // For example, if an engine outputs a and b and an outcome node names c,
                // initialization fails with a message giving the engine type and the alias.
                if (!unmapped.contains(name)) {
                    throw new IllegalStateException(STRINGS[9] + engine.getEngineType() + STRINGS[10] + alt);
                }
                binding.addAlias(name, alt);
                binding.addConstraint(name, alt, new VariableConstraint(t, min, max));
                if (title != null) {
                    binding.setTitle(name, title);
                }
            }
            // The names map spans all evaluator nodes, so a name registered by two engines stops
            // initialization.
            for (String key : binding.getNames()) {
                if (names.containsKey(key)) {
                    throw new IllegalStateException(STRINGS[11] + key + '\'');
                }
                names.put(key, binding);
            }
            // outputs without an outcome node are exposed under their own name
            for (String key : remaining) {
                binding.addAlias(key, key);
            }
            // A binding is added only after its names pass the duplicate check; bindings added
            // before a later failure stay in engines.
            engines.add(binding);
        }
    }

    private static final String[] STRINGS = new String[] {decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};

    /** Reverses the XOR masking applied to the string constants. */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 96;
                    break;
                case 1:
                    mask = 27;
                    break;
                case 2:
                    mask = 22;
                    break;
                case 3:
                    mask = 50;
                    break;
                default:
                    mask = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

}
