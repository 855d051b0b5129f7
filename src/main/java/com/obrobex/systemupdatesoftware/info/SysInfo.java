/*
 * Collects device facts for the info pages as static helpers. Most readers return null, 0, -1 or a
 * default instead of throwing when a property, file or API is absent. System properties come
 * through reflection in getSystemProperty, and file text comes through readSystemFile_Str_New,
 * which the cpuinfo, sysfs number, thermal, mount and folder readers build on. Memory, battery and
 * device type come from platform services. The class keeps no state beyond its constant tables.
 */
package com.obrobex.systemupdatesoftware.info;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileReader;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.TreeSet;

/**
 * Static helpers that read device, memory, CPU, GPU and battery details from the Android APIs,
 * system properties and sysfs/procfs files.
 */
public class SysInfo {
    // RAM type codes for decodeRAMType; index = code, 0 = unknown
    private static final String[] RAM_TYPES = {"", "LPDDR", "LPDDR2", "LPDDR3", "LPDDR4", "LPDDR4X", "LPDDR5", "LPDDR5X", "DDR3", "DDR4", "DDR5"};
    // Names for release 10 and up, as in Build.VERSION_CODES
    private static final String[] RELEASES_10UP = {"Q", "R", "S", "Tiramisu", "Upside Down Cake", "Vanilla Ice Cream", "Baklava"};
    /**
     * Base folder of the kgsl GPU entries read by the three GPU helpers below.
     */
    private static final String KGSL = "/sys/class/kgsl/kgsl-3d0/";

    /**
     * Battery values taken from the sticky ACTION_BATTERY_CHANGED intent and BatteryManager.
     */
    public static class BatteryInfo {
        /**
         * BatteryManager.EXTRA_PLUGGED value; 0 when the intent has none, which is also the
         * unplugged value.
         */
        public int powerSource;
        /**
         * Level as a percentage string such as "45 %"; stays empty when level or scale is missing.
         */
        public String level = "";
        public int status;
        public String chargeRate_Str;
        /**
         * Mean of the current samples in microamperes; set only when withRate is requested and the
         * sample sum is non-zero.
         */
        public int chargeRate_uA;
        /**
         * Last sample read; stays MIN_VALUE when not requested, below Lollipop, or when the
         * property is unsupported.
         */
        public int chargeRate_uA_Raw = Integer.MIN_VALUE;
    }

