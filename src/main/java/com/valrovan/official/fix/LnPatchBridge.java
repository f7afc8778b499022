/*
 * Holds process-wide static values for package name, version, Resources and code path, plus a flag
 * read by hasPatch. setTo overwrites all five at once. Until then, or for any of them left null,
 * the getters take the value from the Context they are given and cache it, while version stays ""
 * and hasPatch stays false.
 */
package com.valrovan.official.fix;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 加载补丁类
 */
public class LnPatchBridge {
    protected static boolean hasPatch = false;
    protected static String packageName;
    protected static String version = "";
    protected static Resources resources;
    protected static String codePath;

    public static boolean hasPatch() {
        return hasPatch;
    }

    public static String getVersion() {
        return version;
    }

    public static Resources getResources(Context context) {
        // Built once from the context's assets with copies of its display metrics and
        // configuration, so the context's own objects are not shared; once cached, the context
        // passed to later calls is ignored.
        if (resources == null) {
            Resources res = context.getResources();
            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setTo(res.getDisplayMetrics());
            Configuration config = new Configuration(res.getConfiguration());
            resources = new Resources(res.getAssets(), metrics, config);
        }
        return resources;
    }

    public static String getPackageName(Context context) {
        if (packageName == null) {
            packageName = context.getPackageName();
        }
        return packageName;
    }

    public static String getCodePath(Context context) {
        if (codePath == null) {
            codePath = context.getPackageCodePath();
        }
        return codePath;
    }

    public static void setTo(String packag, String ver, Resources res, boolean hp, String cp) {
        packageName = packag;
        version = ver;
        resources = res;
        hasPatch = hp;
        codePath = cp;
    }
}
