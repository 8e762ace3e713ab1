/*
 * Marker interface with no methods, used only as a type.
 */
package com.beltatra.interfaces;

public interface ListItem {
}
