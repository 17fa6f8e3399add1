package com.torreren.safeness.widget.dialog.listener;

import com.torreren.safeness.model.home.CarriageServiceModel;

/** The route picked in the route dialog. */
public interface OnRouteSelectedListener {
    void onRouteSelected(CarriageServiceModel model);
}
