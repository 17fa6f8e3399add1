/*
 * Pairs a type string with one optional payload, a name or a Bitmap, chosen by which constructor
 * is used; the unused payload stays null.
 */
package com.solvario.peacemetro.model.event;

import android.graphics.Bitmap;

/** EventBus message between screens: a type ("bitmap", "name", "FinishEvent", "exitLogin"...) with its value. */
public class EventMessage {
    private String type;
    private String name;
    private Bitmap bitmap;

    public EventMessage(String type) {
        this.type = type;
    }

    public EventMessage(String type, String name) {
        this.type = type;
        this.name = name;
    }

    public EventMessage(String type, Bitmap bitmap) {
        this.type = type;
        this.bitmap = bitmap;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns type, not name: for new EventMessage("name", "x") this gives "name", while getName
     * gives "x".
     */
    public String getMessage() {
        return type;
    }

    public String getName() {
        return name;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
