package com.solvario.peacemetro.model.event;

/** Posted when an exchange is done, so the screens of that exchange close. */
public class CloseActivityEvent {
}
