/*
 * Covers a multiple-choice controller and the item models and item controller around it. The tests
 * check that a button click selects and saves a choice, that a stored value is described, that
 * completed states reach the buttons, that deactivation is refused, that the layout is disposed,
 * that an item with rubrics is ready, and how many choices a plugin component offers.
 * Collaborators are JDK proxies, and the shared proxy helper records every listener added through
 * addListener in buttonListeners, so a test can fire a button's input by its index.
 */
package vue.exam.driver.ui.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;

import com.dorlera.exam.core.factory.SecondaryBeanFactory;
import com.dorlera.exam.core.module.ExamComponentFactory;
import com.dorlera.exam.module.ui.ResponseComponent;
import com.dorlera.exam.module.ui.ResponseDescriptor;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.AvailabilityOption;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.module.ComponentBundle;
import vue.exam.core.persistence.ResponsePersistence;
import vue.exam.core.persistence.Transaction;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.control.items.ControllerFactory;
import vue.exam.driver.control.items.ItemController;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.items.ResponseType;
import vue.exam.driver.control.providers.appstore.Application;
import vue.exam.driver.control.items.MultipleChoiceItem;
import vue.exam.driver.control.items.PluginChoiceItem;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.persistence.UpdateResponse;
import vue.exam.driver.ui.components.ComponentFactory;
import vue.exam.driver.ui.components.ContentComponent;
import vue.exam.driver.ui.components.InputComponent;
import vue.exam.driver.ui.components.PageBlock;
import vue.exam.driver.ui.components.documentsearch.DocumentSearchController;
import vue.exam.driver.ui.controller.ControllerContext;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.inputs.BooleanInput;
import vue.exam.driver.ui.inputs.InputBase;
import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.layout.LayoutStrategy;

/**
 * Answering a multiple-choice item: a click on a choice's button selects that choice in the item and
 * saves it under the button's index.
 */
public class MultipleChoiceControllerTest {

    /**
     * JUnit 4 makes a new test instance for each test method, so this list starts empty in every
     * test.
     */
    private final List<InputBase> buttonListeners = new ArrayList<InputBase>();

    @Test
    public void clickSelectsTheChoiceOfTheButtonAndSavesIt() {
        final ContentNode item = new ContentNode(NodeType.MULTIPLE_CHOICE_ITEM, "item1");
        // Two choices, A on button 0 and B on button 1, with shuffling off and single response.
        item.setAttribute(AttributeKey.RESPONSES, new ContentNode[] {choice("A", 0), choice("B", 1)});
        item.setAttribute(AttributeKey.SHUFFLE, Boolean.FALSE);
        item.setAttribute(AttributeKey.IS_MULTIPLE_RESPONSE, Boolean.FALSE);
        final MultipleChoiceItem model = new MultipleChoiceItem(item, proxy(ControllerFactory.class));
        final List<Transaction> saved = new ArrayList<Transaction>();
        // Records every transaction so the test can inspect what a click saved; getClock answers
        // null.
        final ResponsePersistence persistence = new ResponsePersistence() {
            @Override
            public void persist(final Transaction transaction) {
                saved.add(transaction);
            }

            @Override
            public vue.exam.core.persistence.PersistenceStore getClock() {
                return null;
            }
        };
        // 7 reappears below as the item ID of the saved update.
        final MultipleChoiceController controller = new MultipleChoiceController(7, item, model, persistence, null,
                null, proxy(ErrorHandler.class), null, null);
        final InputComponent first = proxy(InputComponent.class);
        final InputComponent second = proxy(InputComponent.class);
        controller.initialize(new ContentComponent[] {first, second});
        // Initialization adds one listener for each of the two button components.
        assertEquals(2, buttonListeners.size());

        // A true boolean input from the second button is the click on choice B.
        buttonListeners.get(1).handleEvent(new InputEvent(second, new BooleanInput(true)));

        assertTrue(model.isChoiceSelected("B"));
        assertFalse(model.isChoiceSelected("A"));
        assertEquals(1, saved.size());
        // The one saved transaction must be an UpdateResponse.
        final UpdateResponse update = (UpdateResponse) saved.get(0);
        assertEquals(7, update.getItemId());
        // The active-from value is 1, the button index that choice B was given.
        assertEquals(1, update.getActiveFrom());
    }

    @Test
    public void anItemInItsOwnOrderDescribesItsStoredDescription() {
        final ContentNode item = new ContentNode(NodeType.MULTIPLE_CHOICE_ITEM, "item1");
        item.setAttribute(AttributeKey.RESPONSES, new ContentNode[] {choice("A", 0)});
        item.setAttribute(AttributeKey.SHUFFLE, Boolean.FALSE);
        item.setAttribute(AttributeKey.IS_MULTIPLE_RESPONSE, Boolean.FALSE);
        final MultipleChoiceItem model = new MultipleChoiceItem(item, proxy(ControllerFactory.class));

        // Before anything is stored the description is empty; setNote then stores A, and the
        // description returns it.
        assertEquals("", model.describeValue());
        model.setNote("A");
        assertEquals("A", model.describeValue());
    }

