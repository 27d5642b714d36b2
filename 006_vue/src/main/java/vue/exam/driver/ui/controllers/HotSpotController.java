/*
 * Keeps a hot spot item's list of clicked points in step with a shared HotSpotItemModel and saves
 * each change as a PointSetInput under componentIndex. setupComponents binds the input component
 * at componentIndex and loads the model's points into it. onInput then finds the one point added
 * or removed, applies the selection limit and saves the result. applyCorrect and applyIncorrect
 * build simulated answers by placing random points in chosen areas. restoreInput replaces the
 * points from a stored descriptor, and resetComponent and the AUTHOR view mode draw regions on the
 * component bound by setupComponents, so they must run after it.
 */
package vue.exam.driver.ui.controllers;

import com.dorlera.util.Validator;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.ViewMode;
import vue.exam.core.persistence.ResponsePersistence;
import vue.exam.core.script.api.ImmutableResponseOperator;
import vue.exam.core.util.ComputationalGeometry;
import vue.exam.driver.control.evaluators.ResponseCondition;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.items.HotSpotArea;
import vue.exam.driver.control.items.HotSpotItemModel;
import vue.exam.driver.ui.CorrectCondition;
import vue.exam.driver.ui.ConditionCollector;
import vue.exam.driver.ui.components.ContentComponent;
import vue.exam.driver.ui.components.HotSpotComponent;
import vue.exam.driver.ui.components.InputComponent;
import vue.exam.driver.ui.controller.UIController;
import vue.exam.driver.ui.dialog.MessageDialogFactory;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.PointSetInput;

/**
 * A controller for handling hot spot (also called: active image
 * or target point) item inputs. The controller maintains the state for the hot
 * spot areas that makes up the valid response for this item. It directly
 * manipulates hot spot inputs as modifications to a shared {@code
 * HotSpotItemModel}.
 */
