/*
 * Checked exception with a localized message that records the requested amount and the size,
 * though only the size has a getter.
 */
package app.ui;

public class CacheFullException2 extends Exception {

    private long requested;
    
    private long size;

    public CacheFullException2(long requested, long size) {
        super(Messages2.getString("CacheFullException.Text" ));
        this.requested = requested;
        this.size = size;
    }

    public long getSize() {
        return size;
    }
}
