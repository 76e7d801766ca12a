package com.mivadex;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): runs MainActivity under Robolectric with the platform stand-in, for
 * -Dstart.seconds (15), as a user who agreed to the agreement on an earlier run when -Dstart.agreed=true,
 * and saves a picture of the screen to -Dstart.screen when given.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Host.boot(Boolean.getBoolean("start.agreed"));
        Host.start();
        Host.run(Long.getLong("start.seconds", 15) * 1000);
        String screen = System.getProperty("start.screen");
        if (screen != null) {
            View root = Host.top().getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            Dialog dialog = Host.dialog();
            if (dialog != null && dialog.isShowing()) {
                View view = dialog.getWindow().getDecorView();
                canvas.translate((root.getWidth() - view.getWidth()) / 2f, (root.getHeight() - view.getHeight()) / 2f);
                view.draw(canvas);
            }
            try (FileOutputStream out = new FileOutputStream(screen)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
