package app.ui;

/**
 * Marks a node that actions run in the context of (a user's room).
 */
public interface ActionContext {

    /**
     * The room's children (ChatRoom keeps none: null).
     */
    java.util.ArrayList getChildren();
}
