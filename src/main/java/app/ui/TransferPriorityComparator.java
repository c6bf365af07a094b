/*
 * Orders FragmentTask objects by descending percent, so tasks that are further along sort first.
 * For example, first at 80 and second at 30 gives 30 - 80 = -50, which places 80 earlier.
 */
package app.ui;

import java.util.Comparator;

class TransferPriorityComparator implements Comparator {
   final SystrayMenu trayController;

   TransferPriorityComparator(SystrayMenu trayController) {
      this.trayController = trayController;
   }

   public int compareByPriority(FragmentTask first, FragmentTask second) {
      return second.getPercent() - first.getPercent();
   }

   public int compare(Object first, Object second) {
      return this.compareByPriority((FragmentTask) first, (FragmentTask) second);
   }

}