    // Reads a system property through the hidden SystemProperties class; null when empty or absent
    static String getSystemProperty(String key)
    {
        try
        {
            // get is static, so invoke takes null as its target; any failure, including the class
            // being absent, is caught and gives null.
            String s = (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
            // Whitespace-only values count as absent, so callers can fall back with a plain null
            // check, as getSoCModel_Str_New does.
            return ((s != null) && (s.trim().length() > 0)) ? s.trim() : null;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    // Value of the first "key : value" line of /proc/cpuinfo, or null
    static String getCPUInfoValue(String key)
    {
        String text = readSystemFile_Str_New("/proc/cpuinfo");
        if (text == null) return null;
        for (String line : text.split("\n"))
        {
            int pos = line.indexOf(':');
            // Requiring pos > 0 skips lines without a key; keys compare case-insensitively after
            // trimming, so "Hardware\t: abc" matches "hardware" and returns "abc".
            if ((pos > 0) && line.substring(0, pos).trim().equalsIgnoreCase(key))
            {
                String value = line.substring(pos + 1).trim();
                // A matching key with an empty value returns null at once rather than looking at
                // later lines.
                return (value.length() > 0) ? value : null;
            }
        }
        return null;
    }

    // Leading number of a sysfs file, or def when missing or not a number
    private static long readSysLong(String path, long def)
    {
        String s = readSystemFile_Str_New(path);
        try
        {
            // Only the leading digits are parsed: "300000000 extra" gives 300000000. A missing
            // file (null), or text starting with a non-digit, which leaves an empty first token,
            // throws and returns def.
            return Long.parseLong(s.split("[^0-9]")[0]);
        }
        catch (Exception e)
        {
            return def;
        }
    }

    public static String build_Manufacturer()
    {
        return Build.MANUFACTURER;
    }

    public static String build_Hardware()
    {
        return Build.HARDWARE;
    }

    public static String build_Unknown()
    {
        return Build.UNKNOWN;
    }

    public static String getDeviceModel()
    {
        String model = (Build.MODEL != null) ? Build.MODEL : "";
        String man = Build.MANUFACTURER;
        // Prefix the manufacturer unless the model already starts with it
        if ((man == null) || man.equals(Build.UNKNOWN) || model.toLowerCase(Locale.ENGLISH).startsWith(man.toLowerCase(Locale.ENGLISH)))
            return model;
        return (man + " " + model).trim();
    }

    public static String getDeviceCodename()
    {
        return getSystemProperty("ro.build.product");
    }

    /**
     * Device type code as used by the system page: 1 phone, 2 phone/tablet, 3 phablet, 4 tablet,
     * 5 watch, 6 square watch, 7 round watch, 8 TV, 12 SBC, 13 PC; 0 when unknown. Codes 9 to 11
     * are never returned. Screens by smallest width: below 480 dp phone, below 600 dp phablet,
     * below 720 dp with telephony phone/tablet, else tablet.
     */
    public static int getDeviceType(Context context)
    {
        Configuration conf = context.getResources().getConfiguration();
        // UI mode is checked before screen size, so a TV or watch is never classed by its width.
        switch (conf.uiMode & Configuration.UI_MODE_TYPE_MASK)
        {
            case Configuration.UI_MODE_TYPE_WATCH:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return 5;
                // isScreenRound exists only from Marshmallow on, so older watches get the plain
                // code 5.
                return conf.isScreenRound() ? 7 : 6;
            case Configuration.UI_MODE_TYPE_TELEVISION:
                return 8;
            case Configuration.UI_MODE_TYPE_APPLIANCE:
                return 12;
        }
        PackageManager pm = context.getPackageManager();
        // The PC feature is checked before width, so a large-screen PC is 13 rather than 4.
        if (pm.hasSystemFeature("android.hardware.type.pc")) return 13;
        int sw = conf.smallestScreenWidthDp;
        // smallestScreenWidthDp is 0 when undefined, which yields code 0.
        if (sw <= 0) return 0;
        if (sw < 480) return 1;
        if (sw < 600) return 3;
        // Example: 411 dp gives 1, 540 dp gives 3, 600 dp gives 2 with telephony and 4 without it,
        // and 800 dp gives 4.
        if ((sw < 720) && pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) return 2;
        return 4;
    }

    public static String getBuildPropPlatform()
    {
        return getSystemProperty("ro.board.platform");
    }

    public static String getRILSerialNumber()
    {
        return getSystemProperty("ril.serialnumber");
    }

    // Code name for a release string such as "4.4.2" or "10"; null when unknown
    public static String decodeAndroidRelease_New(String release)
    {
        int major, minor;
        try
        {
            // Splitting on runs of non-digits turns "4.4.2" into 4, 4 and 2; an empty or
            // non-numeric release makes parsing fail and returns null.
            String[] parts = release.split("[^0-9]+");
            major = Integer.parseInt(parts[0]);
            minor = (parts.length > 1) ? Integer.parseInt(parts[1]) : 0;
        }
        catch (Exception e)
        {
            return null;
        }
        switch (major)
        {
            case 1: return (minor == 5) ? "Cupcake" : (minor == 6) ? "Donut" : null;
            case 2: return (minor < 2) ? "Eclair" : (minor == 2) ? "Froyo" : "Gingerbread";
            case 3: return "Honeycomb";
            // With 4.4.2 the minor 4 fails "< 4" and gives KitKat; 4.1 to 4.3 are Jelly Bean.
            case 4: return (minor == 0) ? "Ice Cream Sandwich" : (minor < 4) ? "Jelly Bean" : "KitKat";
            case 5: return "Lollipop";
            case 6: return "Marshmallow";
            case 7: return "Nougat";
            case 8: return "Oreo";
            case 9: return "Pie";
            // Majors from 10 up index RELEASES_10UP at major - 10, so "14" gives "Upside Down
            // Cake", while 17 and above, or 0, give null.
            default: return ((major >= 10) && (major < 10 + RELEASES_10UP.length)) ? RELEASES_10UP[major - 10] : null;
        }
    }

    public static boolean isAndroidEmulator()
    {
        String fp = Build.FINGERPRINT, hw = Build.HARDWARE, model = Build.MODEL, product = Build.PRODUCT;
        // Any one of these fingerprint, hardware, model or product markers is enough to report an
        // emulator.
        return fp.startsWith("generic") || fp.contains("emulator") || hw.contains("goldfish") || hw.contains("ranchu")
                || model.contains("Emulator") || model.contains("Android SDK built for") || product.contains("sdk");
    }

    public static boolean checkRootedDevice(Activity activity)
    {
        // A build signed with test keys counts as rooted without checking files.
        if ((Build.TAGS != null) && Build.TAGS.contains("test-keys")) return true;
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sbin/", "/vendor/bin/", "/su/bin/", "/data/local/bin/", "/data/local/xbin/"})
        {
            // Only existence is tested; the first su file found in any listed folder answers true.
            if (new File(dir + "su").exists()) return true;
        }
        return false;
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context)
    {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mi);
        return mi;
    }

    public static long getTotalMemoryMB(Context context)
    {
        // totalMem is in bytes and integer division drops the remainder, so 3000000000 bytes gives
        // 2861 MB.
        return getMemoryInfo(context).totalMem / (1024 * 1024);
    }

    public static long getAvailMemoryMB(Context context)
    {
        return getMemoryInfo(context).availMem / (1024 * 1024);
    }

    // Rounds up to a module size: 256 MB steps below 1 GB, 512 MB below 4 GB, else 1 GB
    public static int getInstalledRAM_MB(long totalMB)
    {
        // Zero or negative input returns 0, so callers can test for a result above 0.
        if (totalMB <= 0) return 0;
        long unit = (totalMB < 1024) ? 256 : (totalMB < 4096) ? 512 : 1024;
        // Integer ceiling, then scaling: 2800 MB uses 512 steps, (2800 + 511) / 512 = 6, giving
        // 3072; 900 MB uses 256 steps and gives 1024; 5000 MB uses 1024 steps and gives 5120.
        return (int) ((totalMB + unit - 1) / unit * unit);
    }

    // 1 LPDDR, 2 LPDDR2, 3 LPDDR3, 4 LPDDR4, 5 LPDDR4X, 6 LPDDR5, 7 LPDDR5X, 8 DDR3, 9 DDR4, 10 DDR5
    public static String decodeRAMType(int type)
    {
        // Codes outside 1 to 10 give "" instead of an index error.
        return ((type > 0) && (type < RAM_TYPES.length)) ? RAM_TYPES[type] : "";
    }

    public static String getSoCModel_Str_New()
    {
        String s = getSystemProperty("ro.soc.model");
        if (s == null) s = getSystemProperty("ro.board.platform");
        // Falls back from ro.soc.model to ro.board.platform to the cpuinfo Hardware line; null
        // when all three are missing.
        return (s != null) ? s : getCPUInfoValue("Hardware");
    }

    public static String getCPUCoreArchitecture_Str_New()
    {
        return System.getProperty("os.arch");
    }

    public static int getCPUCoreCount()
    {
        // "possible" holds a range such as "0-7"
        String s = readSystemFile_Str_New("/sys/devices/system/cpu/possible");
        try
        {
            // "0-7" gives 7 + 1 = 8; a lone "0" has no dash, lastIndexOf returns -1 and the whole
            // string gives 1. A missing file throws and falls back to the processor count the
            // runtime reports.
            return Integer.parseInt(s.substring(s.lastIndexOf('-') + 1)) + 1;
        }
        catch (Exception e)
        {
            return Runtime.getRuntime().availableProcessors();
        }
    }

    public static long[] getGPUClockRange_MHz()
    {
        long min = readSysLong(KGSL + "devfreq/min_freq", -1);
        long max = readSysLong(KGSL + "devfreq/max_freq", -1);
        // Both files hold Hz; a missing file reads as -1 and returns null, and a max of 0 also
        // counts as unavailable.
        if ((min < 0) || (max <= 0)) return null;
        // Integer division to MHz: 585000000 Hz gives 585.
        return new long[]{min / 1000000, max / 1000000};
    }

    public static Long getCurrentGPUClock_MHz()
    {
        // A missing gpuclk file reads as 0 and so gives 0 MHz.
        return readSysLong(KGSL + "gpuclk", 0) / 1000000;
    }

    public static int getGPUUtilization()
    {
        return (int) readSysLong(KGSL + "gpu_busy_percentage", -1);
    }

    // CPUID leaves 0 and 1 via /dev/cpu/0/cpuid (x86 only); null when not readable
    public static String dumpCPUIDRegisters()
    {
        try (RandomAccessFile f = new RandomAccessFile("/dev/cpu/0/cpuid", "r"))
        {
            String result = "";
            for (int leaf = 0; leaf < 2; leaf++)
            {
                f.seek(leaf);
                // RandomAccessFile.readInt reads big-endian, so reverseBytes gives each 32-bit
                // word in little-endian order; each line holds the leaf and then four words in
                // hex.
                result += String.format("%08X: %08X %08X %08X %08X\n", leaf, Integer.reverseBytes(f.readInt()),
                        Integer.reverseBytes(f.readInt()), Integer.reverseBytes(f.readInt()), Integer.reverseBytes(f.readInt()));
            }
            return result;
        }
        catch (Exception e)
        {
            // Any failure, such as a missing device file, yields null.
            return null;
        }
    }

    /**
     * Reads the sticky battery intent. The current is averaged over samples readings of
     * BATTERY_PROPERTY_CURRENT_NOW; withRate fills the charge rate fields, withRaw the raw one.
     */
    public static BatteryInfo getBatteryInfo(Activity activity, int samples, boolean withRate, boolean withRaw)
    {
        // A null receiver returns the current sticky battery intent without registering anything;
        // null means none is available.
        Intent intent = activity.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent == null) return null;
        BatteryInfo info = new BatteryInfo();
        info.powerSource = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        info.status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // level * 100 / scale uses integers: level 3 of scale 5 gives "60 %".
        if ((level >= 0) && (scale > 0)) info.level = (level * 100 / scale) + " %";

        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && (withRate || withRaw))
        {
            BatteryManager bm = (BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE);
            long sum = 0;
            int count = 0, raw = Integer.MIN_VALUE;
            // Math.max makes at least one read even when samples is 0 or negative.
            for (int i = 0; i < Math.max(samples, 1); i++)
            {
                raw = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
                // MIN_VALUE means the property is unsupported; reading stops, and that value is
                // what withRaw records.
                if (raw == Integer.MIN_VALUE) break;
                sum += raw;
                count++;
            }
            if (withRaw) info.chargeRate_uA_Raw = raw;
            // 0 also means not supported before API 28
            if (withRate && (count > 0) && (sum != 0))
            {
                // The average is in µA; the string is in mA with one decimal, so -350000 gives
                // "-350.0".
                info.chargeRate_uA = (int) (sum / count);
                info.chargeRate_Str = String.format(Locale.ENGLISH, "%.1f", info.chargeRate_uA / 1000.0f);
            }
        }
        return info;
    }

