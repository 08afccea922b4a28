package com.velrono.android.loader;

/**
 * Base of the settings a loader takes for one kind of loaded value.
 */
public abstract class Property<T> {
}
