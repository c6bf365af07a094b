/*
 * Opens the About dialog and reports its use, through a custom event when a flag is set.
 */
package app.ui;

import org.eclipse.swt.widgets.Shell;

/**
 * Opens the About dialog.
 * 
 */
public class HelpAboutAction extends Action2 {
    @Override
    public Action2 initFacadeOnly(final MainFacade mfacade, final ViewState vstate) {
        return super.initFacade(mfacade, ActionSet.HELP_ABOUT, vstate);
    }

    @Override
    public void doAction(final Selection selection, final int selctype) {
        Shell base = getWindowShell();
        // A disposed shell cannot parent the dialog, so null is passed instead.
        if (base != null && base.isDisposed())
            base = null;
        // With no UI service registered, the action does nothing.
        if (ServiceLocator.getUi() != null)
            ServiceLocator.getUi().showAbout(base);
    }

    @Override
    protected void logActionUsage() {
        // With custom reporting, the event carries the user id, or -1 when nobody is logged in.
        if (Flags.customUsageReporting) {
            // The user id is read from the config again for the event value.
            if (!Services2.getConfig().getUserId().isOneZeroKey()) {
                CloudSyncScheduler.scheduleAll(new ActionUsageEvent(Services2
                        .getConfig().getUserId().toLong(), "RA-About", false));
            } else {
                CloudSyncScheduler.scheduleAll(new ActionUsageEvent(-1L, "RA-About", false));
            }
        } else {
            // Without custom reporting, the base class logs usage as it does for any action.
            super.logActionUsage();
        }
    }
}
