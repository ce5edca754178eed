/*
 * Opens the launcher under Robolectric and finds its list as the first child of the content frame.
 * It then checks that tapping row 1 starts the second gallery activity.
 */
package com.beldenix.wallpaper.artwallpaper.supercool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tappingAGalleryOpensIt() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // MainActivity passes its ListView straight to setContentView, so the list is the content
        // frame's first child.
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Gallery Two", list.getAdapter().getItem(1));
        // Row 1 is clicked with position and id both 1, the same way MainActivity's listener
        // indexes GALLERIES.
        list.performItemClick(null, 1, 1);
        assertEquals(Photogallery_1583037198_8f6bda2aa4_Content.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
