package com.torreren.library.base;

import java.io.Serializable;

/**
 * Base of the value objects: Serializable, so they can travel in intents and bundles.
 */
public class BaseModel implements Serializable {
}
