/*
 * Tracks the sharing status of the folder that is the current selection's base entity and turns it
 * into a label prefix, a descriptive text with friend names and help links, a tooltip link and a
 * status icon. setSharedItem moves the node listener, reads the folder's visibility and decides
 * whether the status is shown; it runs at construction, from a 50 ms timer after each selection
 * change, and on GENERAL or SHARING_STATUS node events. The state fields are volatile, so writes
 * from any of those callbacks are visible to the getters.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.swt.widgets.Control;

public class SharingStatusFacade extends ControlUpdater implements
		                                                 CommentsListener,
		                                                 ResultCallback3 {

  final MainFacade mainFacade;
  private volatile Folder2 sharedItem;
  private volatile Visibility sharingStatus;
  private volatile boolean visible;
  /**
   * One runnable is reused for every delayed refresh.
   */
  private final Runnable refreshTask = new RefreshRunnable2(this);

  public SharingStatusFacade(MainFacade mainFacade) {
    this.mainFacade = mainFacade;
    final SelectionModel tableModel =
        mainFacade.getSessionFacade().getTableModel();
    tableModel.addListener(this);
    setSharedItem(tableModel.getCommentsState().getBaseEntity());
  }

  public boolean isVisible() {
    return visible;
  }

  /**
   * Example: a localized label "shared" becomes "Shared: "; a hidden status gives an empty prefix.
   */
  public String getLabelPrefix() {
    if (visible) {
      String tab =
          Messages2.getString(sharingStatus.getLabel());
      tab =
          new StringBuilder(String.valueOf(tab.substring(0, 1).toUpperCase()))
              .append(tab.substring(1)).append(": ").toString();
      return tab;
    }
    return "";
  }

  public String getText() {
    if (visible) {
      try {
        // Group items are named after their secured entry and others after themselves; the name is
        // then quoted, for example 'Photos'.
        String name =
            isGroupItem() ? sharedItem.getSecuredEntry()
                .getNameString() : sharedItem
                .getNameString();
        name = "'" + name + "'";
        // Each status picks a message key; group items get the group variants with an external
        // help link, and password shares list friend names only when there are some. Statuses not
        // listed fall through to the empty result.
        switch (sharingStatus) {
          case SHARED :
          case SHARED_WITH_PUBLIC_SUBS :
          case SHARED_AND_PUBLIC_SUBS :
            String names =
                buildFriendNames(sharedItem,
                                 100,
                                 true);
            return
                Messages2.getString("SharingStatusFacade.2",
                                       name,
                                       names);
          case PUBLIC :
            if (isGroupItem())
              return Messages2
                  .markExternalLinks(Messages2
                      .getString("SharingStatusFacade.6",
                                 name,
                                 Messages2
                                     .createLink(LinkType.EXTERNAL,
                                                 "public_belong_to_group")));
            else
              return Messages2
                  .markExternalLinks(Messages2
                      .getString("SharingStatusFacade.3",
                                 name,
                                 Messages2
                                     .createLink(LinkType.EXTERNAL,
                                                 "public_not_belong_to_group")));
          case SHARED_BY_PASSWORD :
          case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS :
            if (isGroupItem())
              return Messages2
                  .markExternalLinks(Messages2
                      .getString("SharingStatusFacade.6",
                                 name,
                                 Messages2
                                     .createLink(LinkType.EXTERNAL,
                                                 "shared_by_password_belong_to_group")));
            else {
              names =
                  buildFriendNames(sharedItem, 100, false);
              if (names.length() > 0)
                return Messages2
                    .markExternalLinks(Messages2
                        .getString("SharingStatusFacade.4",
                                   name,
                                   names,
                                   Messages2
                                       .createLink(LinkType.EXTERNAL,
                                                   "shared_by_password_with_names")));
              else
                return Messages2
                    .markExternalLinks(Messages2
                        .getString("SharingStatusFacade.5",
                                   name,
                                   Messages2
                                       .createLink(LinkType.EXTERNAL,
                                                   "shared_by_password_no_names")));
            }
        }
      } catch (ItemException e) {
        // no text if the item can't be read
      }
    }
    return "";
  }

  private boolean isGroupItem() throws ItemException {
    // True when the folder itself or its secured entry is a GroupFolder.
    return (sharedItem instanceof GroupFolder
           || sharedItem.getSecuredEntry()
               instanceof GroupFolder);
  }

  public String getToolTipText() {
    try {
      String s = sharedItem.getLink(true, true);
      // An empty link means no tooltip, which is signalled by null.
      if ("".equals(s))
        return null;
      else
        return UrlBuilder.formatLink(s);
    } catch (ItemException e) {
      return null;
    }
  }

  public String getLink() {
    try {
      return sharedItem.getLink(true, false);
    } catch (ItemException e) {
      return "";
    }
  }

  public boolean isPubliclyShared() {
    if (!visible)
      return false;
    // Public and password-protected shares count as public; plain friend shares do not.
    if (Visibility.PUBLIC.equals(sharingStatus))
      return true;
    if (Visibility.SHARED_BY_PASSWORD.equals(sharingStatus)
        || Visibility.SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS.equals(sharingStatus))
      return true;
    return false;
  }

  public boolean isAvailable() {
    try {
      return sharedItem.isAvailable();
    } catch (ItemException e) {
      return false;
    }
  }

  public boolean isAvailableForDisplay() {
    return isAvailable();
  }

  public Command createSharingAction() {
    return new ShareAccessAction()
        .createItemFor(mainFacade, null, true);
  }

  public Command createCopyLinkAction(Control shell) {
    return new ShareLinkCommand(this, shell);
  }

  /**
   * Lists the names of the folder's attachments other than its owner, sorted case-insensitively
   * and joined; an AllFriendsElement returns the all-friends message at once. When the joined text
   * is longer than lengthLimit the count is returned instead: 12 names joining to 130 characters
   * with limit 100 give the friend-count message for 12.
   */
  private String buildFriendNames(Folder2 folder,
                                  int lengthLimit,
                                  boolean replace)
      throws ItemException {
    GroupSource[] sources =
        folder.getAttachments();
    List names = new ArrayList();
    for (int i = 0; i < sources.length; i++) {
      if (sources[i] instanceof AllFriendsElement)
        return
            Messages2.getString("MRoot.AllFriends");
      if (sources[i] != null
          && !sources[i].key()
              .equals(folder.getOwnerKey())) {
        if (sources[i] instanceof LinkedContact) {
          ElementKey path = ((LinkedContact) sources[i]).getTarget();
          SecuredEntry ref =
              ItemManager.getInstance()
                  .getFolderRef(path);
          // A name that is not loaded yet is shown as "..." and this facade starts listening on
          // that reference for later events.
          try {
            names.add(ref.getNameString());
          } catch (ItemException e) {
            // name not loaded yet, refresh once it arrives
            ref.getListeners().addListener(this);
            names.add("...");
          }
        } else if (sources[i].key().getType() != 10)
          names.add(sources[i].getGroupName());
      }
    }
    Collections.sort(names, nameComparator);
    String id = StringUtil.joinCollection(names, false, replace);
    if (id.length() > lengthLimit)
      return
          Messages2.getString("VisibilityFacade.friendcount",
                                 Integer.valueOf(names.size()));
    return id;
  }

  /**
   * Also called from the timer through RefreshRunnable2.
   */
  final void setSharedItem(Folder2 sharedItem) {
    // The listener moves from the old item to the new one, so only the tracked folder reports
    // events here.
    if (this.sharedItem != null)
      this.sharedItem.getListeners()
          .removeListener(this);
    this.sharedItem = sharedItem;
    if (sharedItem != null)
      sharedItem.getListeners().addListener(this);
    // Only RemoteFolder and GroupFolder items can show a status; anything else, null included,
    // hides it.
    if (sharedItem != null
        && (sharedItem instanceof RemoteFolder|| sharedItem instanceof GroupFolder)) {
      try {
        sharingStatus = sharedItem.getVisibility();
        // Private and subfolder-only statuses are hidden; friend shares show only while the folder
        // is available; public and password shares show only when the current root passes
        // checkAccess.
        switch (sharingStatus) {
          case PRIVATE :
          case SHARED_SUBS :
          case PUBLIC_SUBS :
          case SHARED_AND_PUBLIC_SUBS :
            visible = false;
            break;
          case SHARED :
          case SHARED_WITH_PUBLIC_SUBS :
            visible = sharedItem.isAvailable();
            break;
          case PUBLIC :
          case SHARED_BY_PASSWORD :
          case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS :
            visible =
                sharedItem.checkAccess(ItemManager.getCurrentRoot());
            break;
        }
      } catch (ItemException e) {
        // A folder whose visibility cannot be read hides the status.
        visible = false;
      }
    } else {
      visible = false;
    }
    // The refresh runs in every case, so the view also clears when the status becomes hidden.
    requestRefresh();
  }

  public void onEventReceived(Folder2 item,
                            EventType type,
                            Object detail) {
    // Re-evaluates with the event's folder, which re-reads its visibility.
    if (type == EventType.GENERAL
        || type == EventType.SHARING_STATUS)
      setSharedItem(item);
  }

  public void
      onEventSent(AbstractItemNode node,
                    EventType type,
                    Object detail) {
  }

  public void setEnabled(boolean enabled) {

  }

  private static final Comparator nameComparator =
      new CaseInsensitiveComparator();

  public void onSelectionChanged(Selection previous,
                                 Selection current) {
    /*
     * refresh shortly after the selection changed
     */
    ControlListener2 listener = getListener();
    // No refresh is scheduled once the control is gone, because its display is needed for the
    // timer.
    if (listener == null || listener.getControl().isDisposed())
      return;
    // After 50 ms refreshTask runs on the control's display and calls setSharedItem with the
    // selection model's base entity.
    listener.getControl()
        .getDisplay()
        .timerExec(50, refreshTask);
  }

  public void onResult(SyncElement context,
                       EventType operation,
                       Object result) {
    if (operation == EventType.GENERAL)
      requestRefresh();
  }

  public ImageLoader getStatusIcon() {
    // Each shown status has a coloured icon and a black variant used while the folder is
    // unavailable; other statuses have no icon.
    switch (sharingStatus) {
      case SHARED :
      case SHARED_WITH_PUBLIC_SUBS :
        return new ImageLoader(isAvailable() ? "folder/SFO_small.png"
                                : "folder/SFO_small_black.png");
      case PUBLIC :
        return new ImageLoader(isAvailable() ? "folder/UO_small.png"
                                : "folder/UO_small_black.png");
      case SHARED_BY_PASSWORD :
      case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS :
        return new ImageLoader(isAvailable() ? "folder/SWO_small.png"
                                : "folder/SWO_small_black.png");
    }
    return null;
  }
}
