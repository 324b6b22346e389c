/*
 * Launches MainActivity with the launcher's intent on a freshly reset database, checks that the
 * main screen is visible, and renders the whole window into a PNG under target/. Native graphics
 * mode makes the drawing produce real pixels, so the file shows the actual screen.
 */
package com.dorvibex.fakechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dorvibex.fakechat.application.MyApp;
import com.dorvibex.fakechat.ui.activitys.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Starts the app as the launcher does and saves a picture of the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Before
    public void setUp() {
        TestSupport.resetDatabase();
    }

    @Test
    public void appStartsOnMainScreen() throws Exception {
        // Checks that the application Robolectric created is the app's own MyApp class.
        assertTrue(MyApp.getApplication() instanceof MyApp);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.dorvibex.fakechat", MainActivity.class.getName());
        // setup() takes the activity through create, start, resume and becoming visible, so the
        // decor view has been measured and laid out.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity activity = controller.get();
        View main = activity.findViewById(R.id.btn_wechat);
        assertEquals(View.VISIBLE, main.getVisibility());

        View decor = activity.getWindow().getDecorView();
        // createBitmap needs a width and height above zero, so this step also fails if the window
        // was never laid out.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/main-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        assertTrue(out.length() > 0);
    }
}
