package vue.exam.driver.ui.inputs;

import static org.junit.Assert.assertEquals;

import java.awt.Point;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * A point set made from a list holds points of its own.
 */
public class PointSetInputTest {

    @Test
    public void aSetMadeFromAFixedListTakesMorePointsAndKeepsItsOwn() {
        final List<Point> given = Arrays.asList(new Point(1, 2));
        final PointSetInput input = new PointSetInput(given);

        input.addPoint(new Point(3, 4));
        given.set(0, new Point(5, 6));

        assertEquals(Arrays.asList(new Point(1, 2), new Point(3, 4)), input.getValue());
    }
}
