/*
 * Stand-in for JPush's TagAliasCallback (cn.jpush.android.api): the push SDK is a device service that no
 * registry serves in Android form, so this small replacement lets the app's code run.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
