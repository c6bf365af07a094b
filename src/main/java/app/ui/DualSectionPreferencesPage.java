/*
 * Options page showing two sections of a NotificationPreferencesFacade model, the notifications
 * page and the store, each added as an item; saving delegates to the facade.
 */
package app.ui;

import org.eclipse.swt.widgets.Composite;

public class DualSectionPreferencesPage extends OptionsPage {
    public DualSectionPreferencesPage(Composite composite, PreferencesPage page) {
        super(composite, page);
    }

    @Override
    public void buildContent(Composite composite) {
        addItem(((NotificationPreferencesFacade) getModel())
                .getNotificationsPage());
        addItem(((NotificationPreferencesFacade) getModel()).getStore());
    }

    @Override
    public void save() throws ErrorEvent, InterruptedException {
        ((NotificationPreferencesFacade) getModel()).save();
    }
}
