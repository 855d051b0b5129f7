/*
 * Stand-in for the rampo UpdateChecker library: reads the version a package's store page
 * publishes and reports it. The page address is the system property "updatechecker.store",
 * a String.format pattern taking the package name.
 */
package com.rampo.updatechecker;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class UpdateChecker {
    private static final String VERSION_MARK = "itemprop=\"softwareVersion\">";
    private static Activity activity;
    private static UpdateCheckerResult result;
    private static int checksRequired = 1;

    public UpdateChecker(Activity activity, UpdateCheckerResult result) {
        UpdateChecker.activity = activity;
        UpdateChecker.result = result;
    }

    public static void setSuccessfulChecksRequired(int checks) { checksRequired = checks; }

    /** Checks off the main thread and reports on it. */
    public static void start(String installedVersion, String packageName) {
        Activity a = activity;
        UpdateCheckerResult r = result;
        int required = checksRequired;
        new Thread(() -> new Handler(Looper.getMainLooper())
                .post(check(a, r, required, installedVersion == null ? "" : installedVersion, packageName)),
                "UpdateChecker").start();
    }

    private static Runnable check(Activity a, UpdateCheckerResult r, int required, String installed, String pkg) {
        String page;
        String url = String.format(System.getProperty("updatechecker.store",
                "https://play.google.com/store/apps/details?id=%s"), pkg);
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            page = new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (FileNotFoundException e) {
            return r::returnAppUnpublished;
        } catch (IOException e) {
            return r::returnNetworkError;
        }
        int start = page.indexOf(VERSION_MARK);
        int end = start < 0 ? -1 : page.indexOf('<', start + VERSION_MARK.length());
        String version = end < 0 ? "" : page.substring(start + VERSION_MARK.length(), end).trim();
        if (version.isEmpty()) return r::returnStoreError;
        if (version.equals("Varies with device")) return r::returnMultipleApksPublished;
        if (compare(version, installed) <= 0) return () -> r.returnUpToDate(version, installed);
        SharedPreferences prefs = a.getSharedPreferences("updatechecker", Context.MODE_PRIVATE);
        String key = pkg + "|" + version;
        int seen = prefs.getInt(key, 0) + 1;
        prefs.edit().putInt(key, seen).commit();
        return seen >= required ? () -> r.foundUpdateAndShowIt(version, installed)
                : () -> r.foundUpdateAndDontShowIt(version, installed);
    }

    /** Dot-separated parts compare as numbers when both are numbers, else as strings; missing parts count as 0. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
            int c;
            try {
                c = Long.compare(Long.parseLong(p), Long.parseLong(q));
            } catch (NumberFormatException e) {
                c = p.compareTo(q);
            }
            if (c != 0) return c;
        }
        return 0;
    }
}
