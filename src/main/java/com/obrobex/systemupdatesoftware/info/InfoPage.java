/*
 * Builds plain-text device reports out of rows of device information and hands them to an e-mail
 * app. InfoPage keeps a list of ListItem rows that it does not own. addListItem appends rows to
 * it, pFindItem looks them up, and reportPage flattens them into "field: value" lines.
 * generateReport writes an optional summary from Build, SysInfo and the shared SysInfoSingleTon,
 * then adds the InfoPage_System page, then raw dumps of sysfs and procfs files and directories.
 * sendReportInEmail calls generateReport and passes the text to an ACTION_SEND chooser; a verbose
 * report fills SysInfoSingleTon.DB_Device_Model if it is still empty.
 */
package com.obrobex.systemupdatesoftware.info;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Base class for an info page: it holds the rows, looks them up by id or by sensor, and formats
 * them as text; the static report and e-mail helpers also live here.
 */
public class InfoPage {
    //Item ids
    public static final int IID_SENSOR = 2000;
    public static final int IID_CPULOAD = 2001;
    public static final int IID_AVAIL_MEM = 2002;
    public static final int IID_OGLES_EXT = 2003;
    public static final int IID_BATT_STATUS = 2004;
    public static final int IID_BATT_HEALTH = 2005;
    public static final int IID_BATT_LEVEL = 2006;
    public static final int IID_BATT_PWRSRC = 2007;
    public static final int IID_BATT_TEMP = 2008;
    public static final int IID_BATT_VOLT = 2009;
    public static final int IID_BATT_CHGCNT = 2010;
    public static final int IID_BATT_CURRNOW = 2011;
    public static final int IID_BATT_ENECNT = 2012;
    public static final int IID_UPTIME = 2013;
    public static final int IID_PRIVATE = 2014;
    public static final int IID_CURR_GPU_CLK = 2015;
    public static final int IID_NO_SENSOR = 2016;
    public static final int IID_DEV_FEAT = 2017;
    public static final int IID_ABOUT = 2018;
    public static final int IID_DIV_DEVICE = 2019;
    public static final int IID_DIV_DEVICE_1ST = 2020;
    public static final int IID_CELL_NETTYPE_SIM0 = 2021;
    public static final int IID_CELL_NETTYPE_SIM1 = 2022;
    public static final int IID_CELL_NETTYPE_SIM2 = 2023;
    public static final int IID_CELL_NETTYPE_SIM3 = 2024;
    public static final int IID_CELL_DATASTATE_SIM0 = 2025;
    public static final int IID_CELL_DATASTATE_SIM1 = 2026;
    public static final int IID_CELL_DATASTATE_SIM2 = 2027;
    public static final int IID_CELL_DATASTATE_SIM3 = 2028;
    public static final int IID_CELL_DATAACT_SIM0 = 2029;
    public static final int IID_CELL_DATAACT_SIM1 = 2030;
    public static final int IID_CELL_DATAACT_SIM2 = 2031;
    public static final int IID_CELL_DATAACT_SIM3 = 2032;
    public static final int IID_CELL_ROAMING_SIM0 = 2033;
    public static final int IID_CELL_ROAMING_SIM1 = 2034;
    public static final int IID_CELL_ROAMING_SIM2 = 2035;
    public static final int IID_CELL_ROAMING_SIM3 = 2036;
    public static final int IID_WIFI_SSID = 2037;
    public static final int IID_WIFI_BSSID = 2038;
    public static final int IID_WIFI_HIDDEN_SSID = 2039;
    public static final int IID_WIFI_IPADDR = 2040;
    /**
     * Shares the value 2040 with IID_WIFI_IPADDR, so code that matches ids by value cannot tell
     * the two apart; reportPage's single case for 2040 covers both.
     */
    public static final int IID_WIFI_IPV4ADDR = 2040;
    public static final int IID_WIFI_RSSI = 2041;
    /**
     * Shares 2041 with IID_WIFI_RSSI, so in reportPage an item carrying either id falls into the
     * private case and is hidden when noHWSpecificInfo is true.
     */
    public static final int IID_WIFI_IPV6ADDR = 2041;
    public static final int IID_WIFI_LINKSPEED = 2042;
    public static final int IID_WIFI_FREQ = 2043;
    public static final int IID_APP = 2044;
    public static final int IID_GPU_UTIL = 2045;
    public static final int IID_CODEC = 2046;
    public static final int IID_SYSFILE = 2047;
    /**
     * Shares 2047 with IID_SYSFILE; pFindItem(2047) returns whichever of the two was added first.
     */
    public static final int IID_GPU_VOLT = 2047;
    //Base ids for indexed items
    public static final int IID_TEMPSENSOR_TZ0 = 1000;
    /**
     * The bases are spaced so indexed ids from one base do not reach the next: 1000 plus up to 199
     * stays below the HWMon base of 1200, while CORETEMP and BATT are single ids right after it.
     */
    public static final int IID_TEMPSENSOR_HWMON0 = 1200;
    public static final int IID_TEMPSENSOR_CORETEMP = 1400;
    public static final int IID_TEMPSENSOR_BATT = 1401;
    public static final int IID_CPU_CLK_CORE0 = 1;

