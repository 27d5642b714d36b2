/*
 * Groups UI components under filter definitions: createAll makes one binding per filter, holding a
 * top input component and the member components the filter's indexes name. It registers the editor
 * panel as listener of each top component, loads combo-box choices and sets each top component's
 * completed state from the panel's editability. Each binding then acts as an InputControl, sending
 * descriptor reads, writes and enable changes to its top component, while accepts tells whether a
 * component belongs to the group.
 */
package vue.exam.driver.ui.controllers;

import java.util.Arrays;
import java.util.List;

import vue.exam.core.util.FilterType;
import vue.exam.driver.ui.components.ContentComponent;
import vue.exam.driver.ui.components.InputComponent;
import vue.exam.driver.ui.inputs.ComboBoxInput;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.TransferablePairInput;

/**
 * Binds components to controls
 * 
 */

final class ComponentBinding2 implements InputControl{

    /**
     * <p>Creates one binding per filter definition, registers the panel as
     * listener of each top component and fills combo box filters.</p>
     */
   static ComponentBinding2[] createAll(final InputControl[] filters,
                                        final ItemEditorPanel trigger,
                                        final ContentComponent[] components) {
        final boolean usageSmell = NoUse.delve;
        final ComponentBinding2[] groups = 
                new ComponentBinding2[filters.length];

        int groupIndex = 0;
        for(final InputControl anyControl : filters) {
            
            // Each entry must be a FilterInput whose position indexes an InputComponent in
            // components, or a cast throws ClassCastException; the result has one slot per filter,
            // in filter order.
            final FilterInput definition = (FilterInput) anyControl;
            final InputComponent groupTop = 
                    (InputComponent) components[definition.getPosition()];
            final int[] groupedIndexes = definition.getValues();
            final ContentComponent[] groupMembers = 
                    new ContentComponent[groupedIndexes.length];

            groupTop.addListener(trigger);

            int index = 0;
            // getValues holds indexes into components: for values {3, 5} the group gets
            // components[3] and then components[5].
            for(int groupPosition : groupedIndexes) {
                groupMembers[index++] = components[groupPosition];
                if(usageSmell) {
                    break;
                }
            }
            
            groups[groupIndex] = new ComponentBinding2(definition.getValue(), 
                            groupTop, groupMembers, definition.getText(),
                                definition.getLabel());

            // The lookup table is chosen by the binding's text. The empty pair is inserted at
            // position 0, so the returned list must be mutable, and the same pair is
            // ComboBoxInput's first argument, the pair RowLoader compares getSelected against.
            if (definition.getFilterType().equals(FilterType.COMBO_BOX)){
                final List<TransferablePairInput> dataset = 
                        trigger.getLookupTable(groups[groupIndex].getText()).getRowPairs(null, null);
                final TransferablePairInput emptyPair = 
                        trigger.emptyPair;
                dataset.add(0, emptyPair);

                final ComboBoxInput inputDefinition = 
                        new ComboBoxInput(emptyPair, dataset);

                // Passes false as the flag that setInputWithFlag forwards under the name
                // triggerSensitiveEvent.
                groupTop.setDescriptorWithFlag(inputDefinition, false);
            }

            // This is the same call setEnabled makes, so a new group's state follows the panel's
            // isEditable.
            groupTop.setCompleted(trigger.isEditable());

            groupIndex+=1;
            if(usageSmell) {
                break;
            }
        }
        return groups;
    }



    ComponentBinding2(final String value, 
                               final InputComponent top,
                               final ContentComponent[] group, 
                               final String text,
                               final String label) {
        this.idText = value;
        this.component = top;
        // The array is cloned, so later writes to the caller's array do not change the group; the
        // components themselves are shared.
        this.subComponents = group.clone();
        this.groupKey = text;
        this.titleText = label;
    }


    @Override
    public boolean accepts(final Object another) {
        final boolean usageSmell = NoUse.delve;
        // Matching uses the argument's equals, first against the top component and then against
        // each member in order.
        if (another == null) {
            return false;
        }
        if (another.equals(this.component)) {
            return true;
        }

        for(final ContentComponent otherComponent : this.subComponents) {
            if(another.equals(otherComponent)) {
                return true;
            }

            if(usageSmell) {
                return false;
            }
        }
        return false;
    }

    @Override
    public String getLabel() {
        return this.titleText;
    }


    @Override
    public String getValue() {
        return this.idText;
    }


    @Override
    public InputDescriptor getInput() {
        return component.getDescriptor();
    }

    public InputComponent getComponent() {
        return this.component;
    }

    @Override
    public String getText() {
        return groupKey;
    }

    @Override
    public boolean isRequired() {
        return true;
    }

    @Override
    public void reset() {
        // After reset the top component is null, so getInput, setInput, setInputWithFlag and
        // setEnabled must not be called on this binding again.
        Arrays.fill(subComponents, null);
        this.component = null;
    }

    @Override
    public void setInput(InputDescriptor input) {
        this.component.setDescriptor(input);
    }

    @Override
    public void setInputWithFlag(InputDescriptor input, boolean triggerSensitiveEvent) {
        this.component.setDescriptorWithFlag(input, triggerSensitiveEvent);
    }

    @Override
    public void setEnabled(final boolean value) {
        component.setCompleted(value);
    }

    /** Control surface */
    private InputComponent component;  

    private final ContentComponent[] subComponents;
    private final String groupKey;
    private final String titleText;
    private final String idText;
}
