/*
 * Gives access to a reader, a writer and an index, and saves state.
 */
package app.ui;

public interface StateStore {
    public PropertyStore getReader();
    public Database getWriter();
    public PathProvider getIndex();
    public void save();
}
