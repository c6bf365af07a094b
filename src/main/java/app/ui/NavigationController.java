package app.ui;

import org.eclipse.swt.widgets.Control;

/**
 * Keeps the current FolderSource with back/forward history. It registers itself as the listener of
 * whichever source is current and moves that registration on every switch.
 */
public class NavigationController implements ViewVisitor {

  private FolderSource context;
  private final MainFacade mainFacade;
  private final UndoHistory history;
  private final SettingsStore connection;

  public NavigationController(final MainFacade mainFacade, final FolderSource root) {
    // The root must exist and must not have a listener yet; init() attaches this controller later.
    assert root != null;
    assert root.getListener() == null;
    this.mainFacade = mainFacade;
    this.context = root;
    this.history = new UndoHistory();
    this.connection = App.getController();
    // This reads the view type from context, so context has to be assigned before this call.
    reportView();
  }

  private void reportView() {
    CloudSyncScheduler.scheduleAll(new SettingsPacket(ItemManager.getRootStore().getKey().toLong(), (byte) getViewType().ordinal()
        , mainFacade.getViewMode(getViewType()) == ViewMode.DETAIL));
  }

  public void init() {
    context.setListener(this);
    accept(context);
  }

  public String getUrl() throws ItemException {
    return context.getUrl();
  }

  public ViewType getViewType() {
    return context.getKind();
  }

  public MainFacade getMainFacade() {
    return mainFacade;
  }

  public boolean isMyFiles() {
    if (context.getFileSource() == Perspective.MY_FILES) {
      return true;
    }
    return false;
  }
  public boolean isGroups() {
    if (context.getFileSource() == Perspective.GROUPS) {
      return true;
    }
    return false;
  }

  public Perspective getContextType() {
    return context.getFileSource();
  }

  /**
   * On a failed lookup, access is requested once and creation is retried. A second failure is
   * ignored and the view stays where it was.
   */
  public void navigateTo(final Perspective ct) {
    try {
      openContext(ct.createItem());
    } catch (AccessDeniedException e) {
      try {
        ServiceLocator.getInstance().requireAccess((Control) null);
        openContext(ct.createItem());
      } catch (AccessDeniedException ex) {
        // okay
      }
    }
  }


  public void goBack() {
    assert history.canUndo();
    // Back and forward hand the current context to the history and switch without pushing a new
    // entry.
    switchContext(history.undo(context), null);
  }

  public void goForward() {
    assert history.canRedo();
    switchContext(history.redo(context), null);
  }

  public void navigateBackTo(final ViewSnapshotBase view) {
    // The current context is disposed and its snapshot is appended to the redo (forward) stack
    // before redoTo walks the undo (back) stack to the target, as goBack does.
    ViewSnapshotBase info = context.disposeAndGetNodeInfo();
    if (info != null) history.getRedoStack().addLast(info);
    switchContext(history.redoTo(view), null);
  }

  public void navigateForwardTo(final ViewSnapshotBase node) {
    // The same steps apply in the forward direction: undoTo walks the redo stack.
    ViewSnapshotBase info = context.disposeAndGetNodeInfo();
    if (info != null) history.getUndoStack().addLast(info);
    switchContext(history.undoTo(node), null);
  }

  public void reload() throws ErrorEvent, InterruptedException {
    try {
      showContext(context.getRootItem(), context.getFileEntry());
    } catch (ClientException e) {
      throw new ErrorEvent(e);
    }
  }

  public void openType(final Perspective ct) throws AccessDeniedException {
    openContext(ct.createItem());
  }

