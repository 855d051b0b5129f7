/*
 * Robolectric tests of the app-detail screen AppUpdateActivity and of the list screens that open
 * it. setUp installs four packages through TestApps, with only SYS given true as the last
 * argument, and gives store versions to OLD and SAME only. open starts the detail screen with a
 * package and a list title, then waits for the store check to replace the "Update" placeholder.
 * The tests read texts, card states and started intents through Robolectric's shadows, and reuse
 * MainActivityTest.rows to read list rows.
 */
package com.obrobex.systemupdatesoftware;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.CardView;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateActivityTest {
    /**
     * OLD is installed at 2.1 against a store version of 2.2, SAME is at 5.0.3 on both sides, and
     * GONE has no store page.
     */
    static final String OLD = "com.example.notes", SAME = "com.example.weather", GONE = "com.example.camera",
            SYS = "com.example.settings";
    Context ctx;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        TestApps.install(ctx, OLD, "Notes", "2.1", false);
        TestApps.install(ctx, SAME, "Weather", "5.0.3", false);
        TestApps.install(ctx, GONE, "Camera", "1.0", false);
        TestApps.install(ctx, SYS, "Settings", "9", true);
        // Arguments come in package and store-version pairs; GONE is left out, so its check ends
        // as unpublished.
        TestApps.storePages(OLD, "2.2", SAME, "5.0.3");
    }

    private AppUpdateActivity open(String pkg, String title) throws InterruptedException {
        Intent intent = new Intent(ctx, AppUpdateActivity.class).putExtra("DetailAPK", pkg).putExtra("listTitle", title);
        AppUpdateActivity a = Robolectric.buildActivity(AppUpdateActivity.class, intent).setup().get();
        TextView main = a.findViewById(R.id.updateMain);
        // The store result arrives asynchronously, so this polls up to 200 times, idling the main
        // looper and sleeping 10 ms each time (about two seconds), until updateMain stops reading
        // "Update"; if it never changes, the loop simply ends and the asserts fail.
        for (int i = 0; i < 200 && main.getText().toString().equals("Update"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Contrast of the update card's main text on the card. */
    private static double cardContrast(Activity a) {
        // Takes the card's default-state background colour and the main text colour and compares
        // them with ColorUtils; the tests require at least 3 on the enabled card and at least 4.5
        // on the disabled one.
        int card = ((CardView) a.findViewById(R.id.update_card)).getCardBackgroundColor().getDefaultColor();
        return ColorUtils.calculateContrast(((TextView) a.findViewById(R.id.updateMain)).getCurrentTextColor(), card);
    }

    @Test
    public void storeCheckShowsUpdateUpToDateOrUnpublished() throws Exception {
        // The store's 2.2 is newer than the installed 2.1, so the card offers the update and stays
        // clickable.
        AppUpdateActivity a = open(OLD, "Application List");
        assertEquals("Click to Update", text(a, R.id.updateMain));
        assertEquals("Version Update: 2.2", text(a, R.id.updateSubMain));
        assertTrue(a.findViewById(R.id.update_card).isEnabled());
        assertTrue(cardContrast(a) >= 3);

        // Equal versions give "No Update" and a disabled card.
        a = open(SAME, "Application List");
        assertEquals("No Update", text(a, R.id.updateMain));
        assertEquals("Last Version: 5.0.3", text(a, R.id.updateSubMain));
        assertFalse(a.findViewById(R.id.update_card).isEnabled());
        assertTrue(cardContrast(a) >= 4.5);

        // With no store page, only the sub-text and the disabled card are checked.
        a = open(GONE, "Application List");
        assertEquals("App unpublished", text(a, R.id.updateSubMain));
        assertFalse(a.findViewById(R.id.update_card).isEnabled());
    }

    @Test
    public void systemTitleHidesStartAndUninstallAndStartLaunchesApp() throws Exception {
        // The "System List" title hides the start and uninstall cards.
        AppUpdateActivity a = open(SYS, "System List");
        assertEquals(View.GONE, a.findViewById(R.id.start_card).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.uninstall_card).getVisibility());

        // Registers a MAIN/LAUNCHER activity for GONE so the start card has a target; the click
        // must start exactly that component.
        ComponentName launcher = new ComponentName(GONE, GONE + ".Main");
        shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        a = open(GONE, "Application List");
        assertEquals(View.VISIBLE, a.findViewById(R.id.start_card).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.uninstall_card).getVisibility());
        a.findViewById(R.id.start_card).performClick();
        assertEquals(launcher, shadowOf(a).getNextStartedActivity().getComponent());
    }

    @Test
    public void listRowsOpenDetailWithTheirTitle() {
        // Each list must show its own kind of package and not the other: OLD in the application
        // list without SYS, and the reverse for the system list; each row must pass on its list's
        // title.
        assertRowOpens(ListApplicationActivity.class, OLD, SYS, "Application List");
        assertRowOpens(ListSystemActivity.class, SYS, OLD, "System List");
    }

    private void assertRowOpens(Class<? extends Activity> cls, String pkg, String absent, String title) {
        Activity a = Robolectric.buildActivity(cls, new Intent(ctx, cls)).setup().get();
        ListView list = a.findViewById(R.id.placelist);
        // Makes the ListView create its child rows, which getChildAt then reads.
        shadowOf(list).populateItems();
        int pos = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            String row = ((TextView) list.getChildAt(i).findViewById(R.id.txtPackage)).getText().toString();
            assertNotEquals(absent, row);
            if (row.equals(pkg)) pos = i;
        }
        assertTrue(pkg + " listed", pos >= 0);
        // The row's position is passed as both position and id.
        list.performItemClick(list.getChildAt(pos), pos, pos);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AppUpdateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(pkg, next.getStringExtra("DetailAPK"));
        assertEquals(title, next.getStringExtra("listTitle"));
    }

    @Test
    public void removedPackageClosesDetailAndListRowsShowItsPackage() {
        Intent detail = new Intent(ctx, AppUpdateActivity.class).putExtra("DetailAPK", "com.example.removed")
                .putExtra("listTitle", "Application List");
        // A package that is not installed makes the detail screen finish during setup.
        assertTrue(Robolectric.buildActivity(AppUpdateActivity.class, detail).setup().get().isFinishing());

        Activity apps = Robolectric.buildActivity(ListApplicationActivity.class).setup().get();
        Activity system = Robolectric.buildActivity(ListSystemActivity.class).setup().get();
        // The update list is built from the PkListUpdate extra, including a package that is not
        // installed.
        Intent scanned = new Intent(ctx, ListUpdateActivity.class)
                .putStringArrayListExtra("PkListUpdate", new ArrayList<>(Arrays.asList(OLD, "com.example.removed")));
        Activity updates = Robolectric.buildActivity(ListUpdateActivity.class, scanned).setup().get();
        // The packages are removed after the screens are built; because rows rebuilds each row
        // through getView, removed packages show their package name in place of a label and
        // "Version " with nothing after it.
        shadowOf(ctx.getPackageManager()).removePackage(OLD);
        shadowOf(ctx.getPackageManager()).removePackage(SYS);
        assertTrue(MainActivityTest.rows(apps).contains(OLD + "|" + OLD + "|"));
        assertTrue(MainActivityTest.rows(system).contains(SYS + "|" + SYS + "|"));
        assertEquals(Arrays.asList(OLD + "|" + OLD + "|Version ", "com.example.removed|com.example.removed|Version "),
                MainActivityTest.rows(updates));
    }

    @Test
    public void updateCardDropsPendingRowAndUninstallOkFinishes() throws Exception {
        // Two pending rows are stored; clicking update on OLD opens its market: link and removes
        // only OLD's row, leaving SAME's.
        SQLite db = new SQLite(ctx);
        db.addItem(new SQLiteData(SAME));
        db.addItem(new SQLiteData(OLD));
        AppUpdateActivity a = open(OLD, "Update List");
        a.findViewById(R.id.update_card).performClick();
        assertEquals("market://details?id=" + OLD, shadowOf(a).getNextStartedActivity().getDataString());
        assertEquals(1, db.getAllitems().size());
        assertEquals(SAME, db.getAllitems().get(0).getPkName());

        a.findViewById(R.id.uninstall_card).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, sent.intent.getAction());
        assertEquals("package:" + OLD, sent.intent.getDataString());
        // A cancelled uninstall result keeps the screen open; only RESULT_OK finishes it.
        shadowOf(a).receiveResult(sent.intent, Activity.RESULT_CANCELED, null);
        assertFalse(a.isFinishing());
        shadowOf(a).receiveResult(sent.intent, Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());
    }
}
