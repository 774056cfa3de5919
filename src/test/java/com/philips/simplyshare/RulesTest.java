/*
 * Checks, without driving a screen, the rules the screens depend on. These are the stored per-name
 * flags in `FileDB`, the activation check, the segment-crossing test for flings, the band path
 * drawn around a line, percent-of-width and text-height sizing, and list item equality. The only
 * shared state is the `FileDB` singleton, which each test re-initialises before use.
 */
package com.philips.simplyshare;

import android.graphics.Point;
import android.graphics.RectF;

import com.philips.simplyshare.db.FileDB;
import com.philips.simplyshare.util.CheckActivationCodeUtil;
import com.philips.simplyshare.util.ComputeTool;
import com.philips.simplyshare.util.GeometryUtil;
import com.pv.twonkysdk.list.ListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tmsdk.device.Items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the screens rest on. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class RulesTest {
    @Test
    public void fileDbKeepsAFlagPerNameAndGivesTheDefaultWhenNoneIsStored() {
        // `init` must run before `getInstance`; the second argument of `isFlagPassed` is returned
        // when nothing is stored under that name.
        FileDB.init(Host.app());
        FileDB db = FileDB.getInstance();
        assertTrue(db.isFlagPassed("isSetting.db", true));
        assertFalse(db.isFlagPassed("isPass1.db", false));
        db.saveFlagPass("isSetting.db", false);
        db.saveFlagPass("isPass1.db", true);
        // Re-initialising reads the saved values back, so flags outlive the instance that wrote
        // them.
        FileDB.init(Host.app());
        assertFalse(FileDB.getInstance().isFlagPassed("isSetting.db", true));
        assertTrue(FileDB.getInstance().isFlagPassed("isPass1.db", false));
    }

    @Test
    public void activationAcceptsTheAppsCodeOnly() {
        // Of the three inputs, only 88888888 passes; a neighbouring number and zero are refused.
        assertTrue(CheckActivationCodeUtil.isActivationCodeValid(88888888));
        assertFalse(CheckActivationCodeUtil.isActivationCodeValid(88888889));
        assertFalse(CheckActivationCodeUtil.isActivationCodeValid(0));
    }

    @Test
    public void flingCrossesALineOnlyWhenTheSegmentsMeet() {
        // The line is vertical at x=100, from y=700 down to y=100.
        Point server = new Point(100, 700);
        Point renderer = new Point(100, 100);
        // A horizontal stroke at y=400 spanning x 0 to 200 crosses x=100 inside the segment.
        assertTrue(GeometryUtil.isCrossing(new Point(0, 400), new Point(200, 400), server, renderer));
        // This stroke starts at x=150, right of the line, so the segments never meet.
        assertFalse(GeometryUtil.isCrossing(new Point(150, 400), new Point(300, 400), server, renderer));
        // At y=800 the stroke passes below the line's end at 700, so there is no crossing.
        assertFalse(GeometryUtil.isCrossing(new Point(0, 800), new Point(200, 800), server, renderer));
        assertFalse("parallel", GeometryUtil.isCrossing(new Point(110, 100), new Point(110, 700), server, renderer));
        // Touching the end point (100,100) counts as a crossing.
        assertTrue("touching the end", GeometryUtil.isCrossing(new Point(0, 100), new Point(100, 100), server, renderer));
    }

    @Test
    public void lineBandHasTheGivenWidthAroundTheSegment() {
        RectF bounds = new RectF();
        // A band of width 10 around a vertical segment spans 5 either side, so x runs from 95 to
        // 105. The height is 700-100=600, with nothing added at the ends.
        GeometryUtil.calculatePathBy2Point(new Point(100, 100), new Point(100, 700), 10).computeBounds(bounds, true);
        assertEquals(95f, bounds.left, 0.01f);
        assertEquals(105f, bounds.right, 0.01f);
        assertEquals(600f, bounds.height(), 0.01f);
        // A null end point gives a null path rather than an exception.
        assertNull(GeometryUtil.calculatePathBy2Point(null, new Point(1, 1), 10));
    }

    @Test
    public void screenComputationsAndItemEquality() {
        int width = Host.app().getResources().getDisplayMetrics().widthPixels;
        // This is integer arithmetic, so the result is truncated; for example, a width of 480
        // gives 480*80/100 = 384.
        assertEquals(width * 80 / 100, ComputeTool.computePercentOfScreenWidth(Host.app(), 80));
        // The same width limit of 60 gives a taller result for the longer text, since it wraps
        // onto more lines.
        assertTrue(ComputeTool.getHeightByText("a long tip text that wraps onto more lines than one", 60)
                > ComputeTool.getHeightByText("tip", 60));
        ListItem a = Items.container("dev", "Music", "Music", "");
        ListItem same = Items.container("dev", "Music", "Other title", "");
        ListItem other = Items.container("dev", "Photos", "Music", "");
        // Items that differ only in their third argument are equal; a different second argument
        // makes them unequal even with the same third.
        assertTrue(ComputeTool.isListItemEquals(a, same));
        assertFalse(ComputeTool.isListItemEquals(a, other));
        // A null item is never equal to a real one.
        assertFalse(ComputeTool.isListItemEquals(null, a));
    }
}
