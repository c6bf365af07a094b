/*
 * Menu item labelled with the query through the KeyWordFilter message. Selecting it applies that
 * fixed query through the tree facade and ignores the text passed to setMessage.
 */
package app.ui;

/**
 * Filtert die Liste auf ein Schlagwort
 * 
 * 
 */
public class KeywordFilterAction extends ActionItem {
    private String query;
    private GroupTreeView tree;

    public KeywordFilterAction(GroupTreeView tree, String query) {
        super(
                Messages2.getString(
                        "KeyWordFilter", query), false, "misc/eye.png");
        this.tree = tree;
        this.query = query;
    }

    @Override
    public void setMessage(String text) {
        tree.getMainFacade().getTreeFacade()
                .applyQuery(query);
    }

}
