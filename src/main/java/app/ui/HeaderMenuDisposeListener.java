package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Menu;

/**
 * Listener attached to a {@link DetailsView} disposal in order to {@link Menu#dispose() dispose} the 
 * header menus.
 */
class HeaderMenuDisposeListener implements DisposeListener 
{
    final DetailsView view;
    private final Menu headerMenu, defaultMenu;
    
    HeaderMenuDisposeListener( DetailsView view, Menu headerMenu, Menu defaultMenu )
    {
        this.view = view;
        this.headerMenu = headerMenu;
        this.defaultMenu = defaultMenu;
    }

    /**
     * Releases both menus passed to the constructor once the watched widget is disposed. Disposing
     * a menu also disposes its items.
     */
    public void widgetDisposed( DisposeEvent e )
    {
        headerMenu.dispose();
        defaultMenu.dispose();
    }
}
