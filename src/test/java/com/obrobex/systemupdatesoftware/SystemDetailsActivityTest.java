/*
 * Checks the rows SystemDetailsActivity lists, plus two SysInfo file helpers. rows() builds the
 * activity from an intent and collects its list as a label-to-value map. setMemMB feeds megabyte
 * figures to the shadow ActivityManager before each build, so the memory rows can be checked for
 * chosen totals. Build fields are faked through ShadowBuild and the screen size through
 * qualifiers. The SysInfo helpers run against temporary files.
 */
package com.obrobex.systemupdatesoftware;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obrobex.systemupdatesoftware.info.SysInfo;
import com.obrobex.systemupdatesoftware.info.SysInfoSingleTon;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SystemDetailsActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Resets the singleton's model field, which would otherwise keep its value into the next test.
     */
    @After public void forgetCachedModel() { SysInfoSingleTon.getInstance().DB_Device_Model = ""; }

    private static void setMemMB(long total, long avail) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // Shifting left by 20 multiplies by 1,048,576 and turns megabytes into bytes: 3000 MB
        // becomes 3,145,728,000 bytes.
        mi.totalMem = total << 20;
        mi.availMem = avail << 20;
        Context c = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
    }

    /**
     * Keys are the rowField texts, so rows with the same label keep only the last value.
     */
    private static Map<String, String> rows(Intent intent) {
        Activity a = Robolectric.buildActivity(SystemDetailsActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.listinfo);
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View r = list.getAdapter().getView(i, null, list);
            m.put(((TextView) r.findViewById(R.id.rowField)).getText().toString(),
                    ((TextView) r.findViewById(R.id.rowValue)).getText().toString());
        }
        return m;
    }

    private static Map<String, String> rowsForMB(long total, long avail) {
        setMemMB(total, avail);
        return rows(null);
    }

    @Test public void drawerOpensDetailsWithDeviceAndMemoryRows() {
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("X9");
        ShadowBuild.setBrand("AcmeBrand");
        ShadowBuild.setBoard("brd7");
        ShadowBuild.setDevice("dev7");
        ShadowBuild.setProduct("prod7");
        setMemMB(3000, 1200);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drawer position 4 starts the details screen.
        a.onNavigationDrawerItemSelected(4);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SystemDetailsActivity.class.getName(), next.getComponent().getClassName());
        Map<String, String> r = rows(next);
        // The device model row joins manufacturer and model with a space.
        assertEquals("Acme X9", r.get("Device Model"));
        assertEquals(Build.MANUFACTURER, r.get("Manufacturer"));
        assertEquals(Build.MODEL, r.get("Model"));
        assertEquals(Build.BRAND, r.get("Brand"));
        assertEquals(Build.BOARD, r.get("Board"));
        assertEquals(Build.DEVICE, r.get("Device"));
        assertEquals(Build.PRODUCT, r.get("Product"));
        // 3000 MB is under the 10240 MB switch, so both memory rows stay in MB.
        assertEquals("3000 MB", r.get("Total Memory"));
        assertEquals("1200 MB", r.get("Available Memory"));
    }

    @Test public void memoryRowsRoundInstalledRamAndSwitchToGbAt10240Mb() {
        // Installed RAM goes up to a standard size: 7700 MB gives 8 GB, 1400 MB gives 1.5 GB and
        // 700 MB gives 768 MB.
        assertEquals("8 GB", rowsForMB(7700, 100).get("Installed RAM"));
        assertEquals("1.5 GB", rowsForMB(1400, 100).get("Installed RAM"));
        assertEquals("768 MB", rowsForMB(700, 100).get("Installed RAM"));
        // At exactly 10240 MB the total turns into GB with two decimals, while 10239 MB, one
        // below, stays in MB.
        Map<String, String> r = rowsForMB(10240, 10239);
        assertEquals("10.00 GB", r.get("Total Memory"));
        assertEquals("10239 MB", r.get("Available Memory"));
    }

    @Test public void deviceTypeFollowsSmallestScreenWidth() {
        // A smallest width of 360 dp counts as a phone and 800 dp as a tablet.
        RuntimeEnvironment.setQualifiers("sw360dp");
        assertEquals("Phone", rowsForMB(4096, 100).get("Device Type"));
        RuntimeEnvironment.setQualifiers("sw800dp");
        assertEquals("Tablet", rowsForMB(4096, 100).get("Device Type"));
    }

    @Test public void enumDirContentFiltersUpperCasedNames() throws Exception {
        File dir = tmp.newFolder("lib");
        for (String n : new String[]{"libvulkan.so", "libc.so", "libOpenCL.so"}) new File(dir, n).createNewFile();
        String d = dir.getPath();
        // Names are matched upper-cased against the non-null filters and listed in String order,
        // each followed by a newline: OPENCL picks libOpenCL.so and VULKAN picks libvulkan.so.
        assertEquals("libOpenCL.so\nlibvulkan.so\n", SysInfo.enumDirContent(d, "OPENCL", null, null, null, null, null, null, null, "VULKAN"));
        // With every filter null, every file is listed.
        assertEquals("libOpenCL.so\nlibc.so\nlibvulkan.so\n", SysInfo.enumDirContent(d, null, null, null, null, null, null, null, null, null));
        // A missing folder gives null rather than an empty string.
        assertNull(SysInfo.enumDirContent(new File(dir, "missing").getPath(), "VK", null, null, null, null, null, null, null, null));
    }

    @Test public void readSystemFileTrimsTextAndGivesNullWhenMissing() throws Exception {
        File f = tmp.newFile("temp");
        // The leading space and the trailing newline must be trimmed away.
        Files.write(f.toPath(), " 42000\n".getBytes());
        assertEquals("42000", SysInfo.readSystemFile_Str_New(f.getPath()));
        assertNull(SysInfo.readSystemFile_Str_New(new File(tmp.getRoot(), "nope").getPath()));
    }
}
