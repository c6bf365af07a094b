/*
 * Declares a single lookup from a byte id to an ElementKey.
 */
package app.ui;

public interface TypeResolver {
    public ElementKey resolve(byte id);
}
