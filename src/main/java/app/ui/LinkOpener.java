package app.ui;

/**
 * Opens a link to a place in the storage (a program URL) in the window in front; a link that
 * cannot be followed is reported in that window.
 */
public class LinkOpener {

    private final UrlBuilder url;

    public LinkOpener(UrlBuilder url) {
        this.url = url;
    }

    public void open() {
        MainFacade window = ServiceLocator.getUi().getMainFacade();
        if (window == null) {
            return;
        }
        try {
            window.getSessionFacade().showContext(url.resolve(), null);
            window.activate();
        } catch (ItemException e) {
            window.reportError(new ErrorEvent(e));
        } catch (ItemConflictException e) {
            window.reportError(new ErrorEvent(e));
        } catch (AccessDeniedException e) {
            window.reportError(new ErrorEvent(e));
        }
    }
}
