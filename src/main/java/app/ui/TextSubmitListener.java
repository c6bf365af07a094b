/*
 * Hands the text carried by each selection event to the action item as its message.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TextSubmitListener extends SelectionAdapter {
   final DetailsView panel;
   private final ActionItem handler;

   TextSubmitListener(DetailsView panel, ActionItem handler) {
     this.panel = panel;
     this.handler = handler;
  }

   /* (non-Javadoc)
    * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
    */
   @Override
   public void widgetSelected(SelectionEvent e) {
      // The event's text field is passed on as it is, with no check for null or empty text.
      handler.setMessage(e.text);
   }
}
