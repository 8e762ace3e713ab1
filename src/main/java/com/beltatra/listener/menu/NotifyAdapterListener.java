/*
 * Asks the implementer to refresh the list adapter it holds.
 */
package com.beltatra.listener.menu;

public interface NotifyAdapterListener {
    void notifyAdapterChanged();
}