  /**
   * The URL is trimmed before validation and parsing. An invalid URL fails with the same message
   * as a failed search.
   */
  public void openUrl(final String url) throws TaskAbortException, ErrorEvent {
    final UrlBuilder options;
    if (UrlBuilder.isValidUrl(url.trim()))
      try {
        options = new UrlBuilder(url.trim());
        try {
          showContext(options.getSource(), options.getNodeRef());
        } catch (InterruptedException e1) {
          // Restores the interrupt flag before wrapping the exception.
          Thread.currentThread().interrupt();
          throw new StoreException2(e1);
        } catch (NotFoundException e) {
          // When a password was supplied, a missing target is reported as a wrong password instead
          // of trying the retry entity.
          if (options.getQuery().hasPassword()) {
            throw new ErrorEvent(Messages2.getString("Error.Password.invalid.msg"), false);
          }
          String user;
          try {
            Undeclared.mayThrow(ElementException.class);
            user = e.getRetryTask().getDisplayName().toString();
          } catch (ElementException e1) {
            // If the retry entity's name can't be read, "..." is passed to checkPath instead.
            user = "...";
          }
          // A rejected path ends in TaskAbortException; an accepted one opens the retry entity as a
          // file.
          if (!getMainFacade().checkPath(options.getPath(), user)) {
            throw new TaskAbortException();
          }
          final Folder2 entry = e.getRetryTask();
          getMainFacade().getSessionFacade().openContext(options.forEntity(entry));
        } catch (NoMatchException e){
          throw new ErrorEvent(
            Messages2.getString("Error.NoMatchFoundException.NotFound", options.getPath())
            , false);
        }
      } catch (ClientException ex) {
        // A TaskAbortException wrapped inside an auth failure is rethrown unwrapped, so callers see
        // it directly.
        if (ex.getCause() instanceof TaskAbortException) {
          throw (TaskAbortException) ex.getCause();
        } else {
          throw new ErrorEvent(Messages2.getString("Error.ContextState.0"), ex);
        }
      } catch (SearchException ex) {
        throw new ErrorEvent(Messages2.getString("FileGotoUrlAction.error", url)
          , false);
      }
    else {
      throw new ErrorEvent(Messages2.getString("FileGotoUrlAction.error", url)
        , false);
    }
  }

  /**
   * A folder, user or group opens as itself; any other element opens in the folder it is reached
   * through, selected there.
   */
  public void navigateTo(final AbstractItemNode node) {
    if (node instanceof Folder2) {
      openItem((Folder2) node);
    } else {
      openItemIn(node.getAccessInfo(), node);
    }
  }

  public void openItem(final Folder2 e)  {
    openItemIn(e, null);
  }

  public void openItemIn(final Folder2 e, final AbstractItemNode openIn) {
    openItemWith(e, openIn, null);
  }

  public void openItemWith(final Folder2 n, final AbstractItemNode openIn, final Perspective type) {
    try {
      // Called first so that a ItemException or interrupt it raises aborts before any source is
      // built or shown.
      n.getChildAt(0);
      LiveView ctx;
      if (n instanceof RemoteUser) {
        ctx = new NameSortedContext((RemoteUser) n, n.getDefaultView(), type != null ? type : n.getDefaultView().getSection());
      } else if (n instanceof GroupFolder) {
        ctx = new ContentView((GroupFolder) n, n.getDefaultView(), type != null ? type : n.getDefaultView().getSection());
      } else {
        // Recycle bins, and deleted nodes opened from within a FolderContext, open as
        // FolderContext. A non-null type replaces the default view's section.
        if ((n instanceof RecycleBin2) || ((context instanceof FolderContext) && n.isDeletedNow())) {
          ctx = new FolderContext(n, n.getDefaultView(), type != null ? type : n.getDefaultView().getSection());
        } else {
          ctx = new LiveView(n, n.getDefaultView(), type != null ? type : n.getDefaultView().getSection());
        }
      }
      showContext(ctx, openIn);
    } catch (ItemException e) {
      mainFacade.reportError(new ErrorEvent(e, false));
    } catch (InterruptedException e) {
      // Interruption only restores the flag; no error is shown.
      Thread.currentThread().interrupt();
    }
  }

  public void openContext(final FolderSource c) {
    showContext(c, null);
  }

