/*
 * Opens the product picture screen with no extras and checks two things: its large image view
 * holds a decoded bitmap, and the back control finishes the activity.
 */
package com.sylato;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;

import com.keeper.keeperplus.R;
import com.shizhefei.view.largeimage.LargeImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeeperPlusProductionActivityTest {

    @Test
    public void showsTheProductPictureAndGoesBack() {
        KeeperPlusProductionActivity activity = Robolectric.buildActivity(KeeperPlusProductionActivity.class).setup().get();
        LargeImageView image = (LargeImageView) activity.findViewById(R.id.production_img);
        // The drawable is cast to BitmapDrawable, so any other drawable type fails here with a
        // ClassCastException before the null check.
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
