package com.solvario.peacemetro.views.controls;

import com.google.gson.Gson;

/**
 * Retrofit 1 converter over Gson: Retrofit's own retrofit.converter.GsonConverter (UTF-8).
 */
public class GsonConverter extends retrofit.converter.GsonConverter {

    public GsonConverter(Gson gson) {
        super(gson);
    }
}
