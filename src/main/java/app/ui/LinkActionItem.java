package app.ui;

/**
 * The link mark on a row that stands for a link to an item elsewhere; clicking it opens the item
 * the link points to.
 */
public class LinkActionItem extends BarItem {

    private final ViewItem viewItem;

    public LinkActionItem(ViewItem viewItem, int pos) {
        super(pos, ItemField.LINK);
        this.viewItem = viewItem;
    }

    @Override
    protected CellValue createImage() {
        return new ImageLoader("link_tiny.png");
    }

    public void run() {
        try {
            AbstractItemNode target = viewItem.getEntity();
            if (target instanceof Folder2) {
                ((ItemModel) viewItem.getFacade()).getMainFacade().getSessionFacade().openItem((Folder2) target);
            }
        } catch (ItemException e) {
            ((ItemModel) viewItem.getFacade()).getMainFacade().reportError(new ErrorEvent(e));
        }
    }
}
