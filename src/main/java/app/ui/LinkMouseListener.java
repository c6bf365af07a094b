/*
 * Opens the link under the pointer when the mouse is released over a CommentView's text. A string
 * that UrlBuilder accepts as a URL goes through LinkOpener, and when that throws SearchException
 * it goes to the external browser service. Any other link text goes straight to that service.
 */
package app.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class LinkMouseListener extends MouseAdapter {
    final CommentView view;

    LinkMouseListener( CommentView view ) {

        this.view = view;
    }

    /**
     * Open link for this comment if it contains one
     */
    @Override
    public void mouseUp( MouseEvent event ) {
        // Releases outside any link return null here and do nothing.
        final String link = view.getLinkAt( event );
        if( link != null ) {
            if( UrlBuilder.isUrl( link ) ) {
                try {
                    new LinkOpener( new UrlBuilder( link ) ).open();
                } catch( SearchException sex ) {
                    ExternalBrowser browser = ServiceLocator.getService( ExternalBrowser.class );
                    browser.openLocation( view.getDisplay(), link, false );
                }
            } else {
                ExternalBrowser browser = ServiceLocator.getService( ExternalBrowser.class );
                browser.openLocation( view.getDisplay(), link, false );
            }
        }
    }
}
