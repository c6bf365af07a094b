package app.ui;

/**
 * The size shared by the items of one row of the thumbnail view: the height of the tallest item
 * and of the tallest icon in it. Every item of a row holds the same object, so items added later
 * can still make the row taller.
 */
public class RowSize {

    public int height;

    public int iconHeight;
}
