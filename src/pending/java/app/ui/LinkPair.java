package app.ui;

/**
 * One search hit: the matched link and its parent link, or null when none was stored.
 */
public class LinkPair {
    private Tuple link;

    private Tuple parentLink;

    public LinkPair(final Tuple link, final Tuple parentLink) {
        this.link = link;
        this.parentLink = parentLink;

    }

    public Tuple getLink() {
        return link;

    }

    public Tuple getParentLink() {
        return parentLink;

    }

}
