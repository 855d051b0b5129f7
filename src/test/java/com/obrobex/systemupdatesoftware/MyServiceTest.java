/*
 * Tests MyService's daily badge job and the update methods of the two SQLite helpers under
 * Robolectric. installLauncher points the home intent and the counter action at one launcher
 * package, so each badge ShortcutBadger applies shows up as a broadcast that badges() collects.
 * runJob starts the job directly on a freshly built service, so only the stored tables carry state
 * from one run to the next. The last test checks that pausing MainActivity clears the badge.
 */
package com.obrobex.systemupdatesoftware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.obrobex.systemupdatesoftware.db.BadgerSQLite;
import com.obrobex.systemupdatesoftware.db.BadgerSQLiteData;
import com.obrobex.systemupdatesoftware.db.SQLite;
import com.obrobex.systemupdatesoftware.db.SQLiteData;
import com.obrobex.systemupdatesoftware.service.MyService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {
    /**
     * The badge broadcast's action; badges() reads its "count" extra and records -1 when the extra
     * is missing.
     */
    private static final String COUNTER_CHANGED = "com.anddoes.launcher.COUNTER_CHANGED";
    private Application app;

    /** Makes a launcher that ShortcutBadger supports the home app, with its badge receiver. */
    @Before
    public void installLauncher() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), resolveInfo("HomeActivity"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(COUNTER_CHANGED), resolveInfo("BadgeReceiver"));
    }

    private static ResolveInfo resolveInfo(String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.anddoes.launcher";
        info.activityInfo.name = name;
        return info;
    }

    /** The counts of the badge broadcasts sent so far. */
    private List<Integer> badges() {
        List<Integer> counts = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (COUNTER_CHANGED.equals(intent.getAction())) counts.add(intent.getIntExtra("count", -1));
        }
        return counts;
    }

    private void runJob() {
        Robolectric.setupService(MyService.class).onStartJob(() -> "MyServiceUpdateKTC");
    }

    @Test
    public void appliesPendingCountOnceADay() {
        new SQLite(app).addItem(new SQLiteData("com.example.notes"));
        new SQLite(app).addItem(new SQLiteData("com.example.weather"));
        runJob();
        // Two pending rows give a badge count of 2, and today's date is stored once; the second
        // run on the same day sends nothing more.
        assertEquals(List.of(2), badges());
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(1, new BadgerSQLite(app).getSelectedItems(today).size());
        runJob();
        assertEquals(List.of(2), badges());
    }

    @Test
    public void appliesNothingWithoutPendingUpdates() {
        runJob();
        // An empty pending table gives a count of 0, so no badge is sent, and onStopJob asks for
        // no reschedule.
        assertEquals(List.of(), badges());
        assertFalse(Robolectric.setupService(MyService.class).onStopJob(() -> "MyServiceUpdateKTC"));
    }

    @Test
    public void storesUpdateMatchingRowsToTheNewValue() {
        SQLite updates = new SQLite(app);
        updates.addItem(new SQLiteData("com.example.notes"));
        // updateItem returns the number of rows changed, 1 here, and the stored name becomes the
        // new value.
        assertEquals(1, updates.updateItem(new SQLiteData("com.example.notes"), "com.example.weather"));
        assertEquals("com.example.weather", updates.getAllitems().get(0).getPkName());
        BadgerSQLite days = new BadgerSQLite(app);
        days.addItem(new BadgerSQLiteData("2026-12-12"));
        // Renaming the date row to the next day means selecting by the new date finds exactly that
        // row.
        assertEquals(1, days.updateItem(new BadgerSQLiteData("2026-12-12"), "2026-12-13"));
        assertEquals(1, days.getSelectedItems("2026-12-13").size());
    }

    @Test
    public void mainScreenRemovesBadgeWhenPaused() {
        Robolectric.buildActivity(MainActivity.class).setup().pause();
        // Pausing MainActivity sends a last badge broadcast with a count of 0.
        assertEquals(0, (int) badges().get(badges().size() - 1));
    }
}
