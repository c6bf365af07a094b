/*
 * Filter settings action. getLabel chooses between the "off" and "on" strings according to
 * isFilterEnabled, and isToggleable reports the opposite of that same value, so the label and the
 * toggle state change together. doAction stops with an ErrorEvent when the current root is
 * restricted. showFilterSettings is a separate static helper that shows a confirmation dialog.
 */
package app.ui;

import org.eclipse.swt.widgets.Shell;

/**
 * Filter settings action.
 * 
 */
public class FilterSettingsAction extends Action2 {

    @Override
    public Action2 initFacadeOnly(final MainFacade facade, final ViewState parent) {
        return super.initFacade(facade, ActionSet.TOOLS_FILTER_SETTINGS, parent);
    }

    @Override
    public String getLabel() {
        // Because isFilterEnabled returns false, the "on" string is shown and isToggleable returns
        // true.
        return isFilterEnabled() ? Messages2.getString("ToolsFilterSettingsAction.off") : Messages2.getString("ToolsFilterSettingsAction.on"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    private boolean isFilterEnabled() {

            return false;

    }

    /** {@inheritDoc} */
    @Override
    public void doAction(final Selection selected, final int selFlags) throws ErrorEvent, ItemException {
        if (ItemManager.getCurrentRoot().isRestricted())
            throw new ErrorEvent(Messages2.getString("Error.ToolsFilterSettingsAction.18")); //$NON-NLS-1$

        throw new AppRuntimeException2();
    }

    public static final boolean showFilterSettings(final Shell shell) {
        final String title = Messages2.getString("ToolsFilterSettingsAction.1"); //$NON-NLS-1$
        final String text = Messages2.getString("ToolsFilterSettingsAction.2"); //$NON-NLS-1$
        // Returns the user's answer from the confirmation dialog built from the two localized
        // strings.
        return ServiceLocator.getUi().confirm(shell, title, text);
    }

    @Override
    public boolean isToggleable() {
        return !isFilterEnabled();
    }
}
