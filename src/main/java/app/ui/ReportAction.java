/*
 * Menu action with a localized label whose doAction is empty, so running it has no effect.
 */
package app.ui;

/**
 * Report action without any effect.
 */
public class ReportAction extends Action2 {

    /**
     * Constructor.
     */
    public ReportAction() {
        super();
    }

    @Override
    public Action2 initFacadeOnly(final MainFacade mfacade, final ViewState vstate) {
        return super.initFacade(mfacade, Messages2.getString("ReportActionFacade.0"), vstate);
    }

    /**
     * Does nothing for any selection.
     */
    @Override
    protected void doAction(final Selection selection, final int selctype) {
    }

}
