/*
 * Robolectric tests of the main screen and its navigation drawer. installApps adds two packages
 * with false and one with true as the last TestApps argument. launch starts MainActivity with the
 * app's own launcher intent and lets three seconds of looper time pass. rows turns the placelist
 * into strings and is shared with AppUpdateActivityTest, while selectDrawerEntry clicks drawer
 * items by position. The tests cover list contents and update markers, drawer entries that start
 * intents or screens, opening and closing the drawer, hidden ads, and the scheduled badge job.
 */
package com.obrobex.systemupdatesoftware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.Job;
import com.obrobex.systemupdatesoftware.db.SQLite;
import com.obrobex.systemupdatesoftware.db.SQLiteData;
import com.obrobex.systemupdatesoftware.service.MyService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;

    @Before
    public void installApps() {
        app = RuntimeEnvironment.getApplication();
        TestApps.install(app, "com.example.notes", "Notes", "2.1", false);
        TestApps.install(app, "com.example.weather", "Weather", "5.0", false);
        TestApps.install(app, "com.android.phone", "Phone", "35", true);
    }

    private MainActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes this app's first activity that answers MAIN/LAUNCHER, so MainActivity receives the
        // same intent a home-screen launch would give it.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setClassName(app, info.activityInfo.name);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // Runs work posted to the main looper within three seconds of fake time, so it has
        // finished before the asserts.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return activity;
    }

    /** Each row of the screen's placelist: name, package, version and the marker when it shows. */
    static List<String> rows(Activity activity) {
        ListView list = activity.findViewById(R.id.placelist);
        List<String> rows = new ArrayList<>();
        // Reads through the adapter rather than child views, so every row is included and each is
        // rebuilt by getView from the current package state.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView marker = row.findViewById(R.id.txtShowUpdate);
            rows.add(((TextView) row.findViewById(R.id.txtName)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.txtPackage)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.txtVersion)).getText()
                    + (marker != null && marker.getVisibility() == View.VISIBLE ? "|" + marker.getText() : ""));
        }
        return rows;
    }

    private void selectDrawerEntry(MainActivity activity, int position) {
        // The drawer fragment's view is itself the ListView; a null view is passed, so only the
        // position matters.
        ListView drawerList = (ListView) activity.getFragmentManager().findFragmentById(R.id.fragment_drawer).getView();
        drawerList.performItemClick(null, position, position);
    }

    @Test
    public void listsUserAppsAndMarksStoredUpdates() {
        // Weather is stored as pending before launch, so only its row carries the marker.
        new SQLite(app).addItem(new SQLiteData("com.example.weather"));
        List<String> rows = rows(launch());
        assertTrue(rows.contains("Notes|com.example.notes|Version 2.1"));
        assertTrue(rows.contains("Weather|com.example.weather|Version 5.0|Update!!!"));
        assertFalse(rows.toString().contains("com.android.phone"));
    }

    @Test
    public void drawerSystemListShowsSystemPackagesOnly() {
        MainActivity activity = launch();
        selectDrawerEntry(activity, 1);
        String rows = rows(activity).toString();
        assertTrue(rows.contains("Phone|com.android.phone|Version 35"));
        assertFalse(rows.contains("com.example.notes"));
        assertFalse(rows.contains("Update!!!"));
        // After removal, a rebuilt row shows the package name as its label and an empty version.
        shadowOf(app.getPackageManager()).removePackage("com.android.phone");
        assertTrue(rows(activity).contains("com.android.phone|com.android.phone|Version "));
        assertEquals("System List By NorthwindApps", ((TextView) activity.findViewById(R.id.textSubView)).getText().toString());
    }

    @Test
    public void drawerEntriesStartTheirIntents() {
        MainActivity activity = launch();
        selectDrawerEntry(activity, 3);
        assertEquals(Settings.ACTION_DEVICE_INFO_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        selectDrawerEntry(activity, 5);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("text/plain", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        // No store app takes market:, so More Apps falls back to the web address.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:NorthwindApps"));
        // A fake browser resolves the web address, and checkActivities(true) makes startActivity
        // throw for intents nothing resolves, so the market: intent fails and the fallback runs.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(app).checkActivities(true);
        selectDrawerEntry(activity, 8);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        MainActivity activity = launch();
        // Entries and screens pair by index (4 with SystemDetails, 6 with Feedback, 7 with
        // UserAgreement); after the loop, started holds the agreement intent used to build that
        // screen.
        int[] entries = {4, 6, 7};
        Class<?>[] screens = {SystemDetailsActivity.class, FeedbackActivity.class, UserAgreementActivity.class};
        Intent started = null;
        for (int i = 0; i < entries.length; i++) {
            selectDrawerEntry(activity, entries[i]);
            started = shadowOf(activity).getNextStartedActivity();
            assertEquals(new ComponentName(app, screens[i]), started.getComponent());
        }
        UserAgreementActivity agreement = Robolectric.buildActivity(UserAgreementActivity.class, started).setup().get();
        ShadowWebView webView = shadowOf((android.webkit.WebView) agreement.findViewById(R.id.user_agreement_webview));
        // The agreement screen's WebView must load the policy link from resources.
        assertEquals(app.getString(R.string.uag_policy_link), webView.getLastLoadedUrl());
    }

    /** Robolectric draws no frames, so the drawer's slide is driven here, one frame a step. */
    private static void settle(DrawerLayout drawer) {
        // Twenty steps of 50 ms give the slide one second to finish.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
    }

    @Test
    public void toolbarOpensDrawerAndBackClosesIt() {
        MainActivity activity = launch();
        Toolbar toolbar = activity.findViewById(R.id.toolbar_actionbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The navigation button is an ImageButton child of the toolbar; clicking each one
            // found opens the drawer.
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        DrawerLayout drawer = activity.findViewById(R.id.drawer);
        View drawerView = activity.findViewById(R.id.fragment_drawer);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(drawerView));
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(drawerView));
        // Back must close the open drawer without finishing the activity.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void startsWithoutAdsAndSchedulesTheBadgeJob() {
        MainActivity activity = launch();
        // Ads stay hidden at launch, and after icon_tab is clicked and three seconds pass, the
        // gift layout is still hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.adsView).getVisibility());
        activity.findViewById(R.id.icon_tab).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.GONE, activity.findViewById(R.id.gift_ads_layout).getVisibility());

        // The badge job is registered under the tag MyServiceUpdateKTC as a recurring job whose
        // window starts and ends at 3600 seconds, so it runs hourly.
        Job job = FirebaseJobDispatcher.getScheduledJob("MyServiceUpdateKTC");
        assertEquals(MyService.class, job.getService());
        assertTrue(job.isRecurring());
        assertEquals(3600, job.getTrigger().getWindowStart());
        assertEquals(3600, job.getTrigger().getWindowEnd());
    }
}
