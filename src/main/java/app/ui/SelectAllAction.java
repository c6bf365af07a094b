package app.ui;

public class SelectAllAction extends Action2
{
    @Override
    public Action2 initFacadeOnly(final MainFacade uiFacade, final ViewState state) {
        return super.initFacade(uiFacade, ActionSet.EDIT_SELECT_ALL, state);
    }

    @Override
    protected void doAction(final Selection sel, final int increment) {
        // If selectAll returns false, the whole content is selected through the content facade
        // instead.
        if (!FocusedTextActions.selectAll(this.getDisplay())) {
            this.getMainFacade().getContentFacade().selectAll();
        }
    }
}
