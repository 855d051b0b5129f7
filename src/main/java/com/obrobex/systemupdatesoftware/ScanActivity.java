/*
 * Runs a scan, one app after another, over the installed non-system apps that have a label.
 * onCreate fills listScan and calls checkNext, which starts one store check. The library answers
 * through one of the UpdateCheckerResult methods, and each of them goes through answered, which
 * records the package when an update exists, advances position and starts the next check. position
 * is the only link between a request and its answer, so only one check may be in flight at a time.
 * When position passes the end, the collected names go to ListUpdateActivity.
 */
package com.obrobex.systemupdatesoftware;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rampo.updatechecker.UpdateChecker;
import com.rampo.updatechecker.UpdateCheckerResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks every installed user app in the store, one after the other, then hands the packages
 * with an update to ListUpdateActivity as "PkListUpdate".
 */
public class ScanActivity extends Activity implements UpdateCheckerResult {
    List<PackageInfo> listScan = new ArrayList<>();
    ArrayList<String> listUpdate = new ArrayList<>();
    int position = 0;
    PackageManager manager;
    TextView textName, textCount;
    ProgressBar progressBar;
    UpdateChecker checker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        textName = (TextView) findViewById(R.id.textScanName);
        textCount = (TextView) findViewById(R.id.textScanCount);
        progressBar = (ProgressBar) findViewById(R.id.progressScan);

        // The same selection as MainActivity.listApplication: no system flag, non-empty label.
        manager = getPackageManager();
        for (PackageInfo info : manager.getInstalledPackages(0)) {
            if (info != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                CharSequence s = info.applicationInfo.loadLabel(manager);
                if (s != null && s.toString().length() > 0) {
                    listScan.add(info);
                }
            }
        }
        // Progress runs from 0 to the app count; with no apps the max is 0 and checkNext opens the
        // list at once with nothing in it.
        progressBar.setMax(listScan.size());
        checker = new UpdateChecker(this, this);
        checkNext();
    }

    /**
     * Starts the check of the next app, or opens the update list once every app has answered.
     */
    private void checkNext() {
        // Stops the chain once the activity is closing, for example after back, so a later answer
        // does not open the list screen.
        if (isFinishing()) {
            return;
        }
        if (position < listScan.size()) {
            PackageInfo info = listScan.get(position);
            textName.setText(info.applicationInfo.loadLabel(manager));
            textCount.setText((position + 1) + " / " + listScan.size());
            // The bar shows finished apps: while app 4 of 10 is being checked the label reads "4 /
            // 10" and the bar stands at 3.
            progressBar.setProgress(position);
            UpdateChecker.start(info.versionName, info.packageName);
        } else {
            Intent intent = new Intent(this, ListUpdateActivity.class);
            intent.putStringArrayListExtra("PkListUpdate", listUpdate);
            startActivity(intent);
            // Finishing here keeps the scan off the back stack, so leaving the list does not
            // return to it.
            finish();
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        }
    }

    private void answered(boolean update) {
        if (update) {
            // position still points at the app whose check just answered, so it must be read
            // before the increment.
            listUpdate.add(listScan.get(position).packageName);
        }
        position++;
        checkNext();
    }

    @Override
    public void foundUpdateAndShowIt(String newVersion, String oldVersion) {
        answered(true);
    }

    @Override
    public void foundUpdateAndDontShowIt(String newVersion, String oldVersion) {
        answered(true);
    }

    @Override
    public void returnUpToDate(String lastVersion, String oldVersion) {
        answered(false);
    }

    /**
     * Every result without an update, errors included, counts as no update, so each answer still
     * moves the scan to the next app.
     */
    @Override
    public void returnMultipleApksPublished() {
        answered(false);
    }

    @Override
    public void returnNetworkError() {
        answered(false);
    }

    @Override
    public void returnAppUnpublished() {
        answered(false);
    }

    @Override
    public void returnStoreError() {
        answered(false);
    }

    @Override
    public void onBackPressed() {
        // MainActivity finished itself when the scan started, so back opens it again.
        startActivity(new Intent(this, MainActivity.class));
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }
}
