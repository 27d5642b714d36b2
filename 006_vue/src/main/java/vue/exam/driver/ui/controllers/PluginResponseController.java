/*
 * Drives a plugin response component for a PluginChoiceItem. setupComponents picks the component
 * at the given index and passes this controller to it. render is how the plugin reports a
 * response, which is saved under the controller id and then handled as an InputEvent. applyCorrect
 * walks the rule set's correct-response operators to build the expected choices. applyIncorrect
 * builds a selection from the choices outside that set, topped up with correct ones to reach the
 * descriptor's minimum. Both update the model description and save a CompoundInput under getId(),
 * while restoreInput writes straight to the model.
 */
package vue.exam.driver.ui.controllers;

import com.dorlera.exam.module.ui.ResponseDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import vue.exam.core.content.ViewMode;
import vue.exam.core.persistence.ResponsePersistence;
import vue.exam.core.script.api.ImmutableResponseOperator;
import vue.exam.core.script.api.ResponseOperatorType;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.items.PluginChoiceItem;
import vue.exam.driver.ui.components.ContentComponent;
import vue.exam.driver.ui.components.PluginResponseComponent;
import vue.exam.driver.ui.components.ResponseRenderer;
import vue.exam.driver.ui.inputs.CompoundInput;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.PluginResponseInput;

public class PluginResponseController extends ResponseController<PluginChoiceItem> implements ResponseRenderer {

    private static final String[] TEXTS = {
            decode(""), decode("")
    };

    /**
     * Created around this controller; release removes it from the binder.
     */
    private final ControllerInputHandler inputHandler;
    private final int componentIndex;
    private final ActionDispatcher binder;

    PluginResponseComponent component;

    public PluginResponseController(int id,
                                    int componentIndex,
                                    PluginChoiceItem model,
                                    ResponsePersistence responses,
                                    ActionDispatcher binder) {
        super(id, model, responses);

        this.componentIndex = componentIndex;
        this.binder = binder;
        this.inputHandler = new ControllerInputHandler(this);
    }

    // XOR-decodes a stored text
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 70;
                    break;
                case 1:
                    mask = 16;
                    break;
                case 2:
                    mask = 47;
                    break;
                case 3:
                    mask = 83;
                    break;
                default:
                    mask = 18;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    @Override
    protected boolean onInput(InputEvent event) {
        // Always true; render has already saved the input before the event arrives.
        return true;
    }

    @Override
    protected void onReadyChanged(boolean ready) {
        // Needs setupComponents to have set the component; after release it is null and this
        // throws NullPointerException.
        component.setCompleted(ready);
    }

    @Override
    protected void setupComponents(ContentComponent[] components) {
        // Throws ClassCastException if the component at this index is of another type.
        this.component = (PluginResponseComponent) components[this.componentIndex];
        component.dispatchEvent(this);
    }

    @Override
    public void release() {
        binder.removeListener(inputHandler);
        // Dropping the component means setViewMode and onReadyChanged fail until setupComponents
        // runs again.
        component = null;
    }

    @Override
    public void applyCorrect(ResponseRuleSet rules) {
        List<PluginResponseInput> inputs = collectCorrectInputs(rules);

        CompoundInput<PluginResponseInput> compound = new CompoundInput<PluginResponseInput>();
        for (PluginResponseInput input : inputs) {
            compound.add(input);
        }

        updateSelection(compound);
        saveResponse(getId(), compound);
    }

    private List<PluginResponseInput> collectCorrectInputs(ResponseRuleSet rules) {
        // Gathers inputs from every correct-response operator in iteration order; duplicates are
        // kept.
        Collection<ImmutableResponseOperator> validators = rules.getCorrectResponseOperators();
        List<PluginResponseInput> inputs = new ArrayList<PluginResponseInput>();
        for (ImmutableResponseOperator operator : validators) {
            inputs.addAll(inputsForOperator(operator));
        }
        return inputs;
    }

    private List<PluginResponseInput> inputsForOperator(ImmutableResponseOperator operator) {
        // Recursive search: an EQUAL operator naming this item yields one input for its comparison
        // target, and any other operator yields what its subordinates yield. For example, an
        // operator with subordinates EQUAL(name, "A") and NOT(...) gives one input "A", because
        // the NOT branch contributes nothing.
        ResponseDescriptor text = getModel().getResponseDescriptor();

        String idref = operator.getRespident();
        String value = operator.getComparisonTarget();

        // A negation returns before its subordinates are visited, so equalities nested under NOT
        // never count as correct.
        if (ResponseOperatorType.NOT.equals(operator.getResponseOperatorType())) {
            // ignore negations
            return Collections.emptyList();
        }
        else if (ResponseOperatorType.EQUAL.equals(operator.getResponseOperatorType())) {
            // Wir interessieren uns nur fuer unser eigenes Ident
            if (getName().equals(idref)) {
                // Only reached when the respident matches getName(); an EQUAL for another ident
                // falls through to the subordinates.
                List<PluginResponseInput> inputs = new ArrayList<PluginResponseInput>();
                inputs.add(PluginResponseInput.fromDescriptor(text, value));
                return inputs;
            }
        }

        // Sonst die untergeordneten Operatoren auswerten
        List<PluginResponseInput> inputs = new ArrayList<PluginResponseInput>();
        for (ImmutableResponseOperator suboperator : operator.getSubordinates()) {
            inputs.addAll(inputsForOperator(suboperator));
        }
        return inputs;
    }

