/*
 * Shows one menu item that signs the user in or out depending on the current login state. When
 * signed in, the user is logged out only if canCloseFiles allows it, and then login is asked for
 * again. When not signed in, login is asked for. Before launch, the label comes from the action
 * set.
 */
package app.ui;

/**
 * Handles the sign in / sign out menu item
 */
public class SignInOutAction extends Action2 {
    @Override
    public Action2 initFacadeOnly(MainFacade facade, ViewState state) {
        return super.initFacade(facade, ActionSet.USER_SIGN_IN_OUT, state);
    }

    @Override
    protected void doAction(Selection selection, int item) throws InterruptedException {
        if (App.getStore().isLoggedIn()) {
            if (ServiceLocator.canCloseFiles()) {
                App.getStore().logout();
                ServiceLocator.getUi().requireLogin(null);
            }
        } else {
            ServiceLocator.getUi().requireLogin(null);
        }
    }

    @Override
    public String getName() {
        if (ServiceLocator.isLaunched()) {
            if (App.getStore().isLoggedIn()) {
                return Messages2.getString("UserSignOutAction.0");
            } else {
                return Messages2.getString("UserSignOutAction.2");
            }
        } else {
            return super.getName();
        }
    }
}
