package app.ui;

/**
 * The two display styles.
 */
public enum ViewMode
{
    /**
     * ordinal() follows declaration order, so THUMB is 0 and DETAIL is 1.
     */
    THUMB,
    DETAIL
}
