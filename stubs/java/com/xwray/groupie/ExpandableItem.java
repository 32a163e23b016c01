// Stand-in for the com.xwray.groupie library (not served by any registry here), written from this app's calls to it.
package com.xwray.groupie;

/**
 * A header that an ExpandableGroup hands itself to, so the header can toggle it.
 */
public interface ExpandableItem {
    void setExpandableGroup(ExpandableGroup onToggleListener);
}
