/*
 * Groups actions by owner, collecting each action's owner-or-target key into one list per owner.
 * refresh then hands each owner's whole list to the manager's processUpdate in a single call.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BatchedRefresher
{
    private HashMap batches;

    public BatchedRefresher() {
        this.batches = new HashMap();
    }

    public void add(final Action action) {
        ArrayList list = (ArrayList) this.batches.get(action.getOwner());
        if (list == null) {
            list = new ArrayList<ElementKey>();
            this.batches.put(action.getOwner(), list);
        }
        list.add(action.getOwnerOrTarget());
    }

    public void refresh() {
        for (final Map.Entry entry : (Set<Map.Entry>) this.batches.entrySet()) {
            // Owners with 100 or more collected keys are skipped, so their batch is not sent at
            // all.
            if (((ArrayList) entry.getValue()).size() < 100) {
                Services2.getManager().processUpdate((ElementKey) entry.getKey(), (List) entry.getValue(), null);
            }
        }
    }
}
