/*
 * Shows one installed package, named by the "DetailAPK" extra, and lets the user launch it,
 * uninstall it, or open its store page to update it. onCreate binds the views and starts a native
 * ad load. It then finds the package's row id in the local SQLite table and sets card visibility
 * from the "listTitle" extra. After that it fills in the icon, label and version, wires the card
 * click handlers and starts an update check. The check result arrives through the
 * UpdateCheckerResult callbacks, and each one restyles the update card as an enabled green card or
 * a disabled gray one. The uninstall request returns through onActivityResult, which closes the
 * screen when removal succeeds.
 */
package com.obrobex.systemupdatesoftware;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.obrobex.systemupdatesoftware.db.SQLite;
import com.obrobex.systemupdatesoftware.db.SQLiteData;
import com.rampo.updatechecker.UpdateChecker;
import com.rampo.updatechecker.UpdateCheckerResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class AppUpdateActivity extends Activity implements UpdateCheckerResult {

    ImageButton ib_back;
    PackageInfo info;
    String appDetail;
    String listTitle;
    AdRequest adRequest;
    String dateAds;
    FrameLayout frameLayout;

    TextView version, name, apk, updateMain, updateSubMain;
    CardView start, update, uninstall, googleplay;
    ImageView icon;
    /**
     * idDb holds the stored row id matched to this package and is the row the update card deletes;
     * it stays 0 when no stored row matches.
     */
    int countDb = 0, idDb = 0;
    /**
     * dbIdList and dbPkNameList are parallel: index i of both describes the same stored row, in
     * the order getAllitems returned it.
     */
    ArrayList<Integer> dbIdList = new ArrayList<>();
    ArrayList<String> dbPkNameList = new ArrayList<>();
    PackageManager manager;
    InterstitialAd intAd;
    /**
     * Request code passed with the uninstall intent and checked again in onActivityResult to
     * recognise its result.
     */
    private int UNINSTALL_REQUEST_CODE = 1;
    UpdateChecker checker;
    SQLite dbUpdate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app);

        icon = (ImageView) findViewById(R.id.app_icon);
        name = (TextView) findViewById(R.id.app_name);
        version = (TextView) findViewById(R.id.app_version);
        apk = (TextView) findViewById(R.id.app_apk);
        updateMain = (TextView) findViewById(R.id.updateMain);
        updateSubMain = (TextView) findViewById(R.id.updateSubMain);

        googleplay = (CardView) findViewById(R.id.id_card);
        // Nothing in this class re-enables this card, so it stays disabled after the click
        // listener is attached below.
        googleplay.setEnabled(false);

        start = (CardView) findViewById(R.id.start_card);
        update = (CardView) findViewById(R.id.update_card);
        uninstall = (CardView) findViewById(R.id.uninstall_card);
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // The slide-out-to-the-right pair matches the one onBackPressed uses, so both ways
                // of leaving animate alike.
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });

        MobileAds.initialize(this, getResources().getString(R.string.id_ads_mobile));
        // Only the year is formatted, so it can be parsed as an int for the birthday below.
        dateAds = new SimpleDateFormat("yyyy").format(new Date());
        // GregorianCalendar months are zero-based, so month 1 is February: if the formatted year
        // is Y, the birthday sent is February 1 of Y - 14, and the request is also tagged for
        // child-directed treatment.
        adRequest = new AdRequest.Builder()
                .setBirthday(new GregorianCalendar(Integer.parseInt(dateAds) - 14, 1, 1).getTime())
                .tagForChildDirectedTreatment(true)
                .build();
        // loadNativeAds reads adRequest, so it has to run after the request is built.
        loadNativeAds();

        appDetail = getIntent().getStringExtra("DetailAPK");
        listTitle = getIntent().getStringExtra("listTitle");

        dbUpdate = new SQLite(AppUpdateActivity.this);
        if (dbUpdate != null) {
            List<SQLiteData> listDb = dbUpdate.getAllitems();

            // countDb bounds the matching loop below, so it must equal the size of both parallel
            // lists.
            countDb = listDb.size();
            for (SQLiteData sQdata : listDb) {
                dbIdList.add(sQdata.getId());
                dbPkNameList.add(sQdata.getPkName());
                Log.e("dbList", "ID : " + dbIdList + "\n:: Name : " + dbPkNameList);
            }
            if (dbPkNameList != null) {
                // Scans every stored row for this package name, and a later match overwrites an
                // earlier one. Example: rows (3, "a.b") and (7, "c.d") with appDetail "c.d" give
                // idDb 7, while a name found in no row leaves idDb at 0.
                for (int i = 0; i < countDb; i++) {
                    if (dbPkNameList.get(i).equals(appDetail)) {
                        idDb = dbIdList.get(i);
                        Log.e("dbList", "" + idDb);
                    }
                }
            }
        }
        // The application and update lists show the launch and uninstall cards and the system list
        // hides both; any other title leaves the layout's own visibility.
        if (listTitle.equals("Application List")) {
            start.setVisibility(View.VISIBLE);
            uninstall.setVisibility(View.VISIBLE);

        } else if (listTitle.equals("System List")){
            start.setVisibility(View.GONE);
            uninstall.setVisibility(View.GONE);
        } else if (listTitle.equals("Update List")) {
            start.setVisibility(View.VISIBLE);
            uninstall.setVisibility(View.VISIBLE);
        }

        manager = getPackageManager();
        try {
            // A package that is no longer installed has nothing to show, so the screen closes.
            info = manager.getPackageInfo(appDetail, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            finish();
            return;
        }

        // If the icon lookup fails, appIcon stays null and the ImageView is cleared rather than
        // left with a stale image.
        Drawable appIcon = null;
        try {
            appIcon = getPackageManager().getApplicationIcon(appDetail);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        icon.setImageDrawable(appIcon);
        // info is non-null here because a failed lookup above already returned.
        name.setText(info.applicationInfo.loadLabel(getPackageManager()).toString());
        version.setText(info.versionName);
        apk.setText(appDetail);

        // The market: URI opens the store app; if no activity handles that scheme, the web store
        // page for the same package id is opened instead.
        googleplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appDetail)));
                } catch (ActivityNotFoundException e2) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + appDetail)));
                }
            }
        });

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // getLaunchIntentForPackage returns null for a package with no launcher entry,
                    // and the NullPointerException handler keeps that case from crashing the
                    // screen.
                    Intent i = getPackageManager().getLaunchIntentForPackage(appDetail);
                    startActivity(i);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored row is deleted before the store opens, so the entry is gone even if
                // the user never installs the update; with idDb still 0, the delete targets id 0.
                dbUpdate.deleteitem(idDb);
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appDetail)));
                } catch (ActivityNotFoundException e2) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + appDetail)));
                }

            }
        });

        uninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent uninstallIntent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
                uninstallIntent.setData(Uri.parse("package:" + appDetail));
                // EXTRA_RETURN_RESULT asks the uninstaller to report success or cancel back
                // through onActivityResult.
                uninstallIntent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                startActivityForResult(uninstallIntent, UNINSTALL_REQUEST_CODE);
            }
        });

        // This activity is passed both as the context and as the receiver of the check result
        // callbacks below.
        checker = new UpdateChecker(this, this);

        // This static setting is applied before start so it is in effect for this check.
        UpdateChecker.setSuccessfulChecksRequired(2);
        // Checks the installed versionName against the store listing for the same package name.
        UpdateChecker.start(info.versionName, appDetail);

    }
    @Override
    public void foundUpdateAndShowIt(String newVersion, String oldVersion) {

        updateMain.setText("Click to Update");
        updateSubMain.setText("Version Update: " + newVersion);
        update.setEnabled(true);
        updateMain.setTextColor(Color.RED);
        updateSubMain.setTextColor(Color.RED);
        // The getColor overload that takes a Theme exists only from API 23 (M), so older versions
        // use the single-argument form; every callback here repeats this branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            update.setCardBackgroundColor(getResources().getColor(R.color.green,getTheme()));
        } else {
            update.setCardBackgroundColor(getResources().getColor(R.color.green));
        }

    }
    @Override
    public void foundUpdateAndDontShowIt(String newVersion, String oldVersion) {

        updateMain.setText("Click to Update");
        updateSubMain.setText("Version Update: " + newVersion);
        update.setEnabled(true);
        updateMain.setTextColor(Color.RED);
        updateSubMain.setTextColor(Color.RED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            update.setCardBackgroundColor(getResources().getColor(R.color.green,getTheme()));
        } else {
            update.setCardBackgroundColor(getResources().getColor(R.color.green));
        }

    }

    @Override
    public void returnUpToDate(String lastVersion, String oldVersion) {
            updateMain.setText("No Update");
            updateSubMain.setText("Last Version: " + lastVersion);
            update.setEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray,getTheme()));
        } else {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray));
        }
    }

    @Override
    public void returnMultipleApksPublished() {
        updateMain.setText("No Update");
        updateSubMain.setText("Error");
        update.setEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray,getTheme()));
        } else {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray));
        }
    }

    @Override
    public void returnNetworkError() {
        updateMain.setText("No Update");
        updateSubMain.setText("Network Error");
        update.setEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray,getTheme()));
        } else {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray));
        }
    }

    @Override
    public void returnAppUnpublished() {
        updateMain.setText("No Update");
        updateSubMain.setText("App unpublished");
        update.setEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray,getTheme()));
        } else {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray));
        }
    }

    @Override
    public void returnStoreError() {
        updateMain.setText("No Update");
        updateSubMain.setText("Store Error");
        update.setEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray,getTheme()));
        } else {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == UNINSTALL_REQUEST_CODE){
            // RESULT_OK means the package was removed, so there is nothing left to show and the
            // screen closes; a cancel only logs and keeps the screen open.
            if(resultCode == RESULT_OK){
                Log.i("App", "OK");
                finish();
            }else if(resultCode == RESULT_CANCELED){
                Log.i("App", "CANCEL");
            }
        }
    }

    /**
     * Requests a single app-install native ad. When one loads, a fresh ad layout is inflated and
     * filled, then it replaces whatever the FrameLayout held, so repeated loads never stack views;
     * load failures are ignored and the container keeps its earlier content.
     */
    public void loadNativeAds(){
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.id_ads_native));
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                frameLayout = (FrameLayout) findViewById(R.id.adsNativeView);
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_app_install_s, null);
                populateAppInstallAdView(appInstallAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        // Default video options are attached so a video ad can still be delivered and played in
        // the MediaView.
        VideoOptions videoOptions = new VideoOptions.Builder().build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build();
        adLoader.loadAd(adRequest);
    }

    /**
     * Registers each asset view with the ad view before filling it, then calls setNativeAd last so
     * the ad is bound to views that are already registered and populated.
     */
    private void populateAppInstallAdView(NativeAppInstallAd appInstallAd, NativeAppInstallAdView adView) {

        VideoController vc = appInstallAd.getVideoController();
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

        ((TextView)adView.getHeadlineView()).setText(appInstallAd.getHeadline());
        ((TextView)adView.getBodyView()).setText(appInstallAd.getBody());
        ((Button)adView.getCallToActionView()).setText(appInstallAd.getCallToAction());
        ((ImageView)adView.getIconView()).setImageDrawable(appInstallAd.getIcon().getDrawable());

        MediaView mediaView = (MediaView) adView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = (ImageView) adView.findViewById(R.id.appinstall_image);

        // Exactly one of the media view and the image view stays visible: video content uses the
        // MediaView, and otherwise the first supplied image is shown.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        }else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            mainImageView.setImageDrawable(appInstallAd.getImages().get(0).getDrawable());
        }

        // Missing price, store or rating hides that view with INVISIBLE rather than GONE, so the
        // layout keeps its space and nothing shifts.
        if (appInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView)adView.getPriceView()).setText(appInstallAd.getPrice());
        }

        if (appInstallAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView)adView.getStoreView()).setText(appInstallAd.getStore());
        }

        if (appInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar)adView.getStarRatingView()).setRating(appInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(appInstallAd);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The same right-slide exit animation as the back button in the header.
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }
}
