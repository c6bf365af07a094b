/*
 * View for the sync overview that can refresh its content and its buttons.
 */
package app.ui;

public interface SyncOverviewView extends HeaderListener {

    public void refreshView();

    public void refreshButtons();
}
