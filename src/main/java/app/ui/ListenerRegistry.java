/*
 * Keeps one shared set of Section objects in a lock-free queue, so adding and iterating can run on
 * different threads, and its iterators are weakly consistent.
 */
package app.ui;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ListenerRegistry implements Listeners {
   private final static Listeners INSTANCE = new ListenerRegistry();
   public static Listeners getInstance() {
      return INSTANCE;
   }

   private final ConcurrentLinkedQueue listeners = new ConcurrentLinkedQueue();

   public boolean add(Section section) {
      return listeners.add(section);
   }

   public Iterator iterator() {
      return listeners.iterator();
   }
}
