/*
 * Keeps transfers in an array that addTransfer and removeTransfer reassign, skipping duplicates on
 * add. It derives the FragmentTask subset lazily, and every add or removal clears that cache.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class TransferList {
    private ReadStream[] transfers;
    /**
     * Holds the FragmentTask subset of transfers. It is reset on every change and rebuilt on demand.
     */
    private FragmentTask[] cachedMutable;

    public TransferList(ReadStream... initial) {
        this.transfers = initial;
        this.cachedMutable = null;
    }

    public void addTransfer(ReadStream transfer) {
        transfers = ArrayUtils.addIfAbsent(transfers, transfer, new ReadStream[transfers.length + 1]);
        cachedMutable = null;
    }

    public boolean isEmpty() {
        if(transfers.length == 0)
            return true;
        else
            return false;
    }

    public void removeTransfer(ReadStream transfer) {
        // An empty list skips removal, since the replacement array would need a negative length.
        if(transfers.length > 0) {
            transfers = ArrayUtils.removeItem(transfers, transfer, new ReadStream[transfers.length - 1]);
            cachedMutable = null;
        }
    }

    public ReadStream[] getTransfers() {
        return transfers;
    }

    public int size() {
        return transfers.length;
    }
    public FragmentTask[] getMutableTransfers() {
        // Rebuilt only after a change; until the next add or removal, all callers share the same
        // cached array.
        if (cachedMutable == null) {
            List<FragmentTask> transfers = new ArrayList();
            for (ReadStream job : this.transfers) {
                if (job instanceof FragmentTask) {
                    transfers.add((FragmentTask)job);
                }
            }

            cachedMutable = transfers.toArray(new FragmentTask[transfers.size()]);
        }

        return cachedMutable;
    }
}
