/*
 * Address filter that accepts every name and never reports done, so a read scans every entry.
 */
package app.ui;

class AcceptAllFilter3 implements AddressFilter {
    final ServerAddressStore store;

    AcceptAllFilter3(ServerAddressStore store) {
        this.store = store;
    }

    public boolean isDone() {
        return false;
    }

    public boolean filter(String name) {
        return true;
    }
}
