/*
 * Queue of ConnectionAttempt objects for sending RecipientMessages, shared by producers and
 * consumers through the queue's monitor. enqueue pushes one attempt per remaining target onto the
 * front and wakes waiters. take blocks until the head attempt has expired, removes it and records
 * the attempt. It then either appends the attempt at the back to be tried again or detaches the
 * recipient from the target through the route table. removeOrResend finds an attempt by its
 * message reference.
 */
package app.ui;

import java.util.Iterator;
import java.util.LinkedList;

import lombok.SneakyThrows;

public class OutgoingQueue {
   private LinkedList queue = new LinkedList();
   private AbstractRouteTable sender;

   public OutgoingQueue(AbstractRouteTable sender) {
      this.sender = sender;
   }

   public void enqueue(RecipientMessage message, Address[] targets) {
      ConnectionAttempt[] attempts = null;
      Address[] validTargets = this.filterRecipients(targets);
      ConnectionAttempt attempt;
      // With no valid target nothing is queued and no waiter is woken.
      if(validTargets.length == 0) {
         attempts = new ConnectionAttempt[0];
      } else if(validTargets.length == 1) {
         attempts = new ConnectionAttempt[]{new ConnectionAttempt(message, validTargets[0])};
      } else {
         attempts = new ConnectionAttempt[validTargets.length];
         attempt = new ConnectionAttempt(message, validTargets[0]);
         attempts[0] = attempt;

         for(int i = 1; i < attempts.length; ++i) {
            // Later targets reuse the first attempt through retryWith instead of building new
            // ones.
            attempts[i] = attempts[0].retryWith(validTargets[i]);
         }
      }

      if(attempts.length != 0) {
         synchronized(this.queue) {
            ConnectionAttempt[] pending = attempts;
            int length = attempts.length;

            for(int i = 0; i < length; ++i) {
               attempt = pending[i];
               // Each attempt is pushed to the front, so targets A, B, C end up with C at the
               // head.
               this.queue.addFirst(attempt);
            }

            this.queue.notifyAll();
         }
      }

   }

   private Address[] filterRecipients(Address[] targets) {
      try {
         // The empty case returns early because the removal below allocates an array of length
         // targets.length - 1.
         if(targets.length == 0) {
            return targets;
         } else {
            targets = ArrayUtils.removeItem(targets, DataApplication.currentNetwork().getConnection().open(), new Address[targets.length - 1]);
            return targets;
         }
      } catch (ApplicationException e) {
         return targets;
      }
   }

   public void removeOrResend(int id, boolean shouldResend) {
      synchronized(this.queue) {
         Iterator it = this.queue.iterator();

         ConnectionAttempt attempt;
         do {
            if(!it.hasNext()) {
               return;
            }

            attempt = (ConnectionAttempt)it.next();
         } while(attempt.getConnection().getReference() != id);

         // Only the first attempt with a matching reference is affected: with shouldResend true it
         // is removed, and otherwise it is marked exhausted and its recipient is detached from its
         // target at once.
         if(shouldResend) {
            it.remove();
         } else {
            attempt.exhaust();
            ElementKey recipientKey = attempt.getConnection().getRecipientKey();
            this.sender.detach(recipientKey, attempt.getTarget());
         }
      }
   }

   /**
    * Lets the InterruptedException from wait escape without a throws clause.
    */
   @SneakyThrows
   public ConnectionAttempt take() {
      ConnectionAttempt attempt = null;
      synchronized(this.queue) {
         // waits until the attempt at the head of the queue is due
         while(attempt == null || !attempt.isExpired()) {
            while(this.queue.isEmpty()) {
               this.queue.wait();
            }

            // The wait is timed to the head's remaining time, then the head is read again because
            // enqueue or removeOrResend may have changed the queue in the meantime.
            long timeLeft = ((ConnectionAttempt)this.queue.getFirst()).timeLeft();
            if(timeLeft > 0L) {
               this.queue.wait(timeLeft);
            }

            if(this.queue.isEmpty()) {
               attempt = null;
            } else {
               attempt = (ConnectionAttempt)this.queue.getFirst();
            }
         }

         this.queue.removeFirst();
      }

      assert attempt != null;

      attempt.recordAttempt();
      // Requeued at the back while attempts remain; an exhausted attempt instead detaches the
      // recipient, and the attempt is returned in either case.
      if(attempt.canAttempt()) {
         synchronized(this.queue) {
            this.queue.addLast(attempt);
         }
      } else if(attempt.isExhausted()) {
         ElementKey recipientKey = attempt.getConnection().getRecipientKey();
         this.sender.detach(recipientKey, attempt.getTarget());
      }

      return attempt;
   }
}
