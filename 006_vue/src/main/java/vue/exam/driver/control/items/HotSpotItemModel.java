package vue.exam.driver.control.items;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.result.ItemResultType;
import vue.exam.driver.ui.controllers.ResponseItemView;
import vue.exam.driver.ui.inputs.PointSetInput;

/**
 * The response model of a hot spot item: the regions of its image and the points the candidate
 * placed on it, at most as many as the item allows. Its values are the regions the points fall in.
 */
public final class HotSpotItemModel extends BaseResponseModel {

    private final ControllerFactory factory;
    private final List<HotSpotArea> areas;
    private final int selectionLimit;
    private List<Point> points = Collections.emptyList();

    public HotSpotItemModel(final ContentNode node, final ControllerFactory factory) {
        super(node, ResponseType.LOGICAL_IDENTIFIER);
        this.factory = factory;
        final ContentNode[] regions = node.getAttribute(AttributeKey.HOT_SPOT_REGIONS);
        this.areas = regions == null ? Collections.<HotSpotArea>emptyList() : HotSpotFactory.toHotSpots(regions);
        final Integer limit = node.getAttribute(AttributeKey.MAX_SELECT_COUNT);
        this.selectionLimit = limit == null ? 1 : limit.intValue();
    }

    public String getId() {
        return getName();
    }

    public List<HotSpotArea> getAreas() {
        return Collections.unmodifiableList(areas);
    }

    public List<HotSpotArea> findAreasById(final String id) {
        final List<HotSpotArea> found = new ArrayList<HotSpotArea>(1);
        for (final HotSpotArea area : areas) {
            if (area.getId().equals(id)) {
                found.add(area);
            }
        }
        return found;
    }

    /** Returns how many points the candidate may place. */
    public int getSelectionLimit() {
        return selectionLimit;
    }

    /** Returns how many points the candidate placed. */
    public int getSelectionCount() {
        return points.size();
    }

    public List<Point> getPointValues() {
        return new ArrayList<Point>(points);
    }

    public void setPoints(final List<Point> points) {
        this.points = new ArrayList<Point>(points);
    }

    /** Takes the placed points; returns whether they are the points already held, so nothing changed. */
    public boolean acceptInput(final PointSetInput input) {
        final boolean unchanged = points.equals(input.getValue());
        setPoints(input.getValue());
        return unchanged;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ResponseItemView createController(final int index, final ContentNode item) {
        return factory.createController(index, item, this);
    }

    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    List<String> loadValues() {
        final List<String> values = new ArrayList<String>(points.size());
        for (final Point point : points) {
            for (final HotSpotArea area : areas) {
                if (area.getShape().contains(point)) {
                    values.add(area.getId());
                    break;
                }
            }
        }
        return values;
    }

    @Override
    public InputState getInputState() {
        return points.isEmpty() ? InputState.INCOMPLETE : InputState.COMPLETE;
    }

    @Override
    public String getLabel() {
        return String.join(",", loadValues());
    }

    /** The points are placed on the image; they are not set from text. */
    @Override
    public void setDescription(final String description) {
    }

    @Override
    public String getKey() {
        return (selectionLimit > 1 ? ItemResultType.MULTIPLE : ItemResultType.SINGLE).getID();
    }

    @Override
    public int getMaxCount() {
        return selectionLimit;
    }

    @Override
    public int getMinCount() {
        return 1;
    }

    @Override
    public boolean isRequired() {
        return false;
    }

    @Override
    public boolean isScored() {
        return true;
    }

    @Override
    public boolean isValid(final String value) {
        return !findAreasById(value).isEmpty();
    }
}
