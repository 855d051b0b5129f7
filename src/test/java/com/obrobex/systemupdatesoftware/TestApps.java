package com.obrobex.systemupdatesoftware;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Installs sample apps into Robolectric's package manager and writes store pages on this machine.
 */
public final class TestApps {
    private TestApps() {
    }

    public static void install(Context context, String packageName, String label, String version, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** Points the store check at a new folder of pages, one per given package and version pair. */
    public static File storePages(String... packageAndVersion) throws IOException {
        // Each call makes a new folder, so pages from an earlier call are no longer reached.
        File dir = Files.createTempDirectory("store").toFile();
        // Arguments come in package and version pairs; an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < packageAndVersion.length; i += 2) {
            // The spaces around the version must be trimmed by the checker.
            String page = "<html><div itemprop=\"softwareVersion\"> " + packageAndVersion[i + 1] + " </div></html>";
            Files.write(new File(dir, packageAndVersion[i] + ".html").toPath(), page.getBytes(StandardCharsets.UTF_8));
        }
        // This JVM-wide property stays set for later tests until the next call. %s takes the
        // package name, giving one file URL per package.
        System.setProperty("updatechecker.store", dir.toURI() + "%s.html");
        return dir;
    }
}
