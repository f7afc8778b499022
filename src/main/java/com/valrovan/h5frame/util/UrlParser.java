package com.valrovan.h5frame.util;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class UrlParser {
    private static final String TAG = UrlParser.class.getSimpleName();

    /**
     * The game URL: base_url from the assets channel.properties, then ln_version.properties,
     * the later winning as in SdkApiAdapter.init. "" when neither holds it.
     */
    public static String parse(Activity activity) {
        Properties p = new Properties();
        try {
            for (String name : new String[]{"channel.properties", "ln_version.properties"}) {
                InputStream is = activity.getAssets().open(name);
                p.load(is);
                is.close();
            }
        } catch (IOException e) {
            Log.d(TAG, "parse: " + e);
        }
        return p.getProperty("base_url", "");
    }
}
