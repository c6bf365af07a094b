/*
 * Abstract container whose children come from a subclass-supplied list, exposed as one file group
 * with no permissions. refresh walks those children and asks the manager to update them. Plain
 * items are batched by owner key, and links are collected separately and sent in one final call.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * <p>
 * A synthetic parent that can be used to get child items
 * </p>
 *
 */
public abstract class ItemFolder implements ContainerProvider {

  private HomeContainerType parent;

  public ItemFolder() {
    this(null);
  }
  public ItemFolder(HomeContainerType parent) {
    this.parent = parent;
  }
  @Override
  public HomeContainerType getContainerType() {
    return parent;
  }

  @Override
  public ElementKey getOwnerId() {
    return ElementKey.ROOT_NINE;
  }

  @Override
  public GroupRole getPermissions() {
    return GroupRole.NONE;
  }

  @Override
  public FileGroup[] getSections(boolean foreground) throws ItemException {
    return FileGroup.wrapAsArray(listChildItems());
  }
  protected abstract ArrayList listChildItems();
  public void refresh() {
    try {
      ArrayList links = new ArrayList();
      ArrayList ids = null;
      ElementKey owner = null;
      for (FileGroup fileGroup : getSections(true)) {
        for (Iterator it = fileGroup.getItemList().iterator(); it.hasNext();) {
          Item item = (Item)it.next();
          if (item instanceof Link4) {
            links.add(((Link4)item).getLink());
            continue;
          }
          // Consecutive items with the same owner share a batch, and a change of owner flushes the
          // current batch first. For example, owners A, A, B, A give three calls: [A,A], then [B],
          // then [A].
          if (owner == null) {
            owner = item.resolveNode().getOwnerKey();
            ids = new ArrayList();
            ids.add(item.getId());
          } else if (owner.equals(item.resolveNode().getOwnerKey())) {
            ids.add(item.getId());
          } else {
            Services2.getManager().processUpdate(owner, ids, null);
            owner = item.resolveNode().getOwnerKey();
            ids = new ArrayList();
            ids.add(item.getId());
          }
        }
      }
      // Flushes the last open batch; this is skipped when no non-link item was seen.
      if (owner != null) {
        Services2.getManager().processUpdate(owner, ids, null);
      }
      // The link call is made even when no links were found. An ItemException earlier stops the
      // pass, so this call and any pending batch are not sent.
      Services2.getManager().processUpdate(null, null, (Link6[])links.toArray(new Link6[links.size()]));
    } catch (ItemException e) {
    }
  }
}
