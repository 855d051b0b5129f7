/*
 * Static helpers for the info screens. It defines page-index constants and maps each index to a
 * localized title. It turns booleans, capability codes and sizes into display strings taken from
 * the app's resources, and builds web addresses that it hands to SysInfo.openWebBrowser. A Context
 * is needed only to reach string resources, the package manager or the browser launcher. No state
 * is kept between calls.
 */
package com.obrobex.systemupdatesoftware.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.obrobex.systemupdatesoftware.R;

import java.util.Locale;

public class HelperClass {
    public static final int PERMISSION_REQUEST_CAMERA = 0;

    /**
     * Pages are numbered from 0 without gaps. NUM_PAGES, 14, is both the page count and one past
     * the last valid index, PAGE_ABOUT at 13.
     */
    public static final int PAGE_SYSTEM = 0;
    public static final int PAGE_CPU = 1;
    public static final int PAGE_DISPLAY = 2;
    public static final int PAGE_NETWORK = 3;
    public static final int PAGE_BATTERY = 4;
    public static final int PAGE_ANDROID = 5;
    public static final int PAGE_DEVICES = 6;
    public static final int PAGE_THERMAL = 7;
    public static final int PAGE_SENSORS = 8;
    public static final int PAGE_APPS = 9;
    public static final int PAGE_CODECS = 10;
    public static final int PAGE_DIRS = 11;
    public static final int PAGE_SYSFILES = 12;
    public static final int PAGE_ABOUT = 13;
    public static final int NUM_PAGES = 14;

    public static final String URL_PRODUCT_WEBSITE = "http://www.aida64.com";
    public static final String URL_TECHSUPPORT = "http://app-forums.aida64.com";

    public static void openWebPage_ProductWebSite(Context context)
    {
        // Starts with the address that carries no language. It is replaced only when the default
        // locale gives a non-empty language code; a German locale, for example, appends pl=de.
        String url = URL_PRODUCT_WEBSITE + "/goto/?p=mainpage";
        Locale locale = Locale.getDefault();
        if (locale != null)
        {
            String lang = locale.getLanguage();
            if ((lang != null) && (lang.length() > 0))
                url = URL_PRODUCT_WEBSITE + "/goto/?p=mainpage&pl=" + lang;
        }
        SysInfo.openWebBrowser(context, url);
    }

    public static void openWebPage_ProductTechSupport(Context context)
    {
        SysInfo.openWebBrowser(context, URL_TECHSUPPORT);
    }

    /**
     * value is in megabytes. From 10240 up it is shown in gigabytes with two decimals, so 20480
     * gives 20.00 with the GB unit string, while 5000 stays 5000 with the MB unit. String.format
     * uses the default locale, so the decimal separator may be a comma. A null value throws
     * NullPointerException when unboxed.
     */
    public static String formatMB(Context context, Long value)
    {
        if (value >= 10*1024)
            return String.format("%.2f %s", value / 1024.0f, context.getString(R.string.unit_gb));
        else
            return String.format("%d %s", value, context.getString(R.string.unit_mb));
    }

    /**
     * value is a byte count, and a null value throws NullPointerException when unboxed. Negative
     * values follow the same tests because Java's % keeps the sign: -2048 fails the GB and MB
     * tests, passes the KB test and gives -2 with the KB unit.
     */
    public static String longBytesToKBMBGB(Context context, Long value)
    {
        // Picks the largest unit that divides exactly, so 3221225472 is "3 GB" and 1536 bytes,
        // not a multiple of 1024, stays "1536 bytes". Zero matches the first test and shows "0 GB".
        if ((value % (1024*1024*1024)) == 0)
            return String.format("%d %s", value / (1024*1024*1024), context.getString(R.string.unit_gb));
        else  if ((value % (1024*1024)) == 0)
            return String.format("%d %s", value / (1024*1024), context.getString(R.string.unit_mb));
        else if ((value % 1024) == 0)
            return String.format("%d %s", value / 1024, context.getString(R.string.unit_kb));
        else
            return String.format("%d %s", value, context.getString(R.string.unit_bytes));
    }

    /**
     * This and the other boolean helpers choose one of two string resources, so the wording
     * follows the app's localized text.
     */
    public static String enabledToStr(Context context, boolean value)
    {
        if (value)
            return context.getString(R.string.value_enabled);
        else
            return context.getString(R.string.value_disabled);
    }

    public static String supportedToStr(Context context, boolean value)
    {
        if (value)
            return context.getString(R.string.value_supported);
        else
            return context.getString(R.string.value_not_supported);
    }

    public static String presentToStr(Context context, boolean value)
    {
        if (value)
            return context.getString(R.string.value_present);
        else
            return context.getString(R.string.value_not_present);
    }

    public static String capSupportedToStr(Context context, int value)
    {
        // Any other code, such as 0 or -1, falls through to the unknown string.
        final int CAP_SUPPORTED = 2;
        final int CAP_NOTSUPPORTED = 1;
        if (value == CAP_SUPPORTED)
            return context.getString(R.string.value_supported);
        else if (value == CAP_NOTSUPPORTED)
            return context.getString(R.string.value_not_supported);
        else
            return context.getString(R.string.value_unknown);
    }

    public static String yesToStr(Context context, boolean value)
    {
        if (value)
            return context.getString(R.string.value_yes);
        else
            return context.getString(R.string.value_no);
    }

    public static String getOwnProductVersion(Context context)
    {
        // A null Context, or a package manager that cannot find this app's own package, yields a
        // fixed version string instead of an exception.
        if (context == null)
            return "9.0.1";
        else
        {
            try
            {
                // Flags of 0 request only the basic package details, which include versionName.
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                return pInfo.versionName;
            }
            catch (PackageManager.NameNotFoundException e)
            {
                return "9.0.1";
            }
        }
    }

    public static String getPageTitle(Context context, int pageNumber)
    {
        // Any number outside 0 to 13, NUM_PAGES included, reaches default and returns null instead
        // of a title.
        switch (pageNumber)
        {
            case PAGE_SYSTEM: return context.getString(R.string.pagetitle_system);
            case PAGE_CPU: return context.getString(R.string.pagetitle_cpu);
            case PAGE_DISPLAY: return context.getString(R.string.pagetitle_display);
            case PAGE_NETWORK: return context.getString(R.string.pagetitle_network);
            case PAGE_BATTERY: return context.getString(R.string.pagetitle_battery);
            case PAGE_ANDROID: return context.getString(R.string.pagetitle_android);
            case PAGE_DEVICES: return context.getString(R.string.pagetitle_devices);
            case PAGE_THERMAL: return context.getString(R.string.pagetitle_thermal);
            case PAGE_SENSORS: return context.getString(R.string.pagetitle_sensors);
            case PAGE_APPS: return context.getString(R.string.pagetitle_apps);
            case PAGE_CODECS: return context.getString(R.string.pagetitle_codecs);
            case PAGE_DIRS: return context.getString(R.string.pagetitle_dirs);
            case PAGE_SYSFILES: return context.getString(R.string.pagetitle_sysfiles);
            case PAGE_ABOUT: return context.getString(R.string.pagetitle_about);
            default: return null;
        }
    }
}
