/*
 * Turns each selection on the widget it is attached to into an ignore call on the relation item it
 * was built with.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class IgnoreListener extends SelectionAdapter {
   final DetailsView panel;
   private final RelationItem handler;

   IgnoreListener(DetailsView panel, RelationItem handler) {
     this.panel = panel;
     this.handler = handler;
  }

   /* (non-Javadoc)
    * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
    */
   @Override
   public void widgetSelected(SelectionEvent e) {
      // The event's contents are ignored, so each selection calls ignore again.
      handler.ignore();
   }
}