    //System files probed for the report
    private static final String BATT_FILE01 = "/sys/class/power_supply/battery/batt_attr_text";
    /**
     * Each path below is read with SysInfo.readSystemFile_Str_New in generateReport's verbose
     * dump, and is printed even when the read fails.
     */
    private static final String BATT_FILE02 = "/sys/class/power_supply/battery/batt_current";
    private static final String BATT_FILE03 = "/sys/class/power_supply/battery/batt_current_now";
    private static final String BATT_FILE04 = "/sys/class/power_supply/battery/batt_current_ua_avg";
    private static final String BATT_FILE05 = "/sys/class/power_supply/battery/batt_current_ua_now";
    private static final String BATT_FILE06 = "/sys/class/power_supply/battery/batt_power_meter";
    private static final String BATT_FILE07 = "/sys/class/power_supply/battery/BatteryAverageCurrent";
    private static final String BATT_FILE08 = "/sys/class/power_supply/battery/charge_counter";
    private static final String BATT_FILE09 = "/sys/class/power_supply/battery/charge_counter_ext";
    private static final String BATT_FILE10 = "/sys/class/power_supply/battery/chg_current_adc";
    private static final String BATT_FILE11 = "/sys/class/power_supply/battery/current_avg";
    private static final String BATT_FILE12 = "/sys/class/power_supply/battery/current_now";
    private static final String BATT_FILE13 = "/sys/devices/platform/battery/power_supply/battery/BatteryAverageCurrent";
    /**
     * GPU sysfs paths, dumped in array order together with an inline gpu_governor path that sits
     * between FILE03 and FILE04.
     */
    private static final String GSYS_FILE01 = "/sys/devices/platform/gpusysfs/gpu_clock";
    private static final String GSYS_FILE02 = "/sys/devices/platform/gpusysfs/gpu_cores_config";
    private static final String GSYS_FILE03 = "/sys/devices/platform/gpusysfs/gpu_freq_table";
    private static final String GSYS_FILE04 = "/sys/devices/platform/gpusysfs/gpu_max_clock";
    private static final String GSYS_FILE05 = "/sys/devices/platform/gpusysfs/gpu_mem";
    private static final String GSYS_FILE06 = "/sys/devices/platform/gpusysfs/gpu_min_clock";
    private static final String GSYS_FILE07 = "/sys/devices/platform/gpusysfs/gpu_model";
    private static final String GSYS_FILE08 = "/sys/devices/platform/gpusysfs/gpu_tmu";
    private static final String GSYS_FILE09 = "/sys/devices/platform/gpusysfs/gpu_version";
    private static final String GSYS_FILE10 = "/sys/devices/platform/gpusysfs/gpu_voltage";
    /**
     * Mali GPU paths; the dump adds inline dvfs_governor and vol paths between these constants.
     */
    private static final String MALI_FILE1 = "/sys/devices/platform/mali.0/clock";
    private static final String MALI_FILE2 = "/sys/class/misc/mali0/device/asv_table";
    private static final String MALI_FILE3 = "/sys/class/misc/mali0/device/available_frequencies";
    private static final String MALI_FILE4 = "/sys/class/misc/mali0/device/clock";
    private static final String MALI_FILE5 = "/sys/class/misc/mali0/device/core_mask";
    private static final String MALI_FILE6 = "/sys/class/misc/mali0/device/dvfs_table";
    private static final String MALI_FILE7 = "/sys/class/misc/mali0/device/norm_utilization";
    private static final String MALI_FILE8 = "/sys/class/misc/mali0/device/utilization";
    private static final String MALI_FILE9 = "/sys/class/misc/mali0/device/utilization_stats";
    /**
     * The OMAP paths lie under the kernel debug clock tree, which may not be readable; a failed
     * read shows up as "< Failed >".
     */
    private static final String OMAP_FILE1 = "/sys/kernel/debug/clock/virt_38400000_ck/sys_clkin_ck/dpll_per_ck/dpll_per_x2_ck/dpll_per_m7x2_ck/gpu_fck/rate";
    private static final String OMAP_FILE2 = "/sys/kernel/debug/clock/virt_38400000_ck/sys_clkin_ck/dpll_per_ck/dpll_per_x2_ck/dpll_per_m7x2_ck/gpu_fck/flags";
    private static final String PXA_FILE1 = "/sys/kernel/debug/pxa/cp15";
    private static final String PXA_FILE2 = "/sys/devices/platform/pxa-ion/modalias";
    private static final String PXA_FILE3 = "/sys/devices/platform/pxa-ion/subsystem/devices/pxa1088-thermal/modalias";
    /**
     * Only the family file is a constant; the Tegra dump adds the revision and soc_id paths
     * inline.
     */
    private static final String TEGRA_FILE1 = "/sys/devices/soc0/family";
    /**
     * The list passed to the constructor, stored as is, so rows added here appear in the caller's
     * list. sendReportInEmail passes null, and pFindItem handles that, but addListItem and
     * reportPage do not check for null.
     */
    protected ArrayList<ListItem> MyItemList;

    /**
     * Keeps a reference to aItemList and does not copy it; the caller and this page share one list
     * from here on.
     */
    public InfoPage(ArrayList<ListItem> aItemList) {
        MyItemList = aItemList;
    }

