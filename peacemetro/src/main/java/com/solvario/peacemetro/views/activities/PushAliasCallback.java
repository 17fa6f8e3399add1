/*
 * JPush reports here whether setting MainActivity's alias and tags worked. The outcome is only
 * written to the debug log with the activity's class name, the alias and the response code; tags
 * are ignored.
 */
package com.solvario.peacemetro.views.activities;

import android.util.Log;

import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

/** MainActivity's JPush alias callback: logs whether the alias and tags were set. */
final class PushAliasCallback implements TagAliasCallback {
    private final MainActivity activity;

    PushAliasCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void gotResult(int responseCode, String alias, Set<String> tags) {
        Log.d("123", activity.getClass().getSimpleName() + " jpush alias " + alias + " result " + responseCode);
    }
}
