package app.ui;

import org.eclipse.swt.widgets.TableItem;

/**
 * Context menu entry of the transfers window that shows the selected transfers' items in the
 * program's main window.
 */
public class ShowInAppAction extends Action2 {

    private DownloadsPane pane;

    /** Makes the entry ready for the transfers list of pane. */
    public Action2 setup(MainFacade mainFacade, ViewState state, DownloadsPane pane) {
        this.pane = pane;
        return initFacade(mainFacade, Messages2.getString("DownloadsPane.ShowInLanladex"), state);
    }

    @Override
    protected boolean checkEnabled() {
        return pane != null && !pane.table.isDisposed() && pane.table.getSelectionCount() > 0;
    }

    @Override
    protected void doAction(Selection selection, int accelerator) {
        for (TableItem item : pane.table.getSelection()) {
            if (!item.isDisposed() && item.getData() instanceof TransferItemFacade) {
                ((TransferItemFacade) item.getData()).showProperties();
            }
        }
        pane.updateButtonStates();
    }
}
