/*
 * Adapts the update task to the UI by serving as its own listener: the constructor runs initialize
 * after the superclass is set up, createListener returns this object, and the lock and read-only
 * answers come from the App instance, defaulting to true until App is initialized.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;
import com.lanladex.loader2.service.IUpdater;

public class AppUpdateFacade extends UpdateTask3 implements StateHolder {

    public AppUpdateFacade(IApplicationInfo appInfo) {
        super(appInfo);
        initialize();
    }

    @Override
    protected StateHolder createListener(IUpdater updater) {
        return this;
    }

    // state holder section

    public boolean isLocked() {
        if (App.isInitialized())
            return App.getInstance().hasNoItems();

        return true;
    }

    public boolean isReadOnly() {
        if (App.isInitialized())
            return App.getInstance().isRootHidden();

        return true;
    }

    public boolean isVisible() {
        return true;
    }

    public void setTitle(String title) {
    }

}
