package app.ui;

/**
 * The Add Comment entry: shows the comments of the selected item in the side bar, where a comment
 * can be written.
 */
public class FileAddCommentAction extends Action2 {

    @Override
    public Action2 initFacadeOnly(MainFacade facade, ViewState state) {
        return initFacade(facade, ActionSet.FILE_ADD_COMMENT, state);
    }

    @Override
    protected boolean checkEnabled() throws ItemException {
        Selection selection = getSelection();
        return selection.isSingle() && selection.getTargetEntry() != null;
    }

    @Override
    protected void doAction(Selection selection, int accelerator) throws ItemException {
        AbstractItemNode item = selection.getTargetEntry();
        if (item != null) {
            getMainFacade().getSidebarFacade().setItem(item, true);
        }
    }
}
