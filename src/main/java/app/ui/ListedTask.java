/*
 * Handler that ListingOperation registers for each simple-type item key; it requests a TARGET lock
 * on every element it is asked about, with no filtering.
 */
package app.ui;

class ListedTask extends TypeFilter {

    final ListingOperation listing;

    ListedTask(ListingOperation listing, ElementKey key, boolean flag, byte... types) {
        super(key, flag, types);
        this.listing = listing;
    }

    @Override
    public LockMode getLockMode(Element2 element) {
        return LockMode.TARGET;
    }
}
