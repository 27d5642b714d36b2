/*
 * Checks that setting a zoom factor notifies each listener and scales fonts by the factor. It also
 * checks that zoom factors whose names differ only in case hash and compare as equal.
 */
package vue.exam.driver.ui.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/** Job: choosing a zoom factor tells the screens, which scale their fonts by it. */
public class LookAndFeelControllerTest {

    @Test
    public void newZoomFactorIsToldToListenersAndScalesFonts() {
        LookAndFeelController lookAndFeel = new LookAndFeelController();
        ZoomFactor normal = new ZoomFactor("Normal", 1.0);
        ZoomFactor large = new ZoomFactor("Large", 1.5);
        lookAndFeel.setZoomFactors(new ZoomFactor[] { normal, large });
        List<LookAndFeelController> told = new ArrayList<LookAndFeelController>();
        // The listener receives the controller itself, so the test reads the new factor back from
        // it.
        lookAndFeel.addListener(told::add);
        // The base font is taken before the zoom changes.
        Font base = lookAndFeel.getFont(LookAndFeelController.FontCategory.NORMAL);

        lookAndFeel.setZoomFactor(large);

        assertEquals(1, told.size());
        assertSame(large, told.get(0).getZoomFactor());
        // Scaling by 1.5 turns, for example, a 12-point base into 18 points; the check allows 0.01
        // for float rounding.
        assertEquals(base.getSize2D() * 1.5f, lookAndFeel.adjustFont(base).getSize2D(), 0.01f);
    }

    @Test
    public void equalZoomFactorsAreOneKey() {
        Set<ZoomFactor> factors = new HashSet<ZoomFactor>();
        factors.add(new ZoomFactor("Large", 1.5));
        // Large and large with the same factor must be one key in the set.
        assertTrue(factors.contains(new ZoomFactor("large", 1.5)));
    }
}