    // Trimmed text of a file, or null when missing or unreadable
    public static String readSystemFile_Str_New(String path)
    {
        // try-with-resources closes the reader on every path; a missing file or any read error
        // becomes null.
        try (FileReader reader = new FileReader(path))
        {
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[4096];
            int n;
            while ((n = reader.read(buf)) > 0) sb.append(buf, 0, n);
            // Trimming drops surrounding whitespace and newlines, so single-value files can be
            // parsed directly.
            return sb.toString().trim();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Sorted entries of dir, one per line, keeping those whose upper-cased name contains one of
     * the non-null filters (all when none is given or every filter is null); null when dir can't
     * be read.
     */
    public static String enumDirContent(String dir, String... filters)
    {
        String[] names = new File(dir).list();
        if (names == null) return null;
        Arrays.sort(names);
        boolean all = true;
        // Passing no filters, or only nulls as listFolders does, leaves all true and lists every
        // entry.
        for (String f : filters) if (f != null) all = false;
        StringBuilder sb = new StringBuilder();
        for (String name : names)
        {
            boolean keep = all;
            String upper = name.toUpperCase(Locale.ENGLISH);
            // Filters are matched against the upper-cased name, so a filter with lower-case
            // letters never matches.
            for (String f : filters) if ((f != null) && upper.contains(f)) keep = true;
            if (keep) sb.append(name).append('\n');
        }
        return sb.toString();
    }

    // Mount points from /proc/mounts that look like SD cards or shared storage
    public static ArrayList<String> getSDCardMountPoints()
    {
        ArrayList<String> list = new ArrayList<String>();
        String text = readSystemFile_Str_New("/proc/mounts");
        if (text == null) return list;
        for (String line : text.split("\n"))
        {
            // /proc/mounts fields are device, mount point and type, then options; lines with fewer
            // than three fields are skipped.
            String[] p = line.trim().split("\\s+");
            if (p.length < 3) continue;
            String type = p[2];
            boolean match = p[1].contains("sdcard") || type.contains("fat") || type.startsWith("fuse") || type.equals("sdcardfs");
            // Each mount point is added once, even when it appears on several lines.
            if (match && !list.contains(p[1])) list.add(p[1]);
        }
        return list;
    }

    // Lines "thermal_zoneN (type): temp" for each thermal zone; null when none
    public static String enumTZTemps_New()
    {
        StringBuilder sb = new StringBuilder();
        // Zones are probed from 0 upward and the loop stops at the first missing number, so a gap
        // ends the list; a missing type or temp file shows as "null".
        for (int i = 0; new File("/sys/class/thermal/thermal_zone" + i).exists(); i++)
        {
            String dir = "/sys/class/thermal/thermal_zone" + i + "/";
            sb.append("thermal_zone").append(i).append(" (").append(readSystemFile_Str_New(dir + "type")).append("): ")
                    .append(readSystemFile_Str_New(dir + "temp")).append('\n');
        }
        return (sb.length() > 0) ? sb.toString() : null;
    }

    // Lines "hwmonN (name) tempX_input: value" for each hwmon sensor; null when none
    public static String enumHWMonTemps_New()
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; new File("/sys/class/hwmon/hwmon" + i).exists(); i++)
        {
            String dir = "/sys/class/hwmon/hwmon" + i + "/";
            String name = readSystemFile_Str_New(dir + "name");
            String[] files = new File(dir).list();
            // A hwmon folder whose listing fails is skipped, and the scan goes on with the next
            // number.
            if (files == null) continue;
            Arrays.sort(files);
            for (String f : files)
            {
                // Only tempN_input files are listed, in string order, so temp10_input comes before
                // temp2_input.
                if (f.startsWith("temp") && f.endsWith("_input"))
                    sb.append("hwmon").append(i).append(" (").append(name).append(") ").append(f).append(": ")
                            .append(readSystemFile_Str_New(dir + f)).append('\n');
            }
        }
        return (sb.length() > 0) ? sb.toString() : null;
    }

