/*
 * launch drives SunPositionDemoActivity to a resumed, visible state and drains the main looper. It
 * then hands the decor view to dump, which recurses depth first and calls safeName only for views
 * that carry an id. Last, it draws the same decor view into a bitmap and writes that bitmap out as
 * a PNG.
 */
package com.melvario.sunpositiondemo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app the way the host does: the Application, then SunPositionDemoActivity through
 * create/start/postCreate/resume. Prints the view tree and saves a screenshot of the window. Not a test of the
 * suite (its name does not end in Test); run it by name:
 * mvn -q test -Dtest=AppLauncher [-Dapp.screenshot=target/screenshots/launch.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        SunPositionDemoActivity activity = Robolectric.buildActivity(SunPositionDemoActivity.class)
                .create().start().postCreate(null).resume().visible().get();
        // Runs whatever was posted to the main thread during start-up, so posted layouts and
        // callbacks have happened before the tree is printed or drawn; without it, late views
        // could be missing from both.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        dump(root, "");
        // Sized from the laid-out decor view. With the qualifiers above, xhdpi means density 2, so
        // the 411x891 dp window gives 822x1782 px. A view that was never laid out would give 0
        // here, and createBitmap throws for a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The app.screenshot system property overrides the default path; a relative path resolves
        // against the working directory.
        File out = new File(System.getProperty("app.screenshot", "target/screenshots/launch.png"));
        // getAbsoluteFile comes first so that a bare file name still has a parent to create; if
        // the folders cannot be made, the FileOutputStream below throws.
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("started " + activity.getClass().getName() + ", screenshot " + out.getAbsolutePath());
    }

    /**
     * Prints one line per view, two spaces deeper per level, with children in child order. Any
     * visibility other than VISIBLE prints as (hidden), so INVISIBLE and GONE look the same.
     */
    private static void dump(View v, String indent) {
        String id = v.getId() == View.NO_ID ? "" : " #" + safeName(v);
        String text = v instanceof TextView && ((TextView) v).getText().length() > 0 ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }

    /**
     * An id with no resource entry, such as a generated one, makes getResourceEntryName throw; the
     * id is then printed in hex, so id 255 shows as "#ff".
     */
    private static String safeName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return Integer.toHexString(v.getId());
        }
    }
}
