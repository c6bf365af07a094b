package app.ui;

/**
 * How an element takes part in a transaction's locks, as a matcher decides per element: not at
 * all, as the target of the operation, or as an element locked along with it.
 */
public enum LockMode {
    NONE,
    TARGET,
    LOCK
}
