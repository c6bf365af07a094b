package app.ui;

import java.util.ArrayList;

/**
 * TaskPool of Controllables 
 */
public class DownloadQueue {
   /**
    * Bumped on every accepted add and every wake, so comparing two readings shows whether the
    * queue changed.
    */
   private int updateCount = 0;

   private TaskPool queue = new TaskPool();

   /**
    * Runs while holding the queue lock, so accept must not wait on another thread that needs this
    * queue.
    */
   public synchronized void copyTo(BackupListener2<? super Controllable> Channel) {
      for (Controllable t : (ArrayList<Controllable>) queue.getTasks()) {
         Channel.accept(t);
      }
   }

   public synchronized void add(Controllable c) {
      // Tasks already done are dropped without bumping updateCount or waking waiters.
      if (!c.isDone()) {
         queue.addTask(c);
         ++updateCount;
         notifyAll();
      }
   }

   /**
    * Tells every queued task, then wakes waiters so take selects again.
    */
   public synchronized void notifyStop(StopReason reason) {
      for (Controllable c : (ArrayList<Controllable>) queue.getTasks()) {
         c.pause(reason);
      }
      wake();
   }

   public synchronized void wake() {
      ++updateCount;
      notifyAll();
   }


   /**
    * Waits until a task is selected and its deadline has passed, then removes
    * and returns it. An interruption is rethrown unchecked.
    */
   public synchronized Controllable take() {
      try {
         while (true) {
            long now = Clock.now();
            Controllable taskOut = queue.selectTask(now);
            if (taskOut == null) {
               // Nothing is selectable yet; waits until add or wake calls notifyAll.
               wait();
               continue;
            }
            long deadline = taskOut.getDeadline();
            if (deadline <= now) {
               // remove the item
               queue.removeTask(taskOut);
               return taskOut;
            }
            if (Flags.traceDownloads) {
            System.out
                  .println("DownloadQueue: waiting for " + (deadline - now));
            }
            // A notify can end this wait early, and the loop then selects again, because a newer
            // task may come first. Example: deadline 5000 and now 3000 wait up to 2000 ms.
            wait(deadline - now);
         }
      } catch (InterruptedException e) {
         throw rethrow(e);
      }
   }

   public int getUpdateCount() {
      return updateCount;
   }

   /**
    * Removes and returns the selected task if it scores better than the given
    * one, else returns null.
    */
   public synchronized Controllable pollIfBetter(Controllable existing) {
      assert existing != null;
      Controllable better = peekBetter(existing);
      if (better != null) {
         queue.removeTask(better);
      }
      return better;
   }

   /**
    * Returns the selected task if it scores better than the given one, else null.
    */
   private Controllable peekBetter(Controllable taskInSession) {
      long now = Clock.now();
      Controllable pollTop = queue.selectTask(now);
      if (pollTop == null) {
         // don't break if the queue is empty
         return null;
      }
      double value = taskInSession.getPriority(now);
      double betterValue = pollTop.getPriority(now);
      // A score of 4.0 or more wins on any strict increase. Scores from 3.0 up to 4.0 must win by
      // a tenth after truncation: 3.45 against 3.41 gives 34 against 34, so no switch. Below 3.0
      // never replaces.
      if (betterValue >= 4.0) {
         if (betterValue > value) {
            return pollTop;
         }
      } else {
         // lower scores are compared at one decimal place
         if (betterValue >= 3.0) {
            if ((int) (10 * betterValue) > (int) (10 * value)) {
               return pollTop;
            }
         }
      }
      return null;
   }

   @Override
   public String toString() {
      return "Queue";
   }

   public int size() {
      return queue.size();
   }   

   /**
    * The unchecked cast lets a checked exception escape undeclared. The return type lets callers
    * write throw rethrow(e).
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
