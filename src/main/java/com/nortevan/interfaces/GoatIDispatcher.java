/*
 * Marker base type for response listeners; it declares no methods.
 */
package com.nortevan.interfaces;

public interface GoatIDispatcher<T> {
}