    /**
     * Adds a row with no sensor; pFindItem(Sensor) with a null argument would match such rows.
     */
    protected void addListItem(String field, String value, int id, int row) {
        MyItemList.add(new ListItem(field, value, id, row, null));
    }

    /**
     * Adds a row tied to a sensor so that pFindItem(Sensor) can find and update it later.
     */
    protected void addListItem(String field, String value, int id, int row, Sensor sensor) {
        MyItemList.add(new ListItem(field, value, id, row, sensor));
    }


    /**
     * Linear scan that returns the first row whose id matches, or null when the list is null or
     * has no match; with duplicate ids, later rows are never returned.
     */
    protected ListItem pFindItem(int id) {
        if (MyItemList != null) {
            for (ListItem item : MyItemList) {
                if ((item != null) && (item.id == id)) return item;
            }
        }
        return null;
    }

    /**
     * Matches by reference (==), not equals, so only the same Sensor object that was passed to
     * addListItem is found.
     */
    protected ListItem pFindItem(Sensor sensor) {
        if (MyItemList != null) {
            for (ListItem item : MyItemList) {
                if ((item != null) && (item.sensor == sensor)) return item;
            }
        }
        return null;
    }

    /**
     * Returns a placeholder in place of null or "", so a report line never ends in a bare colon.
     */
    private String strOrEmpty(String str) {
        if ((str == null) || (str.length() == 0)) return "< empty >"; else return str;
    }//strOrEmpty

    /**
     * Also treats "unknown" in any letter case as missing; uppercasing with a fixed locale keeps
     * the comparison independent of the device locale. For example "Unknown" becomes "< unknown
     * >".
     */
    private String strOrUnknown(String str) {
        if ((str == null) || (str.length() == 0) || (str.toUpperCase(Locale.ENGLISH).equals("UNKNOWN"))) return "< unknown >"; else return str;
    }//strOrUnknown

    /**
     * Wraps file text so the raw dump shows its exact start and end: "123" becomes "*** 123 ***".
     * A null or empty read becomes "< Failed >".
     */
    private String strAsterisksOrFailed(String str) {
        if ((str == null) || (str.length() == 0)) return "< Failed >"; else return ("*** " + str + " ***");
    }//strAsterisksOrFailed

    /**
     * Walks the rows in list order and returns one line per row. Divider ids become "<< title >>"
     * headings, IID_NO_SENSOR prints only its field, and every other row prints "field: value".
     * When noHWSpecificInfo is true, the values of the private and Wi-Fi address ids are replaced
     * with "< private >".
     */
    public String reportPage(boolean noHWSpecificInfo) {
        String report = "";

        for (ListItem item : MyItemList) {
            // Null rows are skipped and produce no output.
            if (item == null) continue;
            // The first divider gets no leading blank line, so the page does not open with an
            // empty line; later dividers (IID_DIV_DEVICE) are preceded by one.
            if (item.id == IID_DIV_DEVICE_1ST) {
                report += "<< " + item.field + " >>\n";
            } else if (item.id == IID_DIV_DEVICE) {
                report += "\n<< " + item.field + " >>\n";
            } else if (item.id == IID_NO_SENSOR) {
                report += item.field + "\n";
            } else {
                report += item.field;
                // Adds a colon only when the field does not already end with one: "Model" becomes
                // "Model:", while "Model:" is left unchanged. For an empty field, lastIndexOf
                // gives -1, which equals length - 1, so no colon is added.
                if (item.field.lastIndexOf(":") != (item.field.length() - 1)/*":" is required at the end*/) report += ":";
                //Some info is private which is suppressed by noHWSpecificInfo
                switch (item.id) {
                    case IID_PRIVATE://Private info
                    case IID_WIFI_SSID:
                    case IID_WIFI_BSSID:
                    case IID_WIFI_IPADDR://also IID_WIFI_IPV4ADDR
                    case IID_WIFI_IPV6ADDR: {
                        // The value is printed only when private info is allowed; the field label
                        // is always printed, so the row stays visible either way.
                        if (!noHWSpecificInfo) report += (" " + item.value + "\n"); else report += " < private >\n";
                        break;
                    }
                    case IID_APP: {
                        // App values are encoded as "name|||version"; the version is whatever
                        // follows the three separator characters.
                        int pos = item.value.indexOf("|||");
                        // For example "Foo|||1.2" gives " Foo(v1.2)". The check pos > 0 requires
                        // at least one character before the separator; otherwise nothing is added
                        // after the field, including the newline.
                        if (pos > 0) report = report + " " + item.value.substring(0, pos) + "(v" + item.value.substring(pos + 3) + ")\n";
                        break;
                    }
                    //Regular device-specific info
                    default: {
                        report += (" " + item.value + "\n");
                        break;
                    }
                }//switch
            }//else
        }//for item

        return report;
    }//reportPage

