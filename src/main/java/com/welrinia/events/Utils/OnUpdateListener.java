/*
 * Single-method callback; its boxed Boolean argument can be null, unlike a primitive boolean.
 */
package com.welrinia.events.Utils;

public interface OnUpdateListener {
    public void onUpdate(Boolean update);
}
