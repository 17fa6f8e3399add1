/*
 * Stand-in for JPush's JPushInterface (cn.jpush.android.api). The served io.github.jpush:jiguang-sdk is the
 * server-side REST client and lacks these members, and a push service is a device service that is not rebuilt
 * here: this plain replacement answers the alias callback on the main thread (0 = set, 6001 = not initialised).
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public final class JPushInterface {

    private static boolean initialized;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static void setAliasAndTags(Context context, final String newAlias, final Set<String> newTags,
                                       final TagAliasCallback callback) {
        if (callback != null) {
            // Only calls back: unlike JPush, this stub registers no alias or tags with any push
            // service.
            new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(initialized ? 0 : 6001, newAlias, newTags));
        }
    }
}
