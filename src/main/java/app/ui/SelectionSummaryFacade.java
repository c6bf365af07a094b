/*
 * Builds the owner, folder, item and size texts of the status summary and opens the owner or
 * folder when their links are followed. Selection changes arrive from the session table model;
 * setSelectedSource then moves this listener off the old item, owner and folder, onto the new
 * ones, and refreshes. GENERAL events from those three nodes refresh the texts, and when the item
 * has moved to another folder an UpdateTask re-runs setSelectedSource asynchronously. dispose
 * detaches from the table model and the tracked nodes.
 */
package app.ui;

/**
 * Builds the summary texts for the current selection: the owner,
 * the folder and the selected items.
 */

public class SelectionSummaryFacade extends
                                    ControlUpdater
                                             implements
                                             CommentsListener,
                                             ResultCallback3 {
  private AbstractItemNode currentItem;

  private SecuredEntry currentOwner;

  /**
   * Read by UpdateTask, together with selectedItem, to re-apply the last selection.
   */
  Folder2 selectionSource;
  private Folder2 currentFolder;

  private final MainFacade mainFacade;

  private Selection selectionModel;
  Item selectedItem;

  public SelectionSummaryFacade(MainFacade mainFacade) {
    this.mainFacade = mainFacade;
    // Starts as Selection.NONE so isVisible and the text getters give empty results before the
    // first selection event.
    selectionModel = Selection.NONE;
    mainFacade.getSessionFacade().getTableModel().addListener(this);
  }

  public boolean isSingleItem() {
    return selectionModel.isSingle();
  }

  public String getOwnerName() {
    StringBuilder buffer = new StringBuilder();
    if (isVisible()) {
      AbstractItemNode entry =
          selectionModel.getSingleEntry();
      // The owner is left out when it is itself the single selected entry; a name that cannot be
      // read shows as "...".
      if (currentOwner != null
          && currentOwner != entry) {
        try {
          Undeclared.mayThrow(ElementException.class);
          buffer.append(currentOwner.getNameObject()
              .getName());
        } catch (ItemException | ElementException e) {
          buffer.append("...");
        }
      }
    }
    return buffer.toString();
  }

  public String getFolderName() {
    StringBuilder buffer = new StringBuilder();
    // Skipped when the folder is the owner, so the same name is not shown twice; an empty folder
    // name adds nothing.
    if (isVisible() && currentFolder != null
        && currentFolder != currentOwner) {
      try {
        String name =
            currentFolder.getFileName().getName();
        if (!"".equals(name))
          buffer.append("").append(name);
      } catch (ItemException e) {
        buffer.append("...");
      }
    }
    return buffer.toString();
  }

  public String getItemLabel() {
    StringBuilder buffer = new StringBuilder();
    if (isVisible()) {
      AbstractItemNode entry =
          selectionModel.getSingleEntry();
      if (selectionModel.isSingle()) {
        try {
          if (currentOwner != entry)
            buffer.append("");
          buffer.append(entry.getNameObject().getName());
        } catch (ItemException e) {
          buffer.append("...");
        }
      } else {
        // A multi-selection shows the localized item count instead of a name.
        buffer.append(
            Messages2.getString("NameFacade.numitems",
                                   Integer.valueOf(
                                       selectionModel
                                           .size())));
      }
      appendUsage(buffer);
    }
    return buffer.toString();
  }

  private void appendUsage(StringBuilder buffer) {
    if (selectionModel.isSingle()) {
      AbstractItemNode entry =
          selectionModel.getSingleEntry();
      // Example: a single entry that is downloading with status flags 40 adds " - 40%"; without a
      // status nothing is added.
      if ((entry.isUploading() || entry.isDownloading())
          && selectionModel.getSingleEntry()
              .getStatus() != null) {
        buffer.append(" ");
        buffer.append("-");
        buffer.append(" ");
        buffer.append(
            entry.getStatus().getFlags());
        buffer.append("%");
      }
    }
  }

  public String getDetailsText() {
    boolean partial = false;
    StringBuilder dynamic = new StringBuilder();
    long size = 0;
    // Files add their byte size through a size holder and folders add their child count; entries
    // that throw are skipped, and any cancelled holder marks the total as partial.
    if (!selectionModel.isEmpty() && isVisible()) {
      int children = 0;
      for (AbstractItemNode entry : selectionModel.getEntries()) {
        if (entry instanceof ManagedFile) {
          try {
            ProgressTracker holder =
                entry.newSizeHolder();
            if (holder != null) {
              size += holder.getSize();
              partial |= holder.isCancelled();
            }
          } catch (ItemException e) {
            // skip entries that can't be read
          }
        } else if (entry instanceof Folder2) {
          try {
            children += entry.getSize();
          } catch (ItemException e) {
            // skip entries that can't be read
          }
        }
      }
      // Example: files with some total size plus one folder of 3 children give " (size, 3 items)";
      // a partial total opens with " (>". The group storage text follows, separated by ", " only
      // when both parts are non-empty.
      if (size > 0 && children > 0) {
        appendOpening(dynamic, partial);
        dynamic.append(Formatter.formatSize(size)
            + ", "
            + Messages2.getString("DetailsView.NofItems",
                                   Integer.valueOf(children)));
        dynamic.append(")");
      } else if (size > 0) {
        appendOpening(dynamic, partial);
        dynamic.append(Formatter.formatSize(size));
        dynamic.append(")");
      } else if (children > 0) {
        appendOpening(dynamic, partial);
        dynamic.append(Messages2.getString("DetailsView.NofItems",
                                              Integer.valueOf(children)));
        dynamic.append(")");
      }
      String status =
          mainFacade.getStatusFacade().getGroupStorageText();
      if (dynamic.length() > 0 && status.length() > 0)
        dynamic.append(", ");
      dynamic.append(status);
      return dynamic.toString();
    }
    return "";
  }

  private void appendOpening(StringBuilder dynamic,
                             boolean partial) {
    dynamic.append(" ");
    dynamic.append("(");
    if (partial)
      dynamic.append(">");
  }

  /**
   * Detaches from the table model and from the item, owner and folder nodes.
   */
  public void dispose() {
    mainFacade.getSessionFacade().getTableModel().removeListener(this);
    detachListeners();
  }

  void setSelectedSource(Folder2 selectionSource,
                         Item selection) {
    // Listeners come off the previous nodes before the fields are overwritten; otherwise they
    // would stay registered on nodes no longer shown.
    detachListeners();
    selectedItem = selection;
    if (selection == null) {
      currentOwner = null;
      this.selectionSource = null;
      currentFolder = null;
      currentItem = null;
    } else {
      try {
        currentItem = selection.resolveNode();
        currentItem.getListeners().addListener(this);
        currentOwner =
            currentItem.getOwnerFolder();
        currentFolder = currentItem.getAccessInfo();
        this.selectionSource = selectionSource;

        currentOwner.getListeners().addListener(this);
        // For a UserRoot source the source itself is used as the folder and no folder listener is
        // added.
        if (selectionSource instanceof UserRoot)
          currentFolder = selectionSource;
        else
          currentFolder.getListeners()
              .addListener(this);
      } catch (ItemException e) {
        // When resolving fails, owner, folder and source are cleared so the getters skip them.
        currentOwner = null;
        currentFolder = null;
        this.selectionSource = null;
      }
    }
    refreshNow();
  }

  public boolean isVisible() {
    return !selectionModel.isEmpty();
  }

  public void onResult(SyncElement context,
                       EventType operation, Object result) {
    // Only GENERAL events from the three tracked nodes matter; comparing the folder detects an
    // item that has moved to a different folder.
    if (operation == EventType.GENERAL
        && (context == currentItem
            || context == currentOwner
            || context == currentFolder)) {
      try {
        /*
         * re-apply the selection if the item's folder has changed
         */
        if (currentItem.getAccessInfo() != currentFolder) {
          // The re-selection runs through UpdateTask on the listener's control, passing null when
          // no listener is attached; the text refresh below happens either way.
          ServiceLocator
              .runAsyncIfAlive(getListener() == null ? null
                                      : getListener()
                                          .getControl(),
                                  new UpdateTask(this));
        }
      } catch (ItemException e) {
        // keep the current texts
      }
      requestRefresh();
    }
  }

  private void detachListeners() {
    if (currentOwner != null)
      currentOwner.getListeners().removeListener(this);
    if (currentFolder != null)
      currentFolder.getListeners().removeListener(this);
    if (currentItem != null)
      currentItem.getListeners().removeListener(this);
  }

  public void onEventReceived(Folder2 item,
                            EventType type,
                            Object detail) {
  }

  public void
      onEventSent(AbstractItemNode node,
                    EventType type,
                    Object detail) {
  }

  public void setEnabled(boolean enabled) {
  }

  /**
   * Link targets are "owner", "folder" and "item"; "item" toggles the sidebar only while a folder
   * is set, and any other value does nothing.
   */
  public void navigateTo(String url) {
    if ("owner".equals(url) && currentOwner != null) {
      mainFacade.getSessionFacade()
              .openItem(currentOwner);
    } else if ("folder".equals(url)
        && currentFolder != null) {
      mainFacade.getSessionFacade()
              .openItem(currentFolder);
    } else if ("item".equals(url) && currentFolder != null) {
      mainFacade.toggleSidebar();
    }
  }

  public void onSelectionChanged(Selection previous,
                                 Selection current) {
    // The new selection is stored first, so refreshNow inside setSelectedSource already sees it.
    selectionModel = current;
    setSelectedSource(current.getBaseEntity(),
                         current.getSingleNode());
  }
}
