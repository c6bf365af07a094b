/*
 * Tray menu action that asks ServiceLocator to close the application, passing false.
 */
package app.ui;

class ExitItem extends Action2 {
   @Override
   public void doAction(Selection selection, int state) {
      ServiceLocator.tryClose(false);
   }

   @Override
   public String getName() {
      return Messages2.getString("Systray.14");
   }
}
