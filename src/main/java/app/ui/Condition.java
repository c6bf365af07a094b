package app.ui;

/** Represents a boolean condition, which may be true or false at different times. */
public interface Condition {

    /** Return what the condition evaluates to now. */
    boolean evaluate();
}