    // Each readable folder as "path:" followed by its entries; null when none
    private static String listFolders(ArrayList<String> dirs)
    {
        StringBuilder sb = new StringBuilder();
        for (String dir : dirs)
        {
            // Null filters make enumDirContent list every entry; a folder that can't be read
            // returns null and is left out.
            String content = enumDirContent(dir, null, null, null, null, null, null, null, null, null);
            if (content != null) sb.append(dir).append(":\n").append(content).append('\n');
        }
        return (sb.length() > 0) ? sb.toString() : null;
    }

    public static String enumCPUFreqFolders_New()
    {
        ArrayList<String> dirs = new ArrayList<String>();
        // CPU folders are counted from cpu0 until the first missing number; CPUs without a cpufreq
        // folder drop out in listFolders.
        for (int i = 0; new File("/sys/devices/system/cpu/cpu" + i).exists(); i++)
            dirs.add("/sys/devices/system/cpu/cpu" + i + "/cpufreq");
        return listFolders(dirs);
    }

    public static String enumDevFreqFolders_New()
    {
        ArrayList<String> dirs = new ArrayList<String>();
        String[] names = new File("/sys/class/devfreq").list();
        // Null when /sys/class/devfreq can't be listed; an empty folder gives null from
        // listFolders.
        if (names == null) return null;
        Arrays.sort(names);
        for (String name : names) dirs.add("/sys/class/devfreq/" + name);
        return listFolders(dirs);
    }

    // Sorted declared method names of a class, one per line; null when the class is absent
    private static String enumMethodNames(String className)
    {
        try
        {
            TreeSet<String> names = new TreeSet<String>();
            // The TreeSet sorts the names and merges overloads, so each name appears once.
            for (Method m : Class.forName(className).getDeclaredMethods()) names.add(m.getName());
            StringBuilder sb = new StringBuilder();
            for (String name : names) sb.append(name).append('\n');
            return sb.toString();
        }
        catch (Throwable e)
        {
            // Catching Throwable also turns errors raised while loading the class, not only
            // exceptions, into null.
            return null;
        }
    }

    public static String enumTelephonyManagerMethodNames_New(TelephonyManager tm)
    {
        // Uses the runtime class of the given manager, which may be a subclass of
        // TelephonyManager.
        return enumMethodNames(tm.getClass().getName());
    }

    public static String enumEthernetManagerMethodNames_New()
    {
        return enumMethodNames("android.net.EthernetManager");
    }

    public static String enumEthernetDevInfoMethodNames_New()
    {
        return enumMethodNames("android.net.ethernet.EthernetDevInfo");
    }

    public static void openWebBrowser(Context context, String url)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, otherwise the platform throws.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
