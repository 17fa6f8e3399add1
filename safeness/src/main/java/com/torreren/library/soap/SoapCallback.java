/*
 * Base for the answer handlers that SoapNetworkClient calls; only onFailure and
 * onSuccess(JSONObject) must be written.
 */
package com.torreren.library.soap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answer of one service call, always delivered on the main thread. A failure (transport error or
 * a code other than "001") comes to onFailure; an object to onSuccess(code, object), which passes
 * it to onSuccess(object); a text to onSuccess(code, object) as {"data": text}; an array to
 * onSuccess(array); no data to responseEmpty().
 */
public abstract class SoapCallback {

    public abstract void onFailure(String code, String message);

    public abstract void onSuccess(JSONObject data);

    /**
     * Subclasses that need the success code override this; otherwise objects and wrapped texts
     * reach onSuccess(JSONObject).
     */
    public void onSuccess(String code, JSONObject data) {
        onSuccess(data);
    }

    /**
     * Arrays and empty answers are dropped unless this method and responseEmpty are overridden.
     */
    public void onSuccess(JSONArray data) {
    }

    public void responseEmpty() {
    }
}
