/*
 * Lists the packages installed on the device in one of two modes, non-system apps or system apps,
 * and opens a detail screen when a row is tapped; around that list it also runs banner,
 * interstitial and native ads, a rating prompt, a recurring badge job and a navigation drawer.
 * onCreate sets these up in order and builds the app list. listApplication and listSystem refill
 * the shared listAppSystem and set listTitle, which onItemClick and the adapters then read. Both
 * adapters also overwrite the shared info field and need manager, so a list method must run before
 * its adapter draws rows. Rows whose package name is stored in the database get an update label
 * drawn with a bold rainbow span.
 */
package com.obrobex.systemupdatesoftware;

import android.animation.Animator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.text.style.UpdateAppearance;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.obrobex.systemupdatesoftware.db.SQLite;
import com.obrobex.systemupdatesoftware.db.SQLiteData;
import com.obrobex.systemupdatesoftware.navigation.DrawerCallbacks;
import com.obrobex.systemupdatesoftware.navigation.NavigationDrawerFragment;
import com.obrobex.systemupdatesoftware.ratingstar.FiveStarsDialog;
import com.obrobex.systemupdatesoftware.service.MyService;
import com.obrobex.systemupdatesoftware.utils.PersistentUser;

import io.fabric.sdk.android.Fabric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MainActivity extends Activity implements AdapterView.OnItemClickListener, DrawerCallbacks {
    /**
     * Rebound to a new adapter each time listApplication or listSystem runs.
     */
    ListView lv;
    List<PackageInfo> packs;
    private Toolbar mToolbar;
    PackageManager manager;
    List<ApplicationInfo> packages;
    PackageInfo info;
    /**
     * Used only inside listSystem, as the set of non-system names to subtract from listAppSystem.
     */
    List<String> listInstall = new ArrayList<>();
    /**
     * Package names behind whichever adapter is currently set; the row position in getView and
     * onItemClick indexes straight into it. In application mode it holds non-system apps, in
     * system mode system apps.
     */
    List<String> listAppSystem = new ArrayList<>();
    /**
     * Mode marker set by the list methods and compared as text in onItemClick.
     */
    String listTitle;
    Context mContext;
    private NavigationDrawerFragment mNavigationDrawerFragment;
    TextView textSubTitle;
    RelativeLayout btnScan;
    private AdView adView;
    private AdRequest adRequest;
    private InterstitialAd intAd;
    SQLite dbUpdate;
    /**
     * Package names read from the database by listApplication; rows whose package matches one of
     * them show the update label.
     */
    ArrayList<String> dbList = new ArrayList<>();
    int countDb = 0;
    RelativeLayout giftAdsLayout;
    YoYo.YoYoString rope;
    YoYo.YoYoString ropeGift;
    /**
     * Set true only when the native ad finishes loading; until then tapping the gift icon does
     * nothing.
     */
    boolean checkGiftAds = false;
    TextView giftBoxExit;
    /**
     * Static, so it outlives one activity instance; it holds this activity's private preferences
     * with the launch counter.
     */
    public static SharedPreferences preferences;
    /**
     * Static and set only after a successful commit, so in one process the counter is bumped once,
     * then skipped on later onCreate calls until the rating dialog clears the flag.
     */
    public static boolean valueOfLaunchCountModified;
    int launchCount;
    FrameLayout frameLayout;
    /**
     * Current year as a four-digit string, used only to derive the ad birthday.
     */
    String date;

    /**
     * Dispatcher and job are created in getBadger; nothing else in this class reads them.
     */
    FirebaseJobDispatcher dispatcher;
    Job myJob;

    /**
     * Setup order matters: the layout must be set before any findViewById, and adRequest must be
     * built before loadAdsGiftBox, which reuses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is started before the layout is inflated, so failures during setup are
        // also reported.
        Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());
        setContentView(R.layout.activity_main);


        mContext = this;

        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);

        mNavigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.fragment_drawer);
        mNavigationDrawerFragment.setup(R.id.fragment_drawer, (DrawerLayout) findViewById(R.id.drawer), mToolbar);

        // Launch counting and the rating prompt only happen while the user has not yet rated.
        if (!PersistentUser.isRating(mContext)) {
            if (!valueOfLaunchCountModified) {
                // Mode 0 is MODE_PRIVATE, so the counter is visible only to this activity.
                preferences = getPreferences(0);
                launchCount = preferences.getInt("launchCount", 0);
                // commit writes synchronously and returns false if the write fails; the flag is
                // set only on success, so a failed write is retried on the next onCreate.
                if (preferences.edit().putInt("launchCount", ++launchCount).commit()) {
                    valueOfLaunchCountModified = true;
                }
            }
            // The dialog shows on every third counted launch, for example counts 3, 6, 9. If the
            // counter was not bumped in this call, launchCount is still its field default of 0,
            // so the positive check keeps the dialog from showing.
            if (launchCount > 0 && launchCount % 3 == 0 && valueOfLaunchCountModified) {
                valueOfLaunchCountModified = false;
                ShowDialog();
            }
        }
        // Must run before any ad is loaded below.
        MobileAds.initialize(this, this.getResources().getString(R.string.id_ads_mobile));
        date = new SimpleDateFormat("yyyy").format(new Date());
        // The birthday is February 1 of the current year minus 14, because GregorianCalendar
        // months count from 0; for year Y it is Feb 1 of Y-14. The request is also tagged
        // child-directed and reused for the banner, interstitial and native ads.
        adRequest = new AdRequest.Builder().setBirthday(new GregorianCalendar(Integer.parseInt(date) - 14, 1, 1).getTime()).tagForChildDirectedTreatment(true).build();
        adView = (AdView) findViewById(R.id.adsView);
        adView.loadAd(adRequest);

        // The banner is made visible only once an ad has actually loaded.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });
        // The interstitial uses its own ad unit from resources with the same shared request.
        intAd = new InterstitialAd(this);
        intAd.setAdUnitId(this.getResources().getString(R.string.id_ads_interstitial));
        intAd.loadAd(adRequest);

        // Native Ads (Gift box)
        loadAdsGiftBox();
        // Builds the default list, non-system apps, and binds it to the list view.
        listApplication();
        btnScan = (RelativeLayout) findViewById(R.id.btn_scan);
        // Leaving for the scan screen finishes this activity, so coming back recreates it and runs
        // onCreate again.
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(MainActivity.this, ScanActivity.class);
                startActivity(mIntent);
                finish();
                // Called after startActivity and finish so that the slide animation applies to
                // this transition.
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });

        //Show Badge
        getBadger();
    }

    /**
     * Schedules a recurring background job with a fixed tag; because setReplaceCurrent is true,
     * each call replaces the job with that tag instead of adding another, so calling it on every
     * onCreate does not pile up jobs. The trigger window is 3600 to 3600 seconds and failed runs
     * back off exponentially. mustSchedule throws when scheduling fails instead of returning a
     * result code.
     */
    public void getBadger() {
        dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        myJob = dispatcher.newJobBuilder()
                // the JobService that will be called
                .setService(MyService.class)
                // uniquely identifies the job
                .setTag("MyServiceUpdateKTC")
                // recurring job
                .setRecurring(true)
                .setLifetime(Lifetime.FOREVER)
                // run roughly once an hour
                .setTrigger(Trigger.executionWindow(3600, 3600))
                .setReplaceCurrent(true)
                .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
                .build();
        dispatcher.mustSchedule(myJob);
    }

    /**
     * Application mode: loads the stored package names into dbList, then fills listAppSystem with
     * every installed package that is not flagged as a system app and has a non-empty label, and
     * binds a fresh ImageAdapterApplication.
     */
    public void listApplication() {
        dbUpdate = new SQLite(this);
        if (dbUpdate != null) {
            List<SQLiteData> mDB = dbUpdate.getAllitems();
            // countDb bounds the loop in ImageAdapterApplication.getView, so it must match the
            // number of entries added to dbList, which is cleared before refilling.
            countDb = mDB.size();
            dbList.clear();
            for (SQLiteData listdata : mDB) {
                // Appending an empty string turns a null package name into the text "null" instead
                // of storing null.
                dbList.add(listdata.getPkName() + "");
            }
        }

        // Both lists are cleared so that switching modes in the drawer starts from empty rather
        // than appending to the last mode's names.
        listAppSystem.clear();
        listInstall.clear();
        listTitle = "Application List";
        textSubTitle = (TextView) findViewById(R.id.textSubView);
        String subTitle = "Application List By NorthwindApps";
        textSubTitle.setText(subTitle);
        lv = (ListView) findViewById(R.id.placelist);

        manager = this.getPackageManager();
        // Flags 0 asks for basic package info only, which is enough for the system flag and the
        // label.
        packs = manager.getInstalledPackages(0);
        for (PackageInfo info : packs) {
            if (info != null)
                if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    CharSequence s = info.applicationInfo.loadLabel(manager);
                    Log.e("pkgMgr", s.length() + "");
                    // Packages whose label loads as empty are left out of this list.
                    if (s != null && s.toString().length() > 0) {
                        listAppSystem.add(info.packageName);
                        Log.e("pkgMgr", info.packageName);
                    }
                }
        }
        // A new adapter is set each time, so the list view redraws from the refilled
        // listAppSystem.
        ImageAdapterApplication adapter = new ImageAdapterApplication(this);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
    }

    /**
     * System mode: takes every installed application, then removes the names that listApplication
     * would show. For example, with system app a, user app b labelled B and user app c with an
     * empty label, all = [a, b, c], listInstall = [b], so the list shows [a, c]; user apps with
     * empty labels therefore appear here.
     */
    public void listSystem() {
        listAppSystem.clear();
        listInstall.clear();
        // This text must match the System List branch in onItemClick.
        listTitle = "System List";
        textSubTitle = (TextView) findViewById(R.id.textSubView);
        String subTitle = "System List By NorthwindApps";
        textSubTitle.setText(subTitle);
        lv = (ListView) findViewById(R.id.placelist);

        manager = this.getPackageManager();
        // Collects every installed application's package name; this is the starting set before
        // subtraction.
        packages = this.manager.getInstalledApplications(PackageManager.GET_META_DATA);
        packs = manager.getInstalledPackages(0);
        for (ApplicationInfo packageInfo : packages) {
            listAppSystem.add(packageInfo.packageName);
        }

        for (PackageInfo info : packs) {
            if (info != null)
                if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    CharSequence s = info.applicationInfo.loadLabel(this.manager);
                    Log.e("pkgMgr", s.length() + "");
                    if (s != null && s.toString().length() > 0) {
                        listInstall.add(info.packageName);
                        Log.e("pkgMgr", info.packageName);
                    }
                }
        }

        for (int i = 0; i < listInstall.size(); i++) {
            // The argument is a String, so this is List.remove(Object): it removes the first entry
            // equal to the name, not an entry at an index.
            listAppSystem.remove(listInstall.get(i));
        }

        Log.e("pkgSize", listAppSystem.size() + "");
        // The system adapter has no update label, so dbList is not reloaded in this mode.
        ImageAdapterSystem adapter = new ImageAdapterSystem(this);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);

    }

    /**
     * The tapped position indexes listAppSystem, and the package name and mode are passed to the
     * detail screen. In application mode this activity is finished; in system mode it stays on the
     * back stack.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
        if (listTitle.equals("Application List")) {
            Intent intent = new Intent(this, AppUpdateActivity.class);
            intent.putExtra("DetailAPK", listAppSystem.get(position));
            intent.putExtra("listTitle", listTitle);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        } else if (listTitle.equals("System List")) {
            Intent intent = new Intent(this, AppUpdateActivity.class);
            intent.putExtra("DetailAPK", listAppSystem.get(position));
            intent.putExtra("listTitle", listTitle);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        }
    }

    /**
     * Adapter for application mode; it reads listAppSystem, manager, dbList and countDb from the
     * activity.
     */
    public class ImageAdapterApplication extends BaseAdapter {
        private LayoutInflater mInflater;

        public ImageAdapterApplication(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return listAppSystem.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Recycles rows through the ViewHolder stored in the view tag, so findViewById runs only
         * when a new row is inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_update, null);
                holder = new ViewHolder();
                holder.imgIcon = (ImageView) convertView
                        .findViewById(R.id.imgIcon);
                holder.txtName = (TextView) convertView
                        .findViewById(R.id.txtName);
                holder.txtShowUpdate = (TextView) convertView
                        .findViewById(R.id.txtShowUpdate);
                // The update label starts hidden on every newly inflated row.
                holder.txtShowUpdate.setVisibility(View.GONE);
                holder.txtPackage = (TextView) convertView
                        .findViewById(R.id.txtPackage);
                holder.txtVersion = (TextView) convertView
                        .findViewById(R.id.txtVersion);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                // The result goes into the shared field info. If the lookup fails, the row shows
                // the package name and no version.
                info = manager.getPackageInfo(listAppSystem.get(position), 0);
            } catch (NameNotFoundException e) {
                e.printStackTrace();
                info = new PackageInfo();
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = listAppSystem.get(position);
                info.versionName = "";
            }
            // If the icon lookup fails, icon stays null and setImageDrawable(null) clears any icon
            // left from a recycled row.
            Drawable icon = null;
            try {
                icon = getPackageManager().getApplicationIcon(
                        listAppSystem.get(position));
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }

            holder.imgIcon.setImageDrawable(icon);
            // The label comes from the PackageInfo found above, or from the placeholder built in
            // the catch block.
            holder.txtName.setText(info.applicationInfo.loadLabel(getPackageManager()).toString() + "");
            holder.txtName.setTextColor(MainActivity.this.getResources().getColor(R.color.black));
            // Scans dbList for this row's package name. On a match the label is styled and shown
            // and the scan stops; each non-matching entry hides it, which also clears a label left
            // over on a recycled row.
            if (dbList != null) {
                for (int i = 0; i < countDb; i++) {
                    if (dbList.get(i).equals(listAppSystem.get(position))) {
                        // Styles any case-insensitive occurrence of the update text in the label's
                        // current text, as laid out by the row layout, with bold and rainbow
                        // spans.
                        holder.txtShowUpdate.setText(SpannableText(holder.txtShowUpdate.getText().toString(), "Update!!!"));
                        holder.txtShowUpdate.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        holder.txtShowUpdate.setVisibility(View.GONE);
                    }
                }
            }

            holder.txtPackage.setText(listAppSystem.get(position) + "");
            holder.txtVersion.setText("Version " + info.versionName);

            return convertView;
        }

        class ViewHolder {
            ImageView imgIcon;
            TextView txtName;
            TextView txtPackage;
            TextView txtVersion;
            TextView txtShowUpdate;
        }

    }

    /**
     * Adapter for system mode; it works like ImageAdapterApplication but has no update label, so
     * dbList is not consulted.
     */
    public class ImageAdapterSystem extends BaseAdapter {
        private LayoutInflater mInflater;

        public ImageAdapterSystem(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return listAppSystem.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Same recycling scheme as the application adapter, through this class's own
            // ViewHolder.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_update, null);
                holder = new ViewHolder();
                holder.imgIcon = (ImageView) convertView
                        .findViewById(R.id.imgIcon);
                holder.txtName = (TextView) convertView
                        .findViewById(R.id.txtName);
                holder.txtPackage = (TextView) convertView
                        .findViewById(R.id.txtPackage);
                holder.txtVersion = (TextView) convertView
                        .findViewById(R.id.txtVersion);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                // Writes the shared info field, like the application adapter, and falls back to a
                // placeholder with the package name and an empty version when the lookup fails.
                info = manager.getPackageInfo(listAppSystem.get(position), 0);
            } catch (NameNotFoundException e) {
                e.printStackTrace();
                info = new PackageInfo();
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = listAppSystem.get(position);
                info.versionName = "";
            }
            Drawable icon = null;
            try {
                icon = getPackageManager().getApplicationIcon(
                        listAppSystem.get(position));
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }

            holder.imgIcon.setImageDrawable(icon);
            holder.txtName.setText(info.applicationInfo.loadLabel(getPackageManager()).toString() + "");
            holder.txtPackage.setText(listAppSystem.get(position) + "");
            holder.txtVersion.setText("Version " + info.versionName);

            return convertView;
        }

        class ViewHolder {
            ImageView imgIcon;
            TextView txtName;
            TextView txtPackage;
            TextView txtVersion;
        }

    }

    /**
     * Returns text with a bold span and a RainbowSpan over each match of textStyle. Matching is
     * case-insensitive because both strings are lowercased, but textStyle is compiled as a regular
     * expression, so any regex metacharacters in it act as regex syntax. For example, text
     * "Update!!! now" with textStyle "Update!!!" styles characters 0 to 9.
     */
    public SpannableString SpannableText(String text, String textStyle) {
        SpannableString spanString = new SpannableString(text);
        Pattern p = Pattern.compile(textStyle.toLowerCase());
        Matcher m = p.matcher(text.toLowerCase());
        while (m.find()) {
            spanString.setSpan(new StyleSpan(Typeface.BOLD), m.start(), m.end(), 0);
            // Each match gets its own span instances; flags 0 applies the span with no special
            // behaviour.
            spanString.setSpan(new RainbowSpan(getApplicationContext()), m.start(), m.end(), 0);
        }

        return spanString;
    }

    /**
     * Drawer positions 0 and 1 switch list modes in place; the other positions open other screens,
     * system settings, a share chooser or a store search.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position) {
        switch (position) {
            case 0:
                listApplication();
                mNavigationDrawerFragment.closeDrawer();
                break;
            case 1:
                listSystem();
                mNavigationDrawerFragment.closeDrawer();
                break;
            case 2:
                // Like the scan button, this finishes the current activity before the transition
                // animation is set.
                startActivity(new Intent(this, ScanActivity.class));
                finish();
                mNavigationDrawerFragment.closeDrawer();
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                break;
            case 3:
                // NEW_TASK starts the system settings screen in its own task.
                Intent settings = new Intent(Settings.ACTION_DEVICE_INFO_SETTINGS);
                settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(settings);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                break;
            case 4:
                startActivity(new Intent(this, SystemDetailsActivity.class));
                mNavigationDrawerFragment.closeDrawer();
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                break;
            case 5:
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Your subject here");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Your body here");
                // The chooser lets the user pick the sharing app each time.
                startActivity(Intent.createChooser(sendIntent, "Share using"));
                break;
            case 6:
                startActivity(new Intent(this, FeedbackActivity.class));
                mNavigationDrawerFragment.closeDrawer();
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                break;
            case 7:
                startActivity(new Intent(this, UserAgreementActivity.class));
                mNavigationDrawerFragment.closeDrawer();
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                break;
            case 8:
                try {
                    // The store scheme is tried first; if no installed app handles it,
                    // ActivityNotFoundException falls through to the web address.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:NorthwindApps")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:NorthwindApps")));
                }
                mNavigationDrawerFragment.closeDrawer();
                break;
        }
    }

    /**
     * Back closes an open drawer first and only leaves the activity when the drawer is already
     * closed.
     */
    @Override
    public void onBackPressed() {
        if (mNavigationDrawerFragment.isDrawerOpen()) {
            mNavigationDrawerFragment.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Called only from the launch-count check in onCreate; the dialog is given the support email
     * from resources.
     */
    public void ShowDialog() {
        new FiveStarsDialog(this, getText(R.string.feedback_support_email).toString())
                .setTitle("Rate your experience")
                .setRateText("How would you rate our app?")
                .setForceMode(false)
                .setUpperBound(4)
                .showAfter(0);
    }

    /**
     * Starts the native ad load, then plays a flip-out on the gift panel that hides it when the
     * animation ends. The pulsing icon opens the panel only after the native ad has loaded, and
     * the exit button zooms it away.
     */
    public void loadAdsGiftBox() {
        loadNativeAds();
        // Must be found before the first animation below, which targets it.
        giftAdsLayout = (RelativeLayout) findViewById(R.id.gift_ads_layout);

        ropeGift = YoYo.with(Techniques.FlipOutX)
                .duration(1000)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        giftAdsLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                }).playOn(giftAdsLayout);

        final ImageView openAds = (ImageView) findViewById(R.id.icon_tab);
        openAds.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stops the current gift animation first so that the zoom-in does not run
                // alongside a flip-out or zoom-out still in progress.
                if (checkGiftAds) {
                    ropeGift.stop();
                    ropeGift = YoYo.with(Techniques.ZoomInDown)
                            .duration(1000)
                            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                            .interpolate(new AccelerateDecelerateInterpolator())
                            .withListener(new Animator.AnimatorListener() {

                                @Override
                                public void onAnimationStart(Animator animation) {
                                    // Both the panel and the exit button become visible as the
                                    // zoom-in starts, so the exit button is usable while the panel
                                    // animates in.
                                    giftAdsLayout.setVisibility(View.VISIBLE);
                                    giftBoxExit.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {

                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }
                            }).playOn(giftAdsLayout);
                }
            }
        });

        // repeat(-1) keeps the pulse on the gift icon running indefinitely.
        rope = YoYo.with(Techniques.Pulse)
                .duration(2000)
                .repeat(-1)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(new AccelerateDecelerateInterpolator())
                .playOn(openAds);

        // Assigned after the icon listener is set; that is enough because the listener reads
        // giftBoxExit only when the icon is tapped, later.
        giftBoxExit = (TextView) findViewById(R.id.icon_gift_exit);
        giftBoxExit.setVisibility(View.GONE);
        giftBoxExit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each exit replaces ropeGift, so the next icon tap stops this zoom-out.
                ropeGift = YoYo.with(Techniques.ZoomOutUp)
                        .duration(1000)
                        .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                        .interpolate(new AccelerateDecelerateInterpolator())
                        .withListener(new Animator.AnimatorListener() {

                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                giftAdsLayout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }
                        }).playOn(giftAdsLayout);
            }
        });
    }

    /**
     * Requests an app-install native ad with the shared adRequest. The loaded ad is inflated into
     * a new view that replaces whatever the native frame held; onAdLoaded then enables the gift
     * icon. A failed load is ignored, so checkGiftAds stays false and the icon never opens the
     * panel.
     */
    public void loadNativeAds() {
        AdLoader.Builder builder = new AdLoader.Builder(this, this.getResources().getString(R.string.id_ads_native));
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                frameLayout = (FrameLayout) findViewById(R.id.adsNativeView);
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                        .inflate(R.layout.ad_app_install, null);
                populateAppInstallAdView(ad, adView);

                // Clears the frame first so that a later ad replaces the earlier one instead of
                // stacking on it.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                checkGiftAds = true;
            }
        }).build();

        adLoader.loadAd(adRequest);
    }

    /**
     * Registers each asset view with the ad view, fills in the text and icon, and shows either the
     * video or the first image. Price, store and star rating are optional: a null value leaves its
     * view INVISIBLE, which keeps its layout space. setNativeAd is called last, after every asset
     * view is registered.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
                                          NativeAppInstallAdView adView) {
        VideoController vc = nativeAppInstallAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        MediaView mediaView = (MediaView) adView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = (ImageView) adView.findViewById(R.id.appinstall_image);

        // With video, the media view is used and the static image is hidden; otherwise the first
        // image is shown and the media view is hidden.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            List<NativeAd.Image> images = nativeAppInstallAd.getImages();
            mainImageView.setImageDrawable(images.get(0).getDrawable());
        }

        if (nativeAppInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }

        if (nativeAppInstallAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAppInstallAd.getStore());
        }

        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * The launcher badge count is cleared whenever this screen pauses, stops or is destroyed.
     */
    @Override
    public void onPause() {
        super.onPause();
        ShortcutBadger.removeCount(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ShortcutBadger.removeCount(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ShortcutBadger.removeCount(this);
    }

    /**
     * Paints text with a gradient made from the colour array in resources; implementing
     * UpdateAppearance makes the text redraw through updateDrawState.
     */
    private static class RainbowSpan extends CharacterStyle implements UpdateAppearance {
        private final int[] colors;

        public RainbowSpan(Context context){
            colors = context.getResources().getIntArray(R.array.rainbow);
        }

        @Override
        public void updateDrawState(TextPaint tp) {

            tp.setStyle(Paint.Style.FILL);
            // The gradient runs from 0 to textSize times the number of colours with evenly spaced
            // stops, and MIRROR reflects it beyond that range. For example, a text size of 40 with
            // n colours gives a band of 40n pixels.
            Shader gradient = new LinearGradient(
                    0, 0, 0, tp.getTextSize() * colors.length, colors, null, Shader.TileMode.MIRROR);
            Matrix matrix = new Matrix();
            // Rotating by 90 degrees turns the vertical gradient so that it runs across the text.
            matrix.setRotate(90);
            gradient.setLocalMatrix(matrix);
            tp.setShader(gradient);
        }
    }
}
