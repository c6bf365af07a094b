/*
 * Callbacks the status cache sends for one changed path, one updated location, or everything.
 */
package app.ui;

public interface StatusListener2 {
    void onItemChanged(String sopChildPath, LocationProvider lp);
    void onItemUpdated(LocationProvider lp);
    void onAllUpdated();
}
