package app.ui;

/**
 * Marks a node that actions run in the context of (a user's room). Callers use no member of it.
 */
public interface ActionContext {
}
