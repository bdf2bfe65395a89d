/*
 * A manual entry point, run as a test. It opens MainActivity against the class's API server and
 * lets the first screen load. It then draws the whole window into a 1080 by 1920 bitmap, saves it
 * as target/start.png and prints every visible text. Native graphics mode makes the drawing
 * produce real pixels instead of empty shadows.
 */
package com.example.yongled.saw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.example.yongled.saw.App.MainActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app: the stand-in API server on a free port, api.server pointing at it, and the launcher activity from the
 * manifest (MainActivity, with MyAppliction) under Robolectric. It lets the first screen load, writes target/start.png
 * and prints the texts shown on it. Run: mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("API server: " + server.url());
        MainActivity main = openMain();
        // 100 rounds of 20 ms give Glide about two seconds. settle alone would not wait for
        // images, because it only tracks OkGo calls.
        for (int i = 0; i < 100; i++) {           // the pictures load on Glide's own threads
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        View root = main.getWindow().getDecorView();
        int width = 1080, height = 1920;
        // Measures and lays out the decor view at exact sizes, so the drawing fills the full
        // bitmap whatever display is emulated.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        settle();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
        System.out.println("Texts on the screen:");
        for (String text : texts(root)) System.out.println("  " + text);
    }
}
