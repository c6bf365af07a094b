package app.ui;

/**
 * The Abort Download entry: stops the downloads of the selected files.
 */
public class FileAbortDownloadAction extends Action2 {

    @Override
    public Action2 initFacadeOnly(MainFacade facade, ViewState state) {
        return initFacade(facade, ActionSet.FILE_ABORT_DOWNLOAD, state);
    }

    private static ByteStreamSource contentOf(ViewItem item) throws ItemException {
        if (!item.isNavigable()) {
            return null;
        }
        CachedFileContent launch = item.getLaunchInfo();
        Object content = launch != null ? launch.getDelegate() : null;
        return content instanceof ByteStreamSource ? (ByteStreamSource) content : null;
    }

    @Override
    protected boolean checkEnabled() throws ItemException {
        for (ViewItem item : getSelection().getItems()) {
            if (contentOf(item) != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void doAction(Selection selection, int accelerator) throws ItemException {
        for (ViewItem item : selection.getItems()) {
            ByteStreamSource content = contentOf(item);
            if (content != null) {
                try {
                    content.abort();
                } catch (NotReadyException e) {
                    // nothing is being downloaded for this file
                }
            }
        }
    }
}
