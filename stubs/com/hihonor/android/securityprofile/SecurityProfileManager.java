/*
 * Stand-in for com.hihonor.android.securityprofile.SecurityProfileManager (the vendor's kernel
 * security-profile service). Package digests are computed from the installed APK; the black-app list
 * is kept in memory; the secure-element policy store is not here and refuses (null).
 */
package com.hihonor.android.securityprofile;

import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SecurityProfileManager {
    private static final SecurityProfileManager INSTANCE = new SecurityProfileManager();
    private static final int OP_SET = 1;
    private static final int OP_ADD = 2;
    private static final int OP_REMOVE = 3;

    private final Set<String> mBlackApps = ConcurrentHashMap.newKeySet();

    public static SecurityProfileManager getDefault() {
        return INSTANCE;
    }

    /** Op 1 replaces the black-app list, 2 adds to it, 3 removes from it. */
    public void updateBlackApp(List<String> packages, int op) {
        if (op == OP_SET) {
            mBlackApps.clear();
        }
        if (packages == null) {
            return;
        }
        if (op == OP_REMOVE) {
            mBlackApps.removeAll(packages);
        } else if (op == OP_SET || op == OP_ADD) {
            mBlackApps.addAll(packages);
        }
    }

    /** The base APK's SHA-256 digest, Base64, under "base64Digest"; null for an unknown package. */
    public Bundle getHwSignedInfo(String packageName, Bundle params) {
        Application app = ActivityThread.currentApplication();
        if (app == null || packageName == null) {
            return null;
        }
        try {
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(packageName, 0);
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            try (InputStream in = new FileInputStream(info.sourceDir)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    digest.update(buffer, 0, n);
                }
            }
            Bundle result = new Bundle();
            result.putString("base64Digest", Base64.encodeToString(digest.digest(), Base64.NO_WRAP));
            return result;
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException | IOException e) {
            return null;
        }
    }

    public Bundle setHwSignedInfoToSEAPP(Bundle bundle) {
        return null;
    }
}
