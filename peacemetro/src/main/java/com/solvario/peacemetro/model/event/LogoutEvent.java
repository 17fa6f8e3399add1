package com.solvario.peacemetro.model.event;

/** Posted when the volunteer logs out. */
public class LogoutEvent {
}
