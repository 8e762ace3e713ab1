/*
 * Receives the adapter position of a list item as it expands or collapses.
 */
package com.beltatra.views.expandable;

public interface ExpandCollapseListener {
    void onListItemExpanded(int position);

    void onListItemCollapsed(int position);
}
