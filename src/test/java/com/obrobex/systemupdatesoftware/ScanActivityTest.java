/*
 * Tests the update scan end to end. Three apps are installed with known versions, and
 * TestApps.storePages writes the store pages the update check reads. Then MainActivity's scan
 * button, ScanActivity and ListUpdateActivity run in turn. scan() polls until ScanActivity
 * finishes and returns the ListUpdateActivity intent, whose "PkListUpdate" extra lists the
 * packages whose store version is newer. The first test also checks the database rows and the
 * update marks MainActivity shows on return. The second checks that nothing is listed when there
 * are no store pages.
 */
package com.obrobex.systemupdatesoftware;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obrobex.systemupdatesoftware.db.SQLite;
import com.obrobex.systemupdatesoftware.db.SQLiteData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {
    /**
     * In the first test OLD's store page has a newer version, SAME's has an equal one and GONE has
     * no page.
     */
    static final String OLD = "com.example.notes", SAME = "com.example.weather", GONE = "com.example.camera";
    Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        TestApps.install(ctx, OLD, "Notes", "2.1", false);
        TestApps.install(ctx, SAME, "Weather", "5.0.3", false);
        TestApps.install(ctx, GONE, "Camera", "1.0", false);
    }

    /** Runs the scan started by the intent and returns the intent it ends with. */
    private Intent scan(Intent intent) throws InterruptedException {
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
        // Polls up to 200 times with 10 ms sleeps, about two seconds, so work on other threads can
        // post back to the main looper and idleMainLooper can run it.
        for (int i = 0; i < 200 && !scan.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("scan finished", scan.isFinishing());
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(ListUpdateActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void scanListsNewerAppsAndMainMarksThem() throws Exception {
        TestApps.storePages(OLD, "2.2", SAME, "5.0.3");
        SQLite db = new SQLite(ctx);
        db.addItem(new SQLiteData(SAME)); // left over from an earlier scan
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_scan).performClick();
        assertTrue(main.isFinishing());
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), started.getComponent().getClassName());

        Intent next = scan(started);
        // Only OLD is listed: store 2.2 beats installed 2.1, 5.0.3 equals 5.0.3, and GONE has no
        // page.
        assertEquals(Collections.singletonList(OLD), next.getStringArrayListExtra("PkListUpdate"));

        ListUpdateActivity updates = Robolectric.buildActivity(ListUpdateActivity.class, next).setup().get();
        ListView list = updates.findViewById(R.id.placelist);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(OLD, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtPackage)).getText().toString());
        // Afterwards the database holds only OLD, and the SAME row added before the scan is gone.
        List<SQLiteData> rows = db.getAllitems();
        assertEquals(1, rows.size());
        assertEquals(OLD, rows.get(0).getPkName());

        updates.findViewById(R.id.ib_back).performClick();
        Intent back = shadowOf(updates).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        MainActivity again = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        ListView rowsView = again.findViewById(R.id.placelist);
        // OLD's row must show the update mark and SAME's must hide it, and each must be seen
        // exactly once.
        int marked = 0, unmarked = 0;
        for (int i = 0; i < rowsView.getAdapter().getCount(); i++) {
            View row = rowsView.getAdapter().getView(i, null, rowsView);
            String pkg = ((TextView) row.findViewById(R.id.txtPackage)).getText().toString();
            int shown = row.findViewById(R.id.txtShowUpdate).getVisibility();
            if (pkg.equals(OLD)) { assertEquals(View.VISIBLE, shown); marked++; }
            if (pkg.equals(SAME)) { assertEquals(View.GONE, shown); unmarked++; }
        }
        assertEquals(1, marked);
        assertEquals(1, unmarked);
    }

    @Test
    public void scanWithoutStoreAnswersListsNothing() throws Exception {
        // The property points at an empty folder, so no package finds a store version.
        TestApps.storePages();
        Intent next = scan(new Intent(ctx, ScanActivity.class));
        assertEquals(Collections.emptyList(), next.getStringArrayListExtra("PkListUpdate"));
    }
}
