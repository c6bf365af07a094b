/*
 * Visitor that sets the caller's one-element flag to true as soon as any entry is visited, which
 * tells the caller the store has entries.
 */
package app.ui;

class ExistenceCallback
        implements EntryVisitor
{
    final FragmentDatabase cache;
    private final boolean[] r;

    ExistenceCallback(FragmentDatabase cache, boolean[] r)
    {
        this.cache = cache;
        this.r = r;
    }

    public void accept(Object key, Object value)
    {
        r[0] = true;
    }
}
