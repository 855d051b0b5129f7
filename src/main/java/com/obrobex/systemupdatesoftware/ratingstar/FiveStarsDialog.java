/*
 * Keeps a request counter in its own SharedPreferences file and, once the count reaches the
 * threshold passed to showAfter, builds an AlertDialog that holds a text and a five-star
 * RatingBar. The setters set the title, text, force mode and upper bound before showing, and each
 * returns the dialog so calls can be chained. Pressing OK marks the user as rated through
 * PersistentUser, then opens either the store page or a mail draft depending on the stars. The
 * "Not now" button has no listener, so it only closes the dialog.
 */
package com.obrobex.systemupdatesoftware.ratingstar;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obrobex.systemupdatesoftware.utils.PersistentUser;

/**
 * Asks the user to rate the app with five stars. A rating above the upper bound (or any rating in
 * force mode) opens the app's store page; a lower one opens an e-mail to the support address.
 */
public class FiveStarsDialog implements DialogInterface.OnClickListener {
    /**
     * This file is separate from PersistentUser's, so the request counter and the rated flag are
     * stored apart.
     */
    private static final String PREFS = "five_stars_dialog";
    private static final String KEY_ASKED = "asked";

    private final Context context;
    private final String supportEmail;
    private String title;
    private String rateText;
    private boolean forceMode;
    /**
     * The comparison is strictly greater-than: with 4, only five stars go to the store, and when
     * unset (0) any rating of one star or more does.
     */
    private int upperBound;
    /**
     * Set by show and read by onClick, so it always refers to the bar of the dialog shown last.
     */
    private RatingBar ratingBar;

    public FiveStarsDialog(Context context, String supportEmail) {
        this.context = context;
        this.supportEmail = supportEmail;
    }

    public FiveStarsDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public FiveStarsDialog setRateText(String rateText) {
        this.rateText = rateText;
        return this;
    }

    public FiveStarsDialog setForceMode(boolean forceMode) {
        this.forceMode = forceMode;
        return this;
    }

    public FiveStarsDialog setUpperBound(int upperBound) {
        this.upperBound = upperBound;
        return this;
    }

    /**
     * Counts this request and shows the dialog once it has been asked numberOfAccess times.
     */
    public void showAfter(int numberOfAccess) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The counter grows on every call, even past the threshold; with showAfter(3), calls one
        // and two store 1 and 2 and show nothing, while calls three, four and later each show the
        // dialog.
        int asked = prefs.getInt(KEY_ASKED, 0) + 1;
        // commit writes synchronously, so the new count is stored before the dialog can open.
        prefs.edit().putInt(KEY_ASKED, asked).commit();
        if (asked >= numberOfAccess) {
            show();
        }
    }

    private void show() {
        TextView text = new TextView(context);
        text.setText(rateText);
        ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        // A step of one keeps ratings to whole stars from 0 to 5 for the comparison with
        // upperBound.
        ratingBar.setStepSize(1);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 16, 32, 0);
        layout.addView(text);
        layout.addView(ratingBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(layout)
                .setPositiveButton("OK", this)
                .setNegativeButton("Not now", null)
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Recorded before the branch, so the flag is set whatever the rating was.
        PersistentUser.setRating(context);
        if (forceMode || ratingBar.getRating() > upperBound) {
            String pkg = context.getPackageName();
            try {
                // If no app handles market: links, startActivity throws ActivityNotFoundException
                // and the web address of the same store page is opened instead.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
            } catch (ActivityNotFoundException e) {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
            }
        } else {
            // Low ratings, including zero stars, open a mail draft to supportEmail whose subject
            // carries the package name.
            Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + supportEmail));
            mail.putExtra(Intent.EXTRA_SUBJECT, "App Report (" + context.getPackageName() + ")");
            context.startActivity(mail);
        }
        dialog.dismiss();
    }
}
