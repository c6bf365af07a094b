/*
 * Holds a search hit's link and its parent link; collectResults leaves the parent null when no
 * parentLink was stored.
 */
package app.ui;

public class LinkPair {
    private Link6 link;

    private Link6 parentLink;

    public LinkPair(final Link6 link, final Link6 parentLink) {
        this.link = link;
        this.parentLink = parentLink;

    }

    public Link6 getLink() {
        return link;

    }

    public Link6 getParentLink() {
        return parentLink;

    }

}
