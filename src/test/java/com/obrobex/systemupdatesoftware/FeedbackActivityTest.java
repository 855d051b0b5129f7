/*
 * Tests of the feedback report and its helpers. setDevice fixes the manufacturer, model and a RIL
 * serial property through Robolectric shadows. One test reaches FeedbackActivity from drawer entry
 * 6 of MainActivity and checks the mail intent inside the chooser: a verbose report with the
 * serial masked. Another builds the short report directly through InfoPage and finds the serial
 * unmasked. The last test checks HelperClass's byte formatting and page titles.
 */
package com.obrobex.systemupdatesoftware;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.obrobex.systemupdatesoftware.info.HelperClass;
import com.obrobex.systemupdatesoftware.info.InfoPage;
import com.obrobex.systemupdatesoftware.info.SysInfoSingleTon;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    /**
     * Resets the model field of the shared singleton after each test, since it outlives a single
     * test and would otherwise carry one test's device into the next.
     */
    @After public void forgetCachedModel() { SysInfoSingleTon.getInstance().DB_Device_Model = ""; }

    private static void setDevice() {
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("X9");
        ShadowSystemProperties.override("ril.serialnumber", "SN-4711");
    }

    /**
     * Cuts from the first occurrence of from up to the next "\n<<< " header, or to the end of the
     * report, and splits the result into lines; "<<< System >>>\nModel: X9\n<<< Comment >>>" gives
     * ["<<< System >>>", "Model: X9"].
     */
    private static List<String> lines(String report, String from) {
        int s = report.indexOf(from), e = report.indexOf("\n<<< ", s + 1);
        return Arrays.asList(report.substring(s, e < 0 ? report.length() : e).split("\n"));
    }

    @Test public void sendMailsVerboseReportToSupport() {
        setDevice();
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.onNavigationDrawerItemSelected(6);
        Intent next = shadowOf(m).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();
        a.findViewById(R.id.btn_send).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{a.getString(R.string.feedback_support_email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The verbose report opens with the summary header and ends with an empty comment prompt
        // for the user.
        assertTrue(text.startsWith("<<< Sysinfo Summary (English) >>>\n"));
        assertTrue(text.endsWith("\n<<< Comment >>>\n\nEnter your comment here:\n\n"));
        List<String> sys = lines(text, "<<< System >>>\n");
        // Build values are read after setDevice, so they hold the shadowed manufacturer and model;
        // the serial must appear only as "< private >", and the raw value must not appear anywhere
        // in the text.
        assertTrue(sys.toString(), sys.containsAll(Arrays.asList("Manufacturer: " + Build.MANUFACTURER, "Model: " + Build.MODEL, "Serial (RIL): < private >")));
        assertFalse(text.contains("SN-4711"));
    }

    @Test public void shortReportIsOnlyTheUnmaskedSystemPage() {
        setDevice();
        Activity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // With these arguments, the report starts at the System page, has no summary or comment
        // sections, and shows the raw serial.
        String text = new InfoPage(null).generateReport(false, a, false);
        assertTrue(text.startsWith("<<< System >>>\n\n"));
        assertFalse(text.contains("<<< Sysinfo Summary") || text.contains("<<< Comment >>>"));
        assertTrue(lines(text, "<<< System >>>").containsAll(Arrays.asList("Model: " + Build.MODEL, "Serial (RIL): SN-4711")));
    }

    @Test public void helperPicksUnitsAndPageTitles() {
        Context c = RuntimeEnvironment.getApplication();
        // 3L << 30 is 3,221,225,472 bytes and gives "3 GB", 5L << 20 is 5,242,880 and gives "5
        // MB", and 2048 gives "2 KB", while 1536 (one and a half KB) stays in bytes.
        assertEquals("3 GB", HelperClass.longBytesToKBMBGB(c, 3L << 30));
        assertEquals("5 MB", HelperClass.longBytesToKBMBGB(c, 5L << 20));
        assertEquals("2 KB", HelperClass.longBytesToKBMBGB(c, 2048L));
        assertEquals("1536 bytes", HelperClass.longBytesToKBMBGB(c, 1536L));
        assertEquals("System", HelperClass.getPageTitle(c, 0));
        // Index 0 maps to "System", and the out-of-range indices -1 and 14 both give null.
        assertNull(HelperClass.getPageTitle(c, -1));
        assertNull(HelperClass.getPageTitle(c, 14));
    }
}