public final class HotSpotController extends
        ResponseController<HotSpotItemModel> {
    /**
     * Guards component and points in the methods that synchronize on it.
     */
    private final Object lock = new Object();

    /**
     * Null until setupComponents binds it and again after release, so callers that use it check
     * for null first.
     */
    private InputComponent component;

    /**
     * Current points of the answer; replaced by setupComponents and restoreInput, cleared and
     * refilled by applyCorrect and applyIncorrect.
     */
    private List<Point> points = new ArrayList<Point>();

    /**
     * Both the position of the bound component in the array passed to setupComponents and the key
     * every saveResponse call uses; restoreInput rejects any other index.
     */
    private final int componentIndex;

    /**
     * While it reports active, onInput rejects every edit.
     */
    private final UIController controllerContext;

    /**
     * Shows the message when a multi-select edit goes over the selection limit.
     */
    private final MessageDialogFactory dialogHost;

    private static final Category LOG = Logger.getLogger(HotSpotController.class);

    private static final String[] STRINGS;

    // Decodes the obfuscated string table.
    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
        STRINGS = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 5) {
                case 0:
                    mask = 67;
                    break;
                case 1:
                    mask = 15;
                    break;
                case 2:
                    mask = 106;
                    break;
                case 3:
                    mask = 16;
                    break;
                default:
                    mask = 82;
                    break;
                }
                chars[position] = (char) (chars[position] ^ mask);
                position++;
            } while (position < chars.length);
            STRINGS[index] = new String(chars).intern();
        }
    }

    /**
     * Constructs a HotSpotController that manages the state of the specified
     * {@code model}.
     */
    public HotSpotController(int itemId, int componentIndex,
            HotSpotItemModel model, ResponsePersistence storage,
            UIController providerController, MessageDialogFactory dialogHost) {
        // Rejects a negative componentIndex and a null controller or dialog host before any field
        // is set.
        super(itemId, model, storage);
        Validator.notNegative(STRINGS[4], componentIndex);
        if (providerController == null)
            throw new IllegalArgumentException(STRINGS[3]);
        Validator.notNull(STRINGS[2], dialogHost);

        this.controllerContext = providerController;
        this.dialogHost = dialogHost;
        this.componentIndex = componentIndex;
    }

    @Override
    protected boolean onInput(InputEvent input) {
        // A click arrives as a full PointSetInput; the changed point is found by set difference
        // against points.
        final HotSpotItemModel model = getModel();
        synchronized (lock) {
            final PointSetInput edit = (PointSetInput) input.getInput();

            // Rejected edits return false without touching the model or the saved response.
            if (controllerContext.isActive()) return false;

            // A larger set means a point was added, otherwise one was removed; for example, points
            // {(1,1)} and edit {(1,1),(5,5)} give workSet {(5,5)}.
            final boolean isPointAdded = edit.getSize() > points.size();
            final List<Point> workSet = new ArrayList<Point>();
            if (isPointAdded) {
                workSet.addAll(edit.getValue());
                workSet.removeAll(points);
            } else {
                workSet.addAll(points);
                workSet.removeAll(edit.getValue());
            }
            // The edit must differ from points by at least one point, since an empty workSet makes
            // get(0) throw IndexOutOfBoundsException.
            final Point delta = workSet.get(0);
            final HotSpotItemModel curModel = getModel();

            // With a limit of 1, a new click replaces the old point: points {(1,1)}, edit
            // {(1,1),(5,5)} becomes value {(5,5)}.
            final boolean isSingleSelect = model.getSelectionLimit() == 1;
            if (isSingleSelect) {
                final PointSetInput value;
                if (isPointAdded) {
                    value = new PointSetInput(delta);
                } else {
                    // removed the single point added earlier
                    value = new PointSetInput();
                }
                // A true result from acceptInput ends handling with false and nothing saved; only
                // a false result leads to saveResponse.
                if (curModel.acceptInput(value)) return false;
                saveResponse(componentIndex, value);
            } else {
                // In multi-select mode an edit with more points than the limit shows the dialog
                // and is dropped.
                if (edit.getValue().size() > model.getSelectionLimit()) {
                    dialogHost.createFromText(STRINGS[9]).show();
                    return false;
                }

                if (curModel.acceptInput(edit)) return false;
                saveResponse(componentIndex, edit);
            }

            final int xP = delta.x;
            final int yP = delta.y;
            // The log line picks one of two prefixes by isPointAdded and appends the changed
            // point's x and y.
            final String pointBlurb = (isPointAdded ? STRINGS[6]
                    : STRINGS[8])
                    + (STRINGS[7] + xP + STRINGS[5] + yP);
            LOG.info(pointBlurb);

            return true;
        }
    }

    /**
     * Collects every area whose id a correct condition names; a null rule set yields an empty
     * list.
     */
    private List<HotSpotArea> getCorrectItems(ResponseRuleSet rules) {
        final List<HotSpotArea> results = new ArrayList<HotSpotArea>(1);

        if (rules != null) {
            for (CorrectCondition c : getCorrectConditions(rules))
                results.addAll(getModel().findAreasById(c.getAreaId()));
        }
        return results;
    }

    /**
     * Prefers the correct conditions tied to this model and falls back to all correct conditions
     * when there are none.
     */
    private List<CorrectCondition> getCorrectConditions(ResponseRuleSet rules) {
        List<ResponseCondition> conditions = rules
                .getCorrectConditions(getModel());
        if (conditions.isEmpty()) conditions = rules.getCorrectConditions();

        List<ImmutableResponseOperator> conditionOperators = new ArrayList<ImmutableResponseOperator>(
                0);

        for (ResponseCondition c : conditions)
            conditionOperators.add(c.getResponseOperator());
        ConditionCollector collector = new ConditionCollector();

        // Only the first condition's operator is expanded through ConditionCollector; with no
        // conditions the result is an empty list.
        if (conditionOperators.size() >= 1)
            return collector.conditionsFor(conditionOperators.get(0));
        return Collections.emptyList();
    }

    /**
     * Reflects readiness on the component as its completed state, and only when one is bound.
     */
    @Override
    protected void onReadyChanged(boolean ready) {
        synchronized (lock) {
            if (null != component) component.setCompleted(ready);
        }
    }

    /**
     * Binds the hot spot component to this controller.
     */
    @Override
    protected void setupComponents(ContentComponent[] components) {
        // Throws ClassCastException if the element at componentIndex is not an InputComponent, and
        // an index exception if the array is too short.
        synchronized (lock) {
            this.component = (InputComponent) components[componentIndex];
            component.addListener(this);
            // Loads the model's points so that the component starts by showing the stored answer
            // and the current ready state.
            points = getModel().getPointValues();
            component.setDescriptor(new PointSetInput(points));
            component.setCompleted(isReady());
        }
    }

    /**
     * Only drops the component reference; later calls that use component without a null check will
     * fail.
     */
    @Override
    public void release() {
        try {
            synchronized (lock) {
                this.component = null;
            }
        } catch (Exception ex) {
            // ignore
        }
    }

    @Override
    public void applyCorrect(ResponseRuleSet rules) {
        // Builds a correct answer: first clears points and saves an empty response, then adds one
        // point per correct area and saves the full set.
        if (rules == null) return;

        final List<CorrectCondition> condition = getCorrectConditions(rules);
        final Collection<String> correctIDs = new ArrayList<String>();
        final HotSpotItemModel model = getModel();

        for (CorrectCondition c : condition) {
            // Keeps only the conditions whose target is this model.
            if (c.getTargetId().equals(model.getId())) correctIDs.add(c.getAreaId());
        }
        points.clear();
        saveResponse(componentIndex, new PointSetInput());

        // Correct areas are removed from deck so that the filler points land in other areas.
        final List<HotSpotArea> deck = new ArrayList<HotSpotArea>(model.getAreas());

        for (String id : correctIDs) {
            // Each correct id must match at least one area, since get(0) throws on an empty
            // result.
            final HotSpotArea a = model.findAreasById(id).get(0);
            deck.remove(a);
            placeRandomPoint(a);
        }
        // Fills up to getSelectionCount from the front of deck; for example, a count of 3 with one
        // correct area A and deck [B, C] places points in A, B and C. The deck must hold enough
        // areas.
        for (int i = 0; i < model.getSelectionCount() - correctIDs.size(); i++) {
            placeRandomPoint(deck.get(i));
        }
        saveResponse(componentIndex, new PointSetInput(points));
    }

    /**
     * Adds one point inside the area's shape to points.
     */
    private void placeRandomPoint(HotSpotArea area) {
        final Shape shape = area.getShape();
        final Rectangle bounds = shape.getBounds();

        // Polygons get a computed interior point instead of random sampling.
        if (shape instanceof Polygon) {
            points.add(ComputationalGeometry.interiorPoint((Polygon) shape));
            return;
        }

        // pick random points within the bounds until one lies on the shape
        Point randomPoint;
        // Samples x in [bounds.x, bounds.x + width - 1]; for example, x=10 and width=20 give 10 to
        // 29. The loop ends only once a sampled point lies inside the shape.
        do {
            randomPoint = new Point(bounds.x
                    + (int) (Math.random() * bounds.width), bounds.y
                    + (int) (Math.random() * bounds.height));
        } while (!shape.contains(randomPoint));
        points.add(randomPoint);
    }

    @Override
    public void applyIncorrect(ResponseRuleSet rules) {
        // Builds an incorrect answer from areas named in no correct condition, whatever model the
        // condition targets.
        if (rules == null) return;

        final List<CorrectCondition> condition = getCorrectConditions(rules);
        Collection<String> incorrectIDs = new ArrayList<String>();
        for (CorrectCondition c : condition)
            incorrectIDs.add(c.getAreaId());

        points.clear();
        saveResponse(componentIndex, new PointSetInput());
        final List<HotSpotArea> areas = getModel().getAreas();

        // distinct areas that are not part of a correct condition, keyed by id
        List<String> validIDS = new ArrayList<String>();
        Map<String, HotSpotArea> validIDMap = new HashMap<String, HotSpotArea>();
        for (HotSpotArea a : areas) {
            final String id = a.getId();
            final boolean isDecoy = incorrectIDs.contains(id);
            if (!isDecoy && !validIDS.contains(id)) {
                validIDS.add(id);
                validIDMap.put(id, a);
            }
        }
        final List<HotSpotArea> decoyDeck = new ArrayList<HotSpotArea>();

        // cycle through those areas in definition order until the selection
        // limit is reached
        for (int i = 0; i < getModel().getSelectionLimit(); i++) {
            final HotSpotArea area = validIDMap
                    .get(validIDS.get(i % validIDS.size()));
            decoyDeck.add(area);
        }

        for (HotSpotArea a : decoyDeck)
            placeRandomPoint(a);
        saveResponse(componentIndex, new PointSetInput(points));
    }

    @Override
    public void setViewMode(ViewMode newMode, ResponseRuleSet rules) {
        // Only AUTHOR mode changes the display, by redrawing regions through resetComponent;
        // CANDIDATE and every other mode leave it as it is.
        switch (newMode) {
        case CANDIDATE:
            return;
        case AUTHOR:
            resetComponent(rules);
            break;
        default:
            return;
        }
    }

    /**
     * Draws all areas and highlights the correct ones, using the HotSpotComponent bound by
     * setupComponents.
     */
    @Override
    public void resetComponent(ResponseRuleSet rules) {
        ((HotSpotComponent) component).showRegions(
                getModel().getAreas()).highlightRegions(
                getCorrectItems(rules));
    }

    /**
     * Updates the displayed hot spot "points" and the model's point values,
     * and passes the descriptor to the bound component, if any.
     * 
     * @throws IllegalArgumentException
     *             if the index parameter does not match this controller's, or
     *             if the descriptor is null
     */
    @Override
    public void restoreInput(int index, InputDescriptor bTree) {
        // The descriptor must be a PointSetInput, or the cast throws ClassCastException.
        synchronized (lock) {
            if (componentIndex != index)
                throw new IllegalArgumentException(STRINGS[1]
                        + index);
            else if (bTree == null)
                throw new IllegalArgumentException(STRINGS[0]);

            // The restored points become both this controller's list and the model's points; the
            // component is updated only if one is bound.
            points = ((PointSetInput) bTree).getValue();
            getModel().setPoints(points);
            if (null != component) component.setDescriptor(bTree);
        }
    }

    @Override
    public String getDescription() {
        // Returns an empty string, unlike a null description.
        return "";
    }
}
