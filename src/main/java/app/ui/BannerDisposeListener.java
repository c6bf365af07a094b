/*
 * Frees the export panel's banner image when the panel is disposed, and sets the field to null so
 * a repeated dispose event does nothing.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class BannerDisposeListener implements DisposeListener{

  final ExportFullPanel panel;

  public void widgetDisposed(DisposeEvent disposeevent){
    if(panel.bannerImage != null){
      panel.bannerImage.dispose();
      panel.bannerImage = null;
    }
  }

  BannerDisposeListener(ExportFullPanel exportfullpanel){
    this.panel = exportfullpanel;
  }
}