    @Override
    public void applyIncorrect(ResponseRuleSet rules) {
        ResponseDescriptor desc = getModel().getResponseDescriptor();
        List<String> allChoices = desc.getAllChoices();
        List<String> correctChoices = valuesOf(collectCorrectInputs(rules));

        // Starts from all choices and moves each correct one found into possibleChoices. Example:
        // choices [A,B,C,D], correct [B,D], minimum 3 gives selected [A,C] and possible [B,D]; the
        // loop below then adds B, giving [A,C,B].
        List<String> selectedChoices = new ArrayList<String>(allChoices);
        List<String> possibleChoices = new ArrayList<String>();

        for (String correct : correctChoices) {
            if(selectedChoices.contains(correct)){
            selectedChoices.remove(correct);
            possibleChoices.add(correct);
            }
        }

        // Fehlen Auswahlmoeglichkeiten bis zur Mindestzahl, werden korrekte ergaenzt
        int choicesNeedCount = desc.getMinChoices();
        // Adds correct choices in order only until the minimum is reached or they run out.
        for (int i = 0; selectedChoices.size() < choicesNeedCount && i < possibleChoices.size(); ++i) {
            selectedChoices.add(possibleChoices.get(i));
        }

        if (selectedChoices.isEmpty()) {
            // An empty selection, for example when every choice is correct and the minimum is 0,
            // gets one fixed value from TEXTS.
            selectedChoices.add(TEXTS[0]);
        }

        // Can only still be short when all choices together are fewer than the minimum.
        if (choicesNeedCount > selectedChoices.size()) {
            throw new IllegalStateException(TEXTS[1]);
        }

        CompoundInput<PluginResponseInput> compound = new CompoundInput<PluginResponseInput>();
        for (String selection : selectedChoices) {
            compound.add(PluginResponseInput.fromDescriptor(desc, selection));
        }

        updateSelection(compound);
        saveResponse(getId(), compound);
    }

    /**
     * Extracts each input's value, keeping list order.
     */
    private static List<String> valuesOf(List<PluginResponseInput> speffzens) {
        List<String> values = new ArrayList<String>();
        for (PluginResponseInput speffzen : speffzens) {
            values.add(speffzen.getValue());
        }
        return values;
    }

    @Override
    public String getName() {
        // The model identifier serves as this controller's name, matched against operator
        // respidents and input idents.
        return getModel().getIdentifier();
    }

    @Override
    public void render(ResponseDescriptor response) {
        CompoundInput<PluginResponseInput> compoundInput = new CompoundInput<PluginResponseInput>();
        // Wraps the single reported response in a compound so it is saved in the same shape
        // applyCorrect uses.
        compoundInput.add(PluginResponseInput.fromDescriptor(response));

        saveResponse(getId(), compoundInput);
        // Saving comes before event handling, so the stored response is already current when
        // listeners react.
        handleEvent(new InputEvent(this, compoundInput));
    }

    @Override
    public void setViewMode(ViewMode mode, ResponseRuleSet rules) {
        component.onViewModeChanged(mode);
    }

    @Override
    public void resetComponent(ResponseRuleSet rules) {
        // ignorieren
    }

    @Override
    public void restoreInput(int qindx, InputDescriptor mod) {
        // Any descriptor that is not a CompoundInput throws ClassCastException; nothing is saved
        // to persistence here.
        getModel().setInput((CompoundInput<PluginResponseInput>) mod);
    }

    @SuppressWarnings("unchecked")
    private void updateSelection(InputDescriptor input) {
        CompoundInput<PluginResponseInput> inputSet = (CompoundInput<PluginResponseInput>) input;
        String identifier = getName();
        for (PluginResponseInput inputAlt : inputSet) {
            // Each input whose ident is a suffix of the name overwrites the description, so the
            // last match wins.
            if (identifier.endsWith(inputAlt.getIdent())) {
                getModel().setDescription(inputAlt.getValue());
            }
        }
    }

    @Override
    public String getDescription() {
        // Gives null.
        return null;
    }

}