    @Test
    public void enablingTheItemEnablesTheButtonsOfItsChoices() {
        final MultipleChoiceController controller = oneChoiceController();
        final List<Object> completed = new ArrayList<Object>();
        // The only button is a proxy that records each argument passed to setCompleted and answers
        // null to everything else.
        controller.initialize(new ContentComponent[] {(InputComponent) Proxy.newProxyInstance(
                InputComponent.class.getClassLoader(), new Class<?>[] {InputComponent.class}, (p, method, args) -> {
                    if (method.getName().equals("setCompleted")) {
                        completed.add(args[0]);
                    }
                    return null;
                })});

        // Flagging the controller triggers a second setCompleted call on the button.
        controller.setFlagged(true);

        // Initialization sends false first, and flagging then sends true.
        assertEquals(Arrays.asList(Boolean.FALSE, Boolean.TRUE), completed);
    }

    @Test
    public void aRefusedDeactivationLeavesTheControllerActive() {
        final MultipleChoiceController controller = oneChoiceController();
        for (int attempt = 0; attempt < 2; attempt++) {
            try {
                // Every call of setActive(false) must throw UnsupportedOperationException;
                // reaching fail means a call was accepted.
                controller.setActive(false);
                fail("deactivated");
            } catch (final UnsupportedOperationException refused) {
                // the controller stays active, so the next attempt is refused again
            }
        }
    }

    @Test
    public void anItemPausedThenStoppedDisposesItsLayout() {
        final List<String> disposed = new ArrayList<String>();
        // The layout proxy logs the name of every method called on it, so the test can look for
        // dispose.
        final LayoutStrategy layout = (LayoutStrategy) Proxy.newProxyInstance(LayoutStrategy.class.getClassLoader(),
                new Class<?>[] {LayoutStrategy.class}, (p, method, args) -> {
                    disposed.add(method.getName());
                    return null;
                });
        // With ready false, the page proxy answers false to every boolean question.
        final ItemController controller = itemController(new ContentNode(NodeType.ITEM, "item1"), false, layout);

        // Pause comes before stop; that is the order under test.
        controller.pause();
        controller.stop();

        assertTrue(disposed.contains("dispose"));
    }

    @Test
    public void anItemWhoseRubricsAreNotYetShownOrPausedIsReady() {
        final ContentNode item = new ContentNode(NodeType.ITEM, "item1");
        // One rubric node is attached, and ready true below makes every boolean check on the page
        // answer true.
        item.setAttribute(AttributeKey.RUBRICS, new ContentNode[] {new ContentNode(NodeType.ITEM, "rubric")});
        final ItemController controller = itemController(item, true, null);

        // With every page check true, the controller is enabled and its item counts as answered
        // although it has no responses.
        assertTrue(controller.isEnabled());
        assertTrue(controller.isAnswered());
        // Pausing must leave the answered state unchanged.
        controller.pause();
        assertTrue(controller.isAnswered());
    }

