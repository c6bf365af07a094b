package app.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Label;

/**
 * Responder for a label in the UI. The dialog is only shown when the mouse button is
 * pressed and then released inside the label.
 * 
 * Only the mouse-down and mouse-up events are listened to.
 */
class ArmedLabelClickListener extends MouseAdapter {
   /**
    * Set on any press inside the label and cleared on every release, so a press that started
    * outside can never open the dialog.
    */
   boolean armed = false;
   final DetailsView panel;
   private final Label label;
   private final ActionItem handler;
   
   ArmedLabelClickListener(DetailsView panel, Label label,
         ActionItem handler) {
      this.panel = panel;
      this.label = label;
      this.handler = handler;
   }
   
   /* (non-Javadoc)
    * @see org.eclipse.swt.events.MouseAdapter#mouseDown(org.eclipse.swt.events.MouseEvent)
    */
   @Override
   public void mouseDown(MouseEvent e) {
      armed = true;
   }

   private boolean isInside(MouseEvent e) {
      Point size = label.getSize();
      // Coordinates are relative to the label. For an 80x20 label, (79,19) is inside and (80,0) is
      // not.
      if(e.x >= 0 && (e.y >= 0)) {
         return (e.x < size.x && (e.y < size.y)) ? true : false;
      }
      return false;
   }
   
   /*
    * (non-Javadoc)
    * 
    * @see org.eclipse.swt.events.MouseAdapter#mouseUp(org.eclipse.swt.events.MouseEvent)
    */
   @Override
   public void mouseUp(MouseEvent e) {
      if(armed && isInside(e)) {
         handler.showDialog(panel.getShell());
      }
      // Reset even when released outside, so the next dialog needs a fresh press.
      armed = false;
   }
   
}
