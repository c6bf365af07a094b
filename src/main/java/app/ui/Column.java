package app.ui;

/**
 * A column of the transfer windows' tables: its header text, whether it is shown by default and
 * its starting width in pixels.
 */
public class Column {

    private final String name;
    private final boolean visible;
    private final int width;

    public Column(String name, boolean visible, int width) {
        this.name = name;
        this.visible = visible;
        this.width = width;
    }

    public String getName() {
        return name;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getWidth() {
        return width;
    }
}
