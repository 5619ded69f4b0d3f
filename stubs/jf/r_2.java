// Stand-in for the playback engine's utilities (old ExoPlayer-v1-style fork): k(...) makes the
// HTTP user agent from the app's version.
package jf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class r_2 {
    private r_2() {
    }

    public static String k(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