    /**
     * Returns the whole report text. When verbose is false it returns only the page header and
     * InfoPage_System's page. When true it first adds a summary, then after the page adds
     * directory listings, file dumps, temperature and frequency listings, reflection-based method
     * lists and a closing comment prompt. The instance's own list is never used; rows go into a
     * fresh local list.
     */
    public String generateReport(boolean verbose, Activity activity, boolean unlocked) {
        String result = "";
        // Separate list for InfoPage_System, so this method works on an InfoPage created with a
        // null list.
        ArrayList<ListItem> itemList = new ArrayList<ListItem>();
        // Shared cached hardware data; the CPU, OpenGL ES and device-model fields read below come
        // from here.
        SysInfoSingleTon sysInfo = SysInfoSingleTon.getInstance();

        //Add device summary for verbose report only
        if (verbose) {
            result += "<<< Sysinfo Summary (English) >>>\n\n";

            // Fills the cached model once; later verbose reports reuse the stored value and do not
            // call SysInfo again.
            if (sysInfo.DB_Device_Model.length() == 0) sysInfo.DB_Device_Model = SysInfo.getDeviceModel();
            result += ("DB Device Model: " + strOrUnknown(sysInfo.DB_Device_Model) + "\n");

            // Each Build field is printed only when it differs from SysInfo.build_Unknown();
            // Manufacturer, Hardware and Bootloader are also gated on API level.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) && (!SysInfo.build_Manufacturer().equals(SysInfo.build_Unknown()))) result += ("Manufacturer: " + SysInfo.build_Manufacturer() + "\n");
            if (!Build.MODEL.equals(SysInfo.build_Unknown())) result += ("Model: " + Build.MODEL + "\n");
            if (!Build.BRAND.equals(SysInfo.build_Unknown())) result += ("Brand: " + Build.BRAND + "\n");
            if (!Build.BOARD.equals(SysInfo.build_Unknown())) result += ("Board: " + Build.BOARD + "\n");
            if (!Build.DEVICE.equals(SysInfo.build_Unknown())) result += ("Device: " + Build.DEVICE + "\n");
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) && (!SysInfo.build_Hardware().equals(SysInfo.build_Unknown()))) result += ("Hardware: " + SysInfo.build_Hardware() + "\n");

            // The platform line is left out entirely when it is null or empty, rather than printed
            // as unknown.
            String platformStr = SysInfo.getBuildPropPlatform();
            if ((platformStr != null) && (platformStr.length() > 0)) result += ("Platform: " + platformStr + "\n");

            if (!Build.PRODUCT.equals(SysInfo.build_Unknown())) result += ("Product: " + Build.PRODUCT + "\n");
            result += "\n";
            // The SoC model always gets a line and falls back to "< unknown >"; the architecture
            // line below is left out when it is empty.
            result += ("SoC Model: " + strOrUnknown(SysInfo.getSoCModel_Str_New()) + "\n");

            String archStr = SysInfo.getCPUCoreArchitecture_Str_New();
            if ((archStr != null) && (archStr.length() > 0)) result += ("Core Architecture: " + archStr + "\n");

            result += ("CPU Cores: " + SysInfo.getCPUCoreCount() + "\n");

            result += "\n";
            // Only fields that are non-null are printed; an empty but non-null field prints "<
            // empty >", which separates "not found" from "found but blank".
            if (sysInfo.CPUInfo_isARM) {
                //Add CPUInfo data for ARM platforms
                if (sysInfo.CPUInfo_ARM_CPUInfo.hardware != null) result += ("CPUInfo HW: " + strOrEmpty(sysInfo.CPUInfo_ARM_CPUInfo.hardware) + "\n");
                if (sysInfo.CPUInfo_ARM_CPUInfo.chipName != null) result += ("CPUInfo ChipName: " + strOrEmpty(sysInfo.CPUInfo_ARM_CPUInfo.chipName) + "\n");
                if (sysInfo.CPUInfo_ARM_CPUInfo.msmHardware != null) result += ("CPUInfo MSM HW: " + strOrEmpty(sysInfo.CPUInfo_ARM_CPUInfo.msmHardware) + "\n");
            }//if ARM

            // x86 devices get the model-name line; the ARM block above covers the ARM fields.
            if ((sysInfo.CPUInfo_isX86) && (sysInfo.CPUInfo_x86_ModelName != null)) result += ("CPUInfo ModelName: " + strOrEmpty(sysInfo.CPUInfo_x86_ModelName) + "\n");

            result += "\n";