  public void showContext(final FolderSource c, final AbstractItemNode openIn) {
    // record skips an origin that is the same place as c; switchContext skips only the switch
    // itself.
    history.record(context, c);
    switchContext(c, openIn);
  }

  private void switchContext(final FolderSource c, final AbstractItemNode node) {
    // Switching to an equal source changes no listener and sends no notification or log.
    if (!c.equals(context)) {
      // The listener moves from the old source to the new one before the context is applied, so
      // only the current source reports here.
      context.setListener(null);
      c.setListener(this);
      setContext(c, node);
      notifyContextChanged(c);
      reportView();
      try {
        // The last URL is stored only while logged in. A failing getUrl is ignored so it can't
        // undo a completed switch.
        if (App.getStore().isLoggedIn()) {
          connection.getDialogSettings().setUrl(c.getUrl());
        }
      } catch (ItemException e) {
        // DISREGARD
      }
    }
  }

  private void setContext(final FolderSource c, final AbstractItemNode openIn) {
    this.context = c;
    mainFacade.openGroup(c, openIn);
  }

  public String getName() {
    return getContext().getName();
  }

  public FolderSource getContext() {
    return context;
  }

  public SelectionModel getTableModel() {
    return mainFacade.getContentFacade().getTableModel();
  }

  public Selection getSelectionModel() {
    return mainFacade.getContentFacade().getSelectionState();
  }

  public void refresh() {
    getContext().refresh();
  }

  public boolean canGoBack() {
    return history.canUndo();
  }

  public boolean canGoForward() {
    return history.canRedo();
  }

  /**
   * Up is possible while the current place shows a folder; getRootItem gives its parent place.
   */
  public boolean canGoUp() {
    return context.getShortcutTarget() != null;
  }

  /**
   * Opens the parent place with the folder just left in it; a denied lookup keeps the current
   * place.
   */
  public void goUp() throws ItemException, InterruptedException {
    try {
      showContext(context.getRootItem(), context.getShortcutTarget());
    } catch (AccessDeniedException e) {
      // DISREGARD
    }
  }

  public boolean isReadOnly() {
    return context.canRefresh();
  }

  public void openPath(final String path) {
    try {
      // Failed lookups are ignored and the current context stays.
      openContext(context.getChild(path, (byte) -2));
    } catch (AccessDeniedException e) {
      // DISREGARD
    }
  }

  public void accept(final FolderSource source) {
    mainFacade.accept(source);
  }

  public CellValue getIcon() {
    // A LiveView shows its shortcut target's thumbnail. Every other source, or a failed
    // lookup, falls back to the perspective icon.
    if (context instanceof LiveView) {
      try {
        return FileIcons.getThumbnail(((LiveView) context).getShortcutTarget().getSecuredEntry(), false);
      } catch (ItemException e) {
        return FileIcons.getPerspectiveIcon(getContextType());
      }
    } else {
      return FileIcons.getPerspectiveIcon(getContextType());
    }
  }

  public void dispose() {
    // The snapshot returned here is not kept.
    context.disposeAndGetNodeInfo();
  }

  private void notifyContextChanged(final FolderSource c) {
    // The list facade may be absent; in that case nobody is notified.
    if (mainFacade.getListFacade() != null) {
      mainFacade.getListFacade().updateStack(c);
    }
  }

  public UndoHistory getHistory() {
    return history;
  }

  /**
   * Reuses the last undoable snapshot when it has the same perspective. Otherwise, or when redoTo
   * yields null, a fresh source of the current type is opened.
   */
  public void reopenCurrent(){
    try {
      final Perspective type  = getContextType();
      final ViewSnapshotBase peek = history.lastUndoable();
      if (peek != null && peek.getFileSource() == type){
        final FolderSource old = history.redoTo(peek);
        if (old == null){
          openType(type);
        } else {
          switchContext(old, null);
        }
      } else {
        openType(getContextType());
      }
    } catch (AccessDeniedException e) {
      //DISREGARD
    }
  }

}
