/*
 * When the fetched element for a requested join is updated, watches a ConfirmTransaction built
 * from the element's owner key and the element as a PageEntry.
 */
package app.ui;

class PendingCallback extends ElementAdapter {
    final RelationManager manager;

    PendingCallback(RelationManager manager) {
        this.manager = manager;
    }

    @Override
    public void onElementUpdated(Element2 result) {
        ConfirmTransaction ct = new ConfirmTransaction(result.getOwnerKey(), (PageEntry) result);
        ct.watch();
    }

    @Override
    public void onElementVerified(Element2 pe) {

    }
}
