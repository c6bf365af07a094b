/*
 * Switches to the thumbnail view when the thumbnails radio item becomes selected; checking
 * getSelection ignores the event fired on a radio item as it is deselected.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ThumbnailsSelectionListener extends SelectionAdapter {
  final NavigationToolbar toolbar;
  private final MainFacade facade;

  ThumbnailsSelectionListener(NavigationToolbar toolbar, MainFacade facade) {
    this.toolbar = toolbar;
    this.facade = facade;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    if (this.toolbar.thumbnailsItem.getSelection()) {
      this.facade.getActionLibrary().getViewThumbnailsAction(null).execute();
    }
  }
}
