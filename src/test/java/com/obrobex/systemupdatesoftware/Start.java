/*
 * Renders the launch screen with Robolectric's native graphics on a 360x640 mdpi window and
 * asserts nothing. The launcher activity found through the package manager is built with its
 * launch intent. Its toolbar title, subtitle and list rows are printed, and the drawn window is
 * saved as target/start.png.
 */
package com.obrobex.systemupdatesoftware;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start example (not part of the test run): installs sample apps, starts the launcher
 * activity through its MAIN/LAUNCHER intent and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class Start {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestApps.install(context, "com.example.notes", "Notes", "2.1", false);
        TestApps.install(context, "com.example.weather", "Weather", "5.0.3", false);
        TestApps.install(context, "com.example.camera", "Camera", "1.0", false);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // get(0) throws if the package declares no launcher activity, and with several it takes
        // the first one the package manager returns.
        ResolveInfo launcher = context.getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(context, launcher.activityInfo.name);
        // asSubclass throws ClassCastException if the resolved class is not an Activity.
        Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // Advances the main looper clock by three seconds and runs the tasks due by then, so
        // delayed startup work has run before the views are read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        View root = activity.getWindow().getDecorView();
        // Measured and laid out at exactly 360x640 px. At mdpi 1 dp is 1 px, so this is the
        // 360x640 dp window the qualifier sets.
        root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 360, 640);

        System.out.println(((Toolbar) activity.findViewById(R.id.toolbar_actionbar)).getTitle());
        System.out.println(((TextView) activity.findViewById(R.id.textSubView)).getText());
        ListView list = activity.findViewById(R.id.placelist);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            System.out.println("  " + ((TextView) row.findViewById(R.id.txtName)).getText()
                    + " | " + ((TextView) row.findViewById(R.id.txtPackage)).getText()
                    + " | " + ((TextView) row.findViewById(R.id.txtVersion)).getText());
        }

        // Drawing gives real pixels only because GraphicsMode is NATIVE.
        Bitmap bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target folder must already exist, or FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the window: target/start.png");
    }
}
