/*
 * Supplies a TypedAddress from open, which may throw NotConnectedException.
 */
package app.ui;

public interface Provider2 {
    
    public abstract TypedAddress open() throws NotConnectedException;

    
}
