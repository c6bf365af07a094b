/*
 * A tray menu action that is enabled only while the store reports being online. It shows a
 * notification balloon, built with a null argument, through the UI service.
 */
package app.ui;

class SystrayAction extends Action2 {
    final SystrayMenu systray;

    SystrayAction(SystrayMenu systray) {
        this.systray = systray;
    }

    @Override
    protected boolean checkEnabled() {
        return App.getStore().isOnline();
    }

    @Override
    public void doAction(Selection selection, int eventDetail) throws AccessDeniedException {
        NotificationBalloon balloon = new NotificationBalloon(null);
        ServiceLocator.getUi().showNotification(balloon);
    }

    @Override
    public String getName() {
        return Messages2.getString("Systray.17");
    }
}
