/*
 * Builds the About screen directly and checks that both text views use the bundled font. It also
 * checks that the Rate button leaves the screen open while Back finishes it.
 */
package com.solnotor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.solnotor.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTypeface;

/**
 * The About screen, which the manifest declares and nothing opens.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {
    @Test
    public void infoStylesItsTextAndBackFinishesIt() {
        Info info = Robolectric.buildActivity(Info.class).setup().get();
        for (int id : new int[] {R.id.txt1, R.id.txt2}) {
            TextView text = info.findViewById(id);
            // The font is read back from the shadow's font description, by its asset file name.
            assertEquals("myriadwebpro.ttf", ((ShadowTypeface) Shadow.extract(text.getTypeface())).getFontDescription().getFamilyName());
        }
        // Rate must not finish the screen, so only Back closes it.
        info.findViewById(R.id.btnRateThisApp).performClick();
        assertFalse(info.isFinishing());
        info.findViewById(R.id.btnBack).performClick();
        assertTrue(info.isFinishing());
    }
}