            // Both the window manager and the display metrics must be available; if either is
            // missing, the resolution line is left out.
            WindowManager wm = activity.getWindowManager();
            Resources res = activity.getResources();
            Display display = (wm != null) ? wm.getDefaultDisplay() : null;
            DisplayMetrics dm = (res != null) ? res.getDisplayMetrics() : null;
            if ((display != null) && (dm != null)) {
                int width;
                int height;

                // From API 17, getRealSize gives the full physical size of the display.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    Point size = new Point();
                    display.getRealSize(size);
                    width = size.x;
                    height = size.y;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    try {
                        // On API 14–16 the raw size is read by reflection; any failure, whether a
                        // missing method, an invocation error or a cast problem, falls back to
                        // DisplayMetrics.
                        width = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                        height = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
                    } catch (Exception e) {
                        width = dm.widthPixels;
                        height = dm.heightPixels;
                    }
                } else {
                    // Before API 14 only DisplayMetrics is used.
                    width = dm.widthPixels;
                    height = dm.heightPixels;
                }
                result += ("Screen Resolution: " + width + " x " + height + "\n");
            }

            if ((sysInfo.OGLES_Vendor != null) && (sysInfo.OGLES_Vendor.length() > 0)) result += ("OGLES Vendor: " + sysInfo.OGLES_Vendor + "\n");
            if ((sysInfo.OGLES_Renderer != null) && (sysInfo.OGLES_Renderer.length() > 0)) result += ("OGLES Renderer: " + sysInfo.OGLES_Renderer + "\n");
            if ((sysInfo.OGLES_Version != null) && (sysInfo.OGLES_Version.length() > 0)) result += ("OGLES Version: " + sysInfo.OGLES_Version + "\n");

            // The range array is read as {min, max}, for example {200, 600} giving "200 - 600
            // MHz"; a null array prints "< unknown >".
            long[] info = SysInfo.getGPUClockRange_MHz();
            String infoStr = (info != null) ? (Long.toString(info[0]) + " - " + Long.toString(info[1]) + " MHz") : "< unknown >";
            Long clockVal = SysInfo.getCurrentGPUClock_MHz();
            // Only a positive clock is shown, so 0 and negative results both print "< unknown >".
            // The Long is unboxed for the comparison.
            String clockStr = (clockVal > 0) ? (Long.toString(clockVal) + " MHz") : "< unknown >";
            int utilizationVal = SysInfo.getGPUUtilization();
            // Unlike the clock, 0 is a valid utilization and prints "0 %"; only negative values
            // mean unknown.
            String utilizationStr = (utilizationVal >= 0) ? (Integer.toString(utilizationVal) + " %") : "< unknown >";

            result += (
                    "Current GPU Clock: " + clockStr + "\n" +
                            "GPU Clock Range: " + infoStr + "\n" +
                            "GPU Utilization: " + utilizationStr + "\n"
            );

            result += "\n";

            //Short delay before querying battery info
            SystemClock.sleep(500);

            //Query battery info and generate battery summary with charging/discharging parameters
            SysInfo.BatteryInfo battInfo = SysInfo.getBatteryInfo(activity, 1, true, true);
            // When battery info is null, the whole battery block, including the power source, is
            // left out.
            if (battInfo != null) {
                String powerSource = "Battery";
                // Any plug value other than AC, USB or wireless, including 0 (unplugged), leaves
                // the label as "Battery".
                switch (battInfo.powerSource) {
                    case BatteryManager.BATTERY_PLUGGED_AC: {
                        powerSource = "A/C Charger";
                        break;
                    }
                    case BatteryManager.BATTERY_PLUGGED_USB: {
                        powerSource = "USB Port";
                        break;
                    }
                    case BatteryManager.BATTERY_PLUGGED_WIRELESS: {
                        powerSource = "Wireless";
                        break;
                    }
                }//switch

                result += ("Power Source: " + powerSource + "\n");
                // The level is printed as the string SysInfo returns, only when it is non-empty;
                // it is assumed not to be null.
                if (battInfo.level.length() > 0) result += ("Level: " + battInfo.level + "\n");

                String statusStr = "< unknown >";
                // Statuses other than the four handled here, such as BATTERY_STATUS_UNKNOWN, print
                // "< unknown >".
                switch (battInfo.status) {
                    case BatteryManager.BATTERY_STATUS_CHARGING: {
                        statusStr = "Charging";
                        break;
                    }
                    case BatteryManager.BATTERY_STATUS_DISCHARGING: {
                        statusStr = "Discharging";
                        break;
                    }
                    case BatteryManager.BATTERY_STATUS_FULL: {
                        statusStr = "Full";
                        break;
                    }
                    case BatteryManager.BATTERY_STATUS_NOT_CHARGING: {
                        statusStr = "Not Charging";
                        break;
                    }
                }
                result += ("Status: " + statusStr + "\n");

                if ((battInfo.chargeRate_Str != null) && (battInfo.chargeRate_Str.length() > 0)) {
                    // The label follows the sign of chargeRate_uA: zero or positive reads as
                    // charging, negative as discharging.
                    String RateString = ((battInfo.chargeRate_uA >= 0) ? "Charge Rate" : "Discharge Rate");
                    result += (RateString + ": " + battInfo.chargeRate_Str + " mA\n");
                }
                // Integer.MIN_VALUE marks a raw rate that could not be read; any other value is
                // printed.
                if (battInfo.chargeRate_uA_Raw != Integer.MIN_VALUE) {
                    // Converts microamps to milliamps as a float, so -450000 becomes "-450.0 mA";
                    // the sign is kept, unlike the label choice above.
                    float chargeRateFlt = battInfo.chargeRate_uA_Raw / 1000.0f;
                    result += ("Charge Rate (Raw): " + Float.toString(chargeRateFlt) + " mA\n");
                }
            }//if battInfo

            result += "\n";
            String androidVersion = android.os.Build.VERSION.RELEASE;
            String androidVersionEx = SysInfo.decodeAndroidRelease_New(androidVersion);
            // Shows "RELEASE (decoded)" when decodeAndroidRelease_New returns text, otherwise only
            // RELEASE.
            result += ("Android Version: " + ((androidVersionEx != null) && (androidVersionEx.length() > 0) ? (androidVersion + " (" + androidVersionEx + ")") : androidVersion) + "\n");

            result += ("API Level: " + Build.VERSION.SDK_INT + "\n");

            // The root check is skipped on emulators, so their reports have no "Rooted Device"
            // line.
            if (!SysInfo.isAndroidEmulator()) result += ("Rooted Device: " + (SysInfo.checkRootedDevice(activity) ? "Yes\n" : "No\n"));
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) && (!Build.BOOTLOADER.equals(SysInfo.build_Unknown()))) result += ("Bootloader: " + Build.BOOTLOADER + "\n");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) result += ("Build ID: " + Build.DISPLAY + "\n");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) result += ("Codename: " + Build.VERSION.CODENAME + "\n");
            result += ("Fingerprint: " + Build.FINGERPRINT + "\n");
            result += ("ID: " + Build.ID + "\n");
            result += ("Incremental: " + Build.VERSION.INCREMENTAL + "\n");

            result += "\n";
        }

        //Use InfoPage_System class to generate all the info, and append the report to our result
        result += "<<< " + HelperClass.getPageTitle(activity, HelperClass.PAGE_SYSTEM) + " >>>\n\n";
        // The system page fills itemList when it is constructed; reportPage then formats those
        // rows.
        InfoPage_System infoPageSystem = new InfoPage_System(itemList, activity);
        // verbose is passed as the reportPage flag; in this class's reportPage that hides private
        // and Wi-Fi address values, so the verbose report shows them as "< private >" and the
        // short one shows the real values.
        result += infoPageSystem.reportPage(verbose);
        // The short report ends here; everything below belongs to the verbose report only.
        if (!verbose) return result;

        String dirsReport;
        String dirStr;
        File[] extDirs;
        ArrayList<String> pathArr;
        dirsReport = "";
        // The primary external storage is listed only when the directory exists and has a
        // non-empty path.
        File sdCard = Environment.getExternalStorageDirectory();
        if ((sdCard != null) && (sdCard.exists())) {
            dirStr = sdCard.getPath();
            if ((dirStr != null) && (dirStr.length() > 0)) dirsReport += ("ExternalStorageDir = " + dirStr + "\n");
        }
        // getExternalFilesDirs exists only from API 19; below that, a note line takes its place in
        // the report.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            extDirs = activity.getExternalFilesDirs(null);
            if ((extDirs != null) && (extDirs.length > 0)) {
                // Indices are the array positions, so a skipped null or missing entry leaves a gap
                // in the numbering rather than shifting later entries.
                for (int i = 0; i < extDirs.length; i++) {
                    if ((extDirs[i] != null) && (extDirs[i].exists())) {
                        dirStr = extDirs[i].getPath();
                        if ((dirStr != null) && (dirStr.length() > 0)) {
                            dirsReport += String.format("ExternalFilesDirs[%d] = %s\n", i, dirStr);
                        }//if valid path
                    }//if valid dir
                }//for dirs
            }//if dirs valid
        } else {
            dirsReport += ("[ ExternalFilesDirs not supported below API Level 19 ]\n");
        }
        pathArr = SysInfo.getSDCardMountPoints();
        if ((pathArr != null) && (pathArr.size() > 0)) {
            // pos advances for every entry, including empty ones, so each printed index matches
            // the entry's position in the list returned by SysInfo.
            int pos = 0;
            for (String path : pathArr) {
                if ((path != null) && (path.length() > 0)) dirsReport += String.format("SDCardMountPoint[%d] = %s\n", pos, path);
                pos++;
            }//for
        }//if
        // The External Dirs heading is always added, even when dirsReport is empty.
        result += ("\n<<< External Dirs >>>\n\n" + dirsReport);

        //Append /proc/cpuinfo
        String cpuInfo = SysInfo.readSystemFile_Str_New("/proc/cpuinfo");
        // The cpuinfo dump is added only when the read returned text.
        if ((cpuInfo != null) && (cpuInfo.length() > 0)) result += ("\n<<< /proc/cpuinfo >>>\n\n" + cpuInfo);

        //Obtain and append CPUID dump for x86 platforms
        if (sysInfo.CPUInfo_isX86) {
            // The CPUID dump is added only for x86, after /proc/cpuinfo.
            String cpuidDump = SysInfo.dumpCPUIDRegisters();
            if ((cpuidDump != null) && (cpuidDump.length() > 0)) result += ("\n<<< CPUID Registers >>>\n\n" + cpuidDump);
        }

        if (!verbose) return result;

        String dirName, dirName2;

        //Enumerate "/system/lib" directory
        dirName = "/system/lib";
        // The keyword arguments are passed to enumDirContent along with the directory name; the
        // section is added only when the listing is non-empty.
        String dir_system_lib = SysInfo.enumDirContent(dirName, "OPENCL", "OCL", "OPENCV", "OCV", "CUDA", "COMPUTE", "LLVM", "VULKAN", "VK");

        //Enumerate "/system/vendor/lib" directory
        dirName2 = "/system/vendor/lib";
        String dir_system_vendor_lib = SysInfo.enumDirContent(dirName2, "OPENCL", "OCL", "OPENCV", "OCV", "CUDA", "COMPUTE", "LLVM", "VULKAN", "VK");

        if ((dir_system_lib != null) && (dir_system_lib.length() > 0)) result += ("\n<<< Directory " + dirName + " >>>\n\n" + dir_system_lib);
        if ((dir_system_vendor_lib != null) && (dir_system_vendor_lib.length() > 0)) result += ("\n<<< Directory " + dirName2 + " >>>\n\n" + dir_system_vendor_lib);

        // Directories listed without keywords, each in its own section and in this order; empty or
        // missing results are left out.
        String[] dirPathList = new String[]{
                "/system/vendor/lib/egl", "/sys/bus/i2c/drivers", "/sys/bus/platform/drivers", "/sys/bus/spi/drivers",
                "/sys/class/camera", "/sys/class/camera/front", "/sys/class/camera/rear",
                "/sys/class/fingerprint", "/sys/class/fingerprint/fingerprint", "/sys/class/graphics", "/sys/class/graphics/fb0",
                "/sys/devices/platform/host1x", "/sys/devices/platform/host1x/gk20a.0", "/sys/devices/platform/host1x/gm20b.0",
                "/sys/devices/virtual/camera", "/sys/devices/virtual/camera/front", "/sys/devices/virtual/camera/rear",
                "/sys/devices/virtual/fingerprint", "/sys/devices/virtual/fingerprint/fingerprint", "/sys/devices/virtual/graphics",
                "/sys/devices/virtual/graphics/fb0", "/sys/kernel", "/sys/kernel/tegra_cap", "/sys/kernel/tegra_emc", "/sys/kernel/tegra_gpu"
        };
        for (String dirPath : dirPathList) {
            // No filters ask for the unfiltered listing of each directory.
            dirStr = SysInfo.enumDirContent(dirPath);
            if ((dirStr != null) && (dirStr.length() > 0)) result += ("\n<<< Directory " + dirPath + " >>>\n\n" + dirStr);
        }

        // Unlike the directory sections, every probed file gets a line, with "< Failed >" when the
        // read returns nothing, so the dump also shows which paths are absent.
        String gpusysDump = "";
        for (String s : new String[]{
                GSYS_FILE01, GSYS_FILE02, GSYS_FILE03,
                "/sys/devices/platform/gpusysfs/gpu_governor",
                GSYS_FILE04, GSYS_FILE05, GSYS_FILE06, GSYS_FILE07, GSYS_FILE08, GSYS_FILE09, GSYS_FILE10
        }) {
            // The "*** ***" wrapping makes leading and trailing whitespace in the file text
            // visible.
            String fileText = strAsterisksOrFailed(SysInfo.readSystemFile_Str_New(s));
            gpusysDump += (s + ": " + fileText + "\n\n");
        }
        result += ("\n<<< GpuSysFs Files >>>\n\n" + gpusysDump);

        String maliDump = "";
        for (String s : new String[]{
                MALI_FILE1, MALI_FILE2, MALI_FILE3, MALI_FILE4, MALI_FILE5, "/sys/class/misc/mali0/device/dvfs_governor", MALI_FILE6,
                MALI_FILE7, MALI_FILE8, MALI_FILE9, "/sys/class/misc/mali0/device/vol"
        }) {
            String fileText = strAsterisksOrFailed(SysInfo.readSystemFile_Str_New(s));
            maliDump += (s + ": " + fileText + "\n\n");
        }
        result += ("\n<<< Mali Files >>>\n\n" + maliDump);

        String omapDump = "";
        for (String s : new String[]{OMAP_FILE1, OMAP_FILE2}) {
            String fileText = strAsterisksOrFailed(SysInfo.readSystemFile_Str_New(s));
            omapDump += (s + ": " + fileText + "\n\n");
        }
        result += ("\n<<< OMAP Files >>>\n\n" + omapDump);

        String pxaDump = "";
        for (String s : new String[]{PXA_FILE1, PXA_FILE2, PXA_FILE3}) {
            String fileText = strAsterisksOrFailed(SysInfo.readSystemFile_Str_New(s));
            pxaDump += (s + ": " + fileText + "\n\n");
        }
        result += ("\n<<< PXA Files >>>\n\n" + pxaDump);

        String tegraDump = "";
        for (String s : new String[]{TEGRA_FILE1, "/sys/devices/soc0/revision", "/sys/devices/soc0/soc_id"}) {
            String fileText = strAsterisksOrFailed(SysInfo.readSystemFile_Str_New(s));
            tegraDump += (s + ": " + fileText + "\n\n");
        }
        result += ("\n<<< Tegra Files >>>\n\n" + tegraDump);

        //Enumerate all available system temperature sensors exposed via TZ subsystem
        String tzTemps = SysInfo.enumTZTemps_New();
        // Each enumeration section is added only when it returns text; a null or empty result
        // leaves out its heading as well.
        if (tzTemps != null && tzTemps.length() > 0) result += ("\n<<< TZ Temperatures >>>\n\n" + tzTemps);

        //Enumerate all available system temperature sensors exposed via HWMon subsystem
        String hwmonTemps = SysInfo.enumHWMonTemps_New();
        if (hwmonTemps != null && hwmonTemps.length() > 0) result += ("\n<<< HWMon Temperatures >>>\n\n" + hwmonTemps);

        //Enumerate CPU Freq
        String cpuFreq = SysInfo.enumCPUFreqFolders_New();
        if (cpuFreq != null && cpuFreq.length() > 0) result += ("\n<<< CPUFreq >>>\n\n" + cpuFreq);

        //Enumerate GPU DevFreq
        String devFreq = SysInfo.enumDevFreqFolders_New();
        if (devFreq != null && devFreq.length() > 0) result += ("\n<<< DevFreq >>>\n\n" + devFreq);

        //Obtain /proc/mtkdev - info on devices from MediaTek
        String mtkDev = SysInfo.readSystemFile_Str_New("/proc/mtkdev");
        // The MediaTek device file is optional; a missing file adds nothing.
        if ((mtkDev != null) && (mtkDev.length() > 0)) result += ("\n<<< /proc/mtkdev >>>\n\n" + mtkDev);

        // Battery files, including inline chg_temp and usb_temp paths, are dumped the same way as
        // the GPU files, one "path: text" pair per entry.
        String battDump = "";
        for (String s : new String[]{
                BATT_FILE01, BATT_FILE02, BATT_FILE03, BATT_FILE04, BATT_FILE05, BATT_FILE06, BATT_FILE07,
                BATT_FILE08, BATT_FILE09, BATT_FILE10, "/sys/class/power_supply/battery/chg_temp",
                BATT_FILE11, BATT_FILE12, "/sys/class/power_supply/battery/usb_temp", BATT_FILE13
        }) {
            String fileText = strAsterisksOrFailed(SysInfo.readSystemFile_Str_New(s));
            battDump += (s + ": " + fileText + "\n\n");
        }
        result += ("\n<<< Battery Files >>>\n\n" + battDump);

        //Extract some info on TelephonyManager methods
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // A null telephony service, for example on a device without telephony, skips the section
        // and SysInfo is not called.
        String tmInfo = (tm != null) ? SysInfo.enumTelephonyManagerMethodNames_New(tm) : null;
        if ((tmInfo != null) && (tmInfo.length() > 0)) result += ("\n<<< TelephonyManager Method Names >>>\n\n" + tmInfo);

        //Extract some info on EthernetManager methods
        String emInfo = SysInfo.enumEthernetManagerMethodNames_New();
        if ((emInfo != null) && (emInfo.length() > 0)) result += ("\n<<< EthernetManager Method Names >>>\n\n" + emInfo);

        //Extract some info on EthernetDevInfo methods
        emInfo = SysInfo.enumEthernetDevInfoMethodNames_New();
        if ((emInfo != null) && (emInfo.length() > 0)) result += ("\n<<< EthernetDevInfo Method Names >>>\n\n" + emInfo);

        //Append a comment line
        result += ("\n<<< Comment >>>\n\nEnter your comment here:\n\n");
        // The report always ends with an editable comment prompt for the person sending it.
        return result;
    }//generateReport

    /**
     * Builds a report and opens an e-mail chooser with it as the body. A non-empty address selects
     * the verbose report; an empty one gives the short report. A null activity does nothing.
     */
    public static void sendReportInEmail(String emailaddr, String title, Activity activity, boolean unlocked) {
        if (activity != null) {
            // A null list is enough here because generateReport uses its own local list and never
            // touches MyItemList.
            InfoPage page = new InfoPage(null);
            if (page != null) {
                String report;

                String TAG = "sendReportInEmail";
                // The indeterminate dialog is shown before the blocking generateReport call and
                // cancelled right after it returns.
                ProgressDialog progress = ProgressDialog.show(activity, "Creating report", "Please wait...", true);
                // emailaddr is assumed non-null, because isEmpty() is called on it directly.
                report = page.generateReport(!emailaddr.isEmpty(), activity, unlocked);
                if (progress != null) progress.cancel();

                Intent mailIntent = new Intent(Intent.ACTION_SEND);
                if (mailIntent != null) {
                    Log.d(TAG, "*** 1 ***");
                    // The message/rfc822 type narrows the chooser to apps that handle e-mail.
                    mailIntent.setType("message/rfc822");
                    // EXTRA_EMAIL expects an array, so the single address is wrapped; an empty
                    // address still goes in as one empty entry.
                    mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailaddr});
                    mailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                    Log.d(TAG, "*** 2 ***");
                    mailIntent.putExtra(Intent.EXTRA_TEXT, report);
                    Log.d(TAG, "*** 3 ***");
                    try {
                        // The chooser lets the user pick an app every time, rather than a saved
                        // default.
                        Intent chooserIntent = Intent.createChooser(mailIntent, "Sending e-mail...");
                        activity.startActivity(chooserIntent);
                    } catch (ActivityNotFoundException ex) {
                        // ActivityNotFoundException means no app could take the intent; the user
                        // gets a toast and no report is sent.
                        Toast.makeText(activity, "There are no e-mail clients installed.", Toast.LENGTH_LONG).show();
                    }
                }//if mail intent
            }//if page
        }//if activity
    }//sendReportInEmail

    /**
     * Inner (non-static) class, so each row is created through an InfoPage instance; the fields
     * are public and are changed in place by code that finds rows with pFindItem.
     */
    public class ListItem {//Class used for all data list items. ! sensor might be null !
        public String field;
        public String value;
        public int id;// Item ID
        public int row;
        public Sensor sensor;
        /**
         * Always null after construction; nothing in this class sets it.
         */
        public Drawable icon;

        /**
         * Takes the values as given; field is later used by reportPage without a null check, and
         * sensor may be null.
         */
        public ListItem(String aField, String aValue, int aId, int aRow, Sensor aSensor) {
            icon = null;
            field = aField;
            value = aValue;
            id = aId;
            row = aRow;
            sensor = aSensor;
        }
    }//ListItem
}//InfoPage
