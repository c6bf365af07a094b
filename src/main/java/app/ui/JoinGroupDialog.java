package app.ui;

import org.eclipse.swt.widgets.Control;

/**
 * The notice at the top of a folder view that offers to set up a component of the program (a
 * driver), with two links: one starts the component's setup, the other (confirm) turns the notice
 * off for good.
 */
class JoinGroupDialog extends ActionItem {

    final ItemListView view;
    private final String confirm;
    private final ComponentInstaller installer;

    JoinGroupDialog(ItemListView view, String message, boolean readOnly, boolean forced, String iconPath,
            String confirm, ComponentInstaller installer) {
        super(message, readOnly, forced, iconPath);
        this.view = view;
        this.confirm = confirm;
        this.installer = installer;
    }

    /** Called with the command of the link the user clicked. */
    @Override
    public void setMessage(String command) {
        if (confirm.equals(command)) {
            Settings2.get().getWriter().getGeneral().setSetupEnabled(false);
            view.getFacade().getMainFacade().refreshAll();
        } else {
            Control control = view.getWindowControl();
            ServiceLocator.getUi().showComponentInstaller(control == null ? null : control.getShell(), installer);
        }
    }
}
