/*
 * Keeps the backlog's TreeSet sorted so that its first element is always the earliest-expiring
 * PendingChange.
 */
package app.ui;

import java.util.Comparator;

/**
 * Orders operations by expiration time, then by id.
 */
class OperationComparator implements Comparator {

    final OperationBacklog backlog;

    OperationComparator(OperationBacklog backlog) {
        this.backlog = backlog;
    }

    public int compareOperations(PendingChange firstOp, PendingChange secondOp) {
        if (firstOp == secondOp) {
            return 0;
        } 
        if (firstOp.expirationTime != secondOp.expirationTime) {
            return firstOp.expirationTime < secondOp.expirationTime ? -1 : 1;
        }
        else {
            // For distinct operations this never returns 0, so the TreeSet keeps both; for
            // example, ids 4 and 7 with the same time give -1.
            return firstOp.id < secondOp.id ? -1 : 1;
        }
    }

    public int compare(Object o1, Object o2) {
        return compareOperations((PendingChange)o1, (PendingChange)o2);
    }
}
