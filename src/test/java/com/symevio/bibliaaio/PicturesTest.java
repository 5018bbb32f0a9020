/*
 * Opens the maps screen from its menu tile and checks the eleven entries through the adapter. It
 * then follows a tap on one entry into the picture viewer, which must show the same title and load
 * the matching bundled image through its WebView.
 */
package com.symevio.bibliaaio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicturesTest {
    @Rule
    public final TestRule settles = AppRun.settles();

    @Test
    public void tappingAMapOpensTheViewerOnThatImageAndTitle() {
        SampleModules.install(AppRun.app());
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        menu.findViewById(R.id.maps).performClick();
        Pictures pictures = AppRun.next(Pictures.class).get();
        ListView list = pictures.findViewById(R.id.listView1);
        assertEquals(11, list.getAdapter().getCount());
        // The row is built straight from the adapter, so the check does not depend on which rows
        // the ListView has laid out.
        android.view.View row = list.getAdapter().getView(3, null, list);
        assertEquals("Los Reinos de Saúl David y Salomón", ((TextView) row.findViewById(R.id.textViewPictures)).getText().toString());
        // A decoded bitmap in the row's image view shows that the thumbnail loaded.
        assertTrue(((ImageView) row.findViewById(R.id.imageView1)).getDrawable() instanceof BitmapDrawable);

        // Tapping position 3 must open the viewer on asset 4.jpg, with the title the list row
        // showed.
        shadowOf(list).performItemClick(3);
        PictureViewer viewer = AppRun.next(PictureViewer.class).get();
        assertEquals("Los Reinos de Saúl David y Salomón", ((TextView) viewer.findViewById(R.id.textView1)).getText().toString());
        assertEquals("file:///android_asset/4.jpg", shadowOf((WebView) viewer.findViewById(R.id.webView1)).getLastLoadedUrl());
    }
}
