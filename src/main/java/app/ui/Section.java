package app.ui;

/**
 * Each section supplies a fragment that the status page joins in order.
 */
public interface Section {

    /**
     * Returns the visualisation of this section
     */
    public String render();
}
