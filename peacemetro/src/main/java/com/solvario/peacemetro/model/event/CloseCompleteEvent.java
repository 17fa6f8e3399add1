package com.solvario.peacemetro.model.event;

/** Posted when the application form is complete, so its screens close. */
public class CloseCompleteEvent {
}
