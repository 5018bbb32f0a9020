/*
 * Runs one first launch from a written expansion file to a drawn screen, printing what the reader
 * shows and saving a picture of it.
 */
package com.symevio.bibliaaio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start as a user meets it, with Robolectric as the device: the sample expansion file is put
 * in the obb folder, Launch opens Bible, which has DownloaderActivity unpack the modules and then
 * shows the chapter. Prints the reader's text and writes target/start.png.
 * Run: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    @Rule
    public final TestRule settles = AppRun.settles();

    @Test
    public void start() throws Exception {
        // The expansion file must be in place before launch, since the modules are unpacked from
        // it.
        SampleModules.writeExpansionFile(AppRun.app());
        Bible bible = AppRun.start();
        // Prints the two header texts of the reader with " - " between them.
        System.out.println(((TextView) bible.findViewById(R.id.textView0)).getText() + " - "
                + ((TextView) bible.findViewById(R.id.textView22)).getText());
        System.out.println(AppRun.text(bible));

        View root = bible.getWindow().getDecorView();
        // Measures and lays out the whole window at exactly 720 by 1280, so the drawing has a
        // fixed size.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, which is the project root under Maven.
        File png = new File(System.getProperty("user.dir"), "target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }
}
