package app.ui;

/**
 * Add and remove answers are handled alike: the items are stored in the settings first, then the
 * future completes, so waiters already see the updated settings.
 */
class MediatorCallback extends ResponseFuture implements
        ElementArrayAddListener, ElementArrayRemoveListener {
    final MediatorManager manager;

    MediatorCallback(final MediatorManager m) {
        super();
        manager = m;
    }

    /** Store the items in the settings and set the result in this Future. */
    public void onAdd(ElementKey[] items) {
        onRemove(items);
    }

    /** Store the items in the settings and set the result in this Future. */
    public void onRemove(ElementKey[] items) {
        manager.getSettings().setItems(manager.core, items);
        super.setResult(items);
    }
}
