package app.ui;

class GotoUrlDialog extends TextInputDialog {

    final GotoUrlAction action;

    GotoUrlDialog(final GotoUrlAction gotoUrlAction,
            final String title, final String msg, final String defa) {
        super(title, msg, defa);
        this.action = gotoUrlAction;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setValue(final String value, final boolean finished)
            throws TaskAbortException {
        // The value is stored first and then navigated to. A ErrorEvent is shown and
        // becomes TaskAbortException; aborts pass through unchanged.
        super.setValue(value, finished);
        try {
            action.getMainFacade().getSessionFacade().openUrl(value);
        } catch (final TaskAbortException e) {
            throw e;
        } catch (final ErrorEvent e) {
            ServiceLocator.getUi().showError(e);
            throw new TaskAbortException();
        }
    }
    
}
