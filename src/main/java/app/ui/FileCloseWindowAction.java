package app.ui;

/**
 * The File menu's Close Window entry: closes the window the menu belongs to.
 */
public class FileCloseWindowAction extends Action2 {

    @Override
    public Action2 initFacadeOnly(MainFacade facade, ViewState state) {
        return initFacade(facade, ActionSet.FILE_CLOSE_WINDOW, state);
    }

    @Override
    protected boolean checkEnabled() {
        return getMainFacade() != null;
    }

    @Override
    protected void doAction(Selection selection, int accelerator) {
        getMainFacade().close();
    }
}
