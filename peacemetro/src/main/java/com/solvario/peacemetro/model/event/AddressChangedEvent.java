package com.solvario.peacemetro.model.event;

/** Posted when a delivery address was added, changed or deleted. */
public class AddressChangedEvent {
}
