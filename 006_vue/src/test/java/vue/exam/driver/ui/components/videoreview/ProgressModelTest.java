/*
 * Checks that a progress model whose player is already past the last inserted milestone reports
 * the player's end frame as the next milestone.
 */
package vue.exam.driver.ui.components.videoreview;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;

import com.dorlera.mediaplayer.MediaPlayerImpl;

public class ProgressModelTest {

    @Test
    public void theNextMilestoneAfterTheLastItemIsTheFinalOne() {
        final MediaPlayerImpl player = new MediaPlayerImpl();
        player.setStartFrame(10);
        player.setEndFrame(60);
        final ProgressModel model = new ProgressModel(new ArrayList<>(), new HashMap<>(), "");
        model.setPlayer(player);
        model.loadMediaInfo();
        model.buildMilestones();
        // Inserting at indexes 1 and 2 needs at least one milestone built before them, and it
        // leaves any built milestones after them at the end.
        model.getMilestones().add(1, new Milestone(20, 30, null));
        model.getMilestones().add(2, new Milestone(40, 50, null));
        player.setCurrentFrame(55);
        // Frame 55 lies past the 40–50 milestone, so the next milestone frame is the end frame,
        // 60.
        assertEquals(60, model.getNextMilestoneFrame());
    }
}
