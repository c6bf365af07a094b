package app.ui;

/**
 * A request that arrived on a data proxy connection, as handed to Settings.refresh together with
 * the id of the handle it arrived on.
 */
public interface RequestHandle {
}
