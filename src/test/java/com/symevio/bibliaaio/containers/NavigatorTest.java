/*
 * Checks that NAVIGATOR starts at a default reading position and default modules, and that a saved
 * position comes back after AppRun.app() is called and the instance is fetched again. The position
 * lives in the public fields BOOK, CHAPTER, VERSE and VERSION. getVersion, getCommentary and
 * getDictionary turn the chosen names into indexes into Modules' lists, and the test turns those
 * indexes back into short names to compare.
 */
package com.symevio.bibliaaio.containers;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.symevio.bibliaaio.AppRun;
import com.symevio.bibliaaio.SampleModules;
import com.symevio.bibliaaio.singletons.Modules;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * NAVIGATOR keeps its position in data.db and names modules by position in Modules' lists.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigatorTest {
    private final Context context = AppRun.app();

    @Before
    public void setUp() {
        SampleModules.install(context);
    }

    @Test
    public void defaultsThenSavedPositionAfterReload() throws Exception {
        NAVIGATOR navigator = NAVIGATOR.getInstance(context);
        Modules modules = Modules.getInstance(context);
        assertEquals("RV60 1 1:1", modules.getBibles().get(navigator.getVersion()).getShortName() + " " + navigator.BOOK + " " + navigator.CHAPTER + ":" + navigator.VERSE);
        assertEquals("RV95", modules.getCommentaries().get(navigator.getCommentary()).getShortName());
        assertEquals("MINIBIO", modules.getDictionaries().get(navigator.getDictionary()).getShortName());

        navigator.BOOK = 43;
        navigator.CHAPTER = 3;
        navigator.VERSE = 16;
        navigator.VERSION = "TLA";
        navigator.save();
        // The second save overwrites the first, so the reloaded position must show chapter 4 with
        // the book, verse and version from the first save.
        navigator.CHAPTER = 4;
        navigator.save();
        AppRun.app();

        navigator = NAVIGATOR.getInstance(context);
        assertEquals("TLA 43 4:16", modules.getBibles().get(navigator.getVersion()).getShortName() + " " + navigator.BOOK + " " + navigator.CHAPTER + ":" + navigator.VERSE);
        navigator.VERSION = "XYZ";
        // A version name not found among the bibles maps to index 0.
        assertEquals(0, navigator.getVersion());
    }
}
