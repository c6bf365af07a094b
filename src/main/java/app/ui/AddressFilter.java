/*
 * Per-entry name test, plus a flag that can end a scan early.
 */
package app.ui;

interface AddressFilter {
    public boolean isDone();

    public boolean filter(String name);
}