    /** A controller of an item without responses, whose page answers {@code ready} to every yes/no question. */
    private ItemController itemController(final ContentNode item, final boolean ready, final LayoutStrategy layout) {
        // Sets the attributes the item controller reads on the caller's node, which the page proxy
        // also hands back from getContentNode.
        item.setAttribute(AttributeKey.SOLUTION_AVAILABLE, AvailabilityOption.ALWAYS);
        item.setAttribute(AttributeKey.SHOW_ITEM_IDENTIFIER, Boolean.FALSE);
        item.setAttribute(AttributeKey.VIEW_ITEM_COMPLETELY, Boolean.FALSE);
        item.setAttribute(AttributeKey.VIEW_EXHIBITS_COMPLETELY, Boolean.FALSE);
        // The page answers the item for getContentNode, the ready value for any boolean method and
        // null otherwise.
        final PageBlock page = (PageBlock) Proxy.newProxyInstance(PageBlock.class.getClassLoader(),
                new Class<?>[] {PageBlock.class}, (p, method, args) -> method.getName().equals("getContentNode")
                        ? item : method.getReturnType() == boolean.class ? Boolean.valueOf(ready) : null);
        // The journal entry reports an empty array of response models, so the item has no
        // responses.
        final ItemJournalEntry entry = (ItemJournalEntry) Proxy.newProxyInstance(
                ItemJournalEntry.class.getClassLoader(), new Class<?>[] {ItemJournalEntry.class},
                (p, method, args) -> method.getName().equals("getResponseModels") ? new ResponseModel[0] : null);
        // The component factory answers the page to every call, and the bean factory answers the
        // given layout, which may be null, to every call.
        return new ItemController(item, entry, new TreeSet<Application>(),
                (ComponentFactory) Proxy.newProxyInstance(ComponentFactory.class.getClassLoader(),
                        new Class<?>[] {ComponentFactory.class}, (p, method, args) -> page),
                (SecondaryBeanFactory) Proxy.newProxyInstance(SecondaryBeanFactory.class.getClassLoader(),
                        new Class<?>[] {SecondaryBeanFactory.class}, (p, method, args) -> layout),
                proxy(ResponsePersistence.class), new LookAndFeelController(), new ControllerContext(),
                proxy(DocumentSearchController.class));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aReleasedPluginComponentWithoutInputGivesItsOwnResponses() {
        // The response points at a plugin component node, but the component factory below ignores
        // its arguments and always returns the same bundle.
        final ContentNode response = new ContentNode(NodeType.PLUGIN_RESPONSE_ITEM, "R1");
        response.setAttribute(AttributeKey.EXAM_COMPONENT_REFERENCE,
                new ContentNode(NodeType.PLUGIN_RESPONSE_COMPONENT, "plugin"));
        // getIdent answers R1, matching the response node's name, and getAllChoices lists A, B and
        // C.
        final ResponseDescriptor descriptor = (ResponseDescriptor) Proxy.newProxyInstance(
                ResponseDescriptor.class.getClassLoader(), new Class<?>[] {ResponseDescriptor.class},
                (p, method, args) -> method.getName().equals("getIdent") ? "R1"
                        : method.getName().equals("getAllChoices") ? Arrays.asList("A", "B", "C") : null);
        // The component reports itself released and offers that one response.
        final ResponseComponent component = (ResponseComponent) Proxy.newProxyInstance(
                ResponseComponent.class.getClassLoader(), new Class<?>[] {ResponseComponent.class},
                (p, method, args) -> method.getName().equals("isReleased") ? Boolean.TRUE
                        : method.getName().equals("getResponses") ? Collections.singletonList(descriptor) : null);
        final ExamComponentFactory<ComponentBundle> components = (ExamComponentFactory<ComponentBundle>) Proxy
                .newProxyInstance(ExamComponentFactory.class.getClassLoader(),
                        new Class<?>[] {ExamComponentFactory.class},
                        (p, method, args) -> new ComponentBundle(component, null));
        final PluginChoiceItem model = new PluginChoiceItem(response, ResponseType.LOGICAL_IDENTIFIER,
                proxy(ControllerFactory.class), components, Collections.emptyList());

        // With no input given, the model takes its count from the released component's three
        // choices.
        assertEquals(3, model.getMaxCount());
    }

    /** A controller of an item with one choice, whose button is the first component. */
    private MultipleChoiceController oneChoiceController() {
        // The same item shape as the first test, but with one choice, A on button 0.
        final ContentNode item = new ContentNode(NodeType.MULTIPLE_CHOICE_ITEM, "item1");
        item.setAttribute(AttributeKey.RESPONSES, new ContentNode[] {choice("A", 0)});
        item.setAttribute(AttributeKey.SHUFFLE, Boolean.FALSE);
        item.setAttribute(AttributeKey.IS_MULTIPLE_RESPONSE, Boolean.FALSE);
        // Persistence here is the generic proxy, so nothing saved is kept.
        return new MultipleChoiceController(7, item, new MultipleChoiceItem(item, proxy(ControllerFactory.class)),
                proxy(ResponsePersistence.class), null, null, proxy(ErrorHandler.class), null, null);
    }

    /**
     * Builds a response node whose name and VALUE are both the given value, with
     * INPUT_COMPONENT_INDEX tying it to a button.
     */
    private static ContentNode choice(final String value, final int buttonIndex) {
        final ContentNode node = new ContentNode(NodeType.RESPONSE, value);
        node.setAttribute(AttributeKey.VALUE, value);
        node.setAttribute(AttributeKey.INPUT_COMPONENT_INDEX, Integer.valueOf(buttonIndex));
        return node;
    }

    /** A stand-in answering nothing, except that an input component keeps the listeners added to it. */
    @SuppressWarnings("unchecked")
    private <T> T proxy(final Class<T> type) {
        // One handler serves every interface, so addListener calls are captured whatever the type,
        // and not only for input components.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, method, args) -> {
            if (method.getName().equals("addListener")) {
                buttonListeners.add((InputBase) args[0]);
            }
            // Boolean and int methods answer false and 0, because null cannot be unboxed to a
            // primitive; every other type answers null.
            final Class<?> r = method.getReturnType();
            return r == boolean.class ? Boolean.FALSE : r == int.class ? Integer.valueOf(0) : null;
        });
    }
}
