/*
 * Base for menu actions that take the shell, facade and selected item from a shared
 * ActionContext2.
 */
package app.ui;

public abstract class ContextAction extends MenuAction {

    private final ActionContext2 context;

    public ContextAction(ActionContext2 context) {
        this.context = context;
    }

    public ActionContext2 getContext() {
        return context;
    }
}
