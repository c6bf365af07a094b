package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @description: Handles creation of new synchronization configurations
 */
public class CreateSyncFacade extends DialogFacade implements ResultCallback3 {

  String folderPath;

  private final byte syncType;

  private Folder2 rootNode;

  private RemoteFolder selectedNode;

  private final MainFacade browserFacade;

  private TimePeriod volume;

  private FilePatternFilter strategy;

  private Calendar date;

  /**
   * Creates a new CreateSyncFacade instance. folderPath is the default name for the new folder, rootNode is the folder
   * to synchronize the folder in.
   *
   * @param browserFacade the main navigation facade
   * @param syncType the type of synchronization to instantiate
   * @param user the fallback parent node if rootNode is not writable
   * @param rootNode the parent node for the sync folder
   */
  public CreateSyncFacade(MainFacade browserFacade, byte syncType, RemoteUser user, Folder2 rootNode) {
    super();
    // An empty path makes getFolderName return the empty string.
    this.folderPath = "";

    this.browserFacade = browserFacade;
    this.syncType = syncType;
    setRootNode(rootNode, user);
  }

  public boolean isBackup() {
    // A syncType of 2 marks a backup.
    return syncType == 2;
  }

  @Override
  public FacadeHeader createHeader() {
    return new FacadeHeader(Messages2.getString("CreateSynchronizationFacade.Title"),
        Messages2.getString("CreateSynchronizationFacade.HeaderText"));
  }

  @Override
  public String getTitle() {
    return Messages2.getString("CreateSynchronizationFacade.Title");
  }

  @Override
  public FooterPane createFooter() {
    return new SyncReadyCheck(this);
  }

  /**
   * Returns the folder path.
   *
   * @return the folder path
   */
  public String getFolderPath() {
    return folderPath;
  }

  /**
   * Changes the default folder name.
   *
   * @param newPath the new folder path
   */
  public void setFolderPath(String newPath) {
    this.folderPath = newPath;
    requestRefresh();
  }

  /**
   * Resolves and returns the folder name.
   *
   * @return the last element of the folder path, or the whole path if it has none
   */
  public String getFolderName() {
    // File.getName gives the last path segment, for example "a/b" gives "b"; when it is empty the
    // whole path is used.
    String fileName = new File(folderPath).getName();
    if (StringUtil.isEmpty(fileName)) {
      fileName = folderPath;
    }
    return fileName;
  }

  /**
   * Sets rootNode as current target folder for the synchronization.
   */
  private void setRootNode(Folder2 rootNode, RemoteUser user) {
    // A RootNode leaves the current root unchanged.
    if (!(rootNode instanceof UserRoot)) {
      if (this.rootNode != null) {
        this.rootNode.getListeners().removeListener(this);
      }
      this.rootNode = rootNode;
      // The listener is attached before the writability check, so it stays on this node even when
      // user replaces it below.
      this.rootNode.getListeners().addListener(this);

      if (!new WritableEntryFilter().isSelectable(null, this.rootNode)) {
        this.rootNode = user;
      }
    }
  }

  /**
   * @return Knoten, auf dem die Synchronisierung aufsetzt
   */
  public Folder2 getRootNode() {
    return rootNode;
  }

  /**
   * Returns either the selected file location info, or a newly built one for the specified folder.
   *
   * @return the node to synchronize with this element
   */
  public RemoteFolder resolveNode() throws NameExistsException, CacheException {
    // An explicit selection takes precedence over the typed folder path.
    if (selectedNode != null) {
      return selectedNode;
    }

    RootName resolvedName = RootName.wrap(resolveFolderPath().getLeafName());
    return getRootNode().createChild(resolvedName, 0,
        0, null);
  }

  /**
   * Resolves the path to the folderPath name.
   *
   * @return the target path
   */
  private Path resolveFolderPath() {
    // An existing child with the folder name is reused only when it is an Folder2 without
    // children; otherwise the path is built from the name under the root. If the root path fails,
    // an empty Path is returned.
    try {
      String fileName = getFolderName();
      try {
        Undeclared.mayThrow(InterruptedException.class);
        Undeclared.mayThrow(ParseException2.class);
        Name session = Name.fromSanitized(fileName);
        if (getRootNode().hasChild(session)) {
          Path urlt = new Path(getRootNode().getUrlPath(),
              session   );

          AbstractItemNode newEntry = ItemManager.getInstance().fetch(urlt, false);
          if (newEntry instanceof Folder2) {
            if (!((Folder2) newEntry).hasChildren()) {
              return newEntry.getUrlPath();
            }
          }
        }
      }
      catch (ItemException e1) {
        // ignore
      }
      catch (ParseException2 e) {
        // ignore
      }
      catch (InterruptedException ie) {
        // Restores the interrupt flag; the method still falls through to building the path.
        Thread.currentThread().interrupt();
      }
      catch (NoMatchException ce) {
        // ignore
      }

      return new Path(getRootNode().getUrlPath(), getRootNode().resolveNamePath(fileName));
    } catch (ItemException ignore) {
      return new Path();
    }
  }

  /**
   * Changes the selected node.
   */
  public void setSelectedNode(Folder2 node) {
    if (node instanceof RemoteFolder) {
      selectedNode = (RemoteFolder) node;
      requestRefresh();
    }
  }

  /**
   * Returns the presentable target path.
   *
   * @return the target path as text
   */
  public String getPathText() {
    if (selectedNode != null) {
      try {
        return selectedNode.getUrlPath().toString();
      } catch (ItemException ignored) {
        // fallback is used
      }
    }

    return resolveFolderPath().toString();
  }

  /**
   * Creates the appropriate prompt for choosing the target location.
   *
   * @return a customized wizard
   */
  public FolderTreeContext createWizard() {
    FolderTreeContext context = new FolderTreeContext(browserFacade, getSidebarDestinations(),
        getFolderName() );

    context.setFilter(new WritableEntryFilter());
    // The wizard opens in the groups perspective for system items and in my files otherwise,
    // starting at the selection if there is one.
    context.setStart(rootNode.isSystemItem() ? Perspective.GROUPS : Perspective.MY_FILES, selectedNode == null ? rootNode : selectedNode);
    context.setTitle(getWizardTitle());
    return context;
  }

  /**
   * @return the valid sidebar destinations
   */
  protected List getSidebarDestinations() {
    List list = new ArrayList();
    list.add(Perspective.MY_FILES);
    list.add(Perspective.GROUPS);
    return list;
  }

  /**
   * @return the title to use for the target-folder wizard
   */
  public String getWizardTitle() {
    return Messages2.getString("CreateSynchronizationFacade.title");
  }

  public String getSelectFolderMessage() {
    return Messages2.getString("CreateSynchronizationDialog.SelectFolderMessage");
  }

  public String getSelectFolderTitle() {
    return Messages2.getString("CreateSynchronizationDialog.SelectFolderTitle");
  }

  public void onResult(SyncElement eventRef, EventType type, Object result) {
    // Only the arrival of the root's own path triggers an update.
    if (type == EventType.PATH_ARRIVED) {
      if (eventRef.equals(rootNode)) {
        requestRefresh();
      }
    }
  }

  public FailureInfo validate() {
    FileSystemService fileSystem = ServiceLocator
        .getService(ApplicationInfoProvider.class).getProfile();
    // A path that the profile's file system reports as available is rejected; null means the input
    // is valid.
    if ((fileSystem != null) && fileSystem.isPathAvailable(getFolderPath())) {
      return new FailureInfo(MessageType.ERROR,
          Messages2.getString("CreateSynchronizationDialog.OnLanladex"));
    }

    return null;
  }

  public String[] getVolumeNames() {
    TimePeriod[] values = TimePeriod.allValues();
    String[] str = new String[values.length];

    // The names follow the order of TimePeriod.allValues, so an index maps back to its value.
    for (int i = 0; i < str.length; i++) {
      str[i] = values[i].getName();
    }
    return str;
  }

  public void setVolume(TimePeriod volume) {
    this.volume = volume;
  }

  public TimePeriod getVolume() {
    return volume;
  }

  public void setStrategy(FilePatternFilter filter) {
    this.strategy = filter;
  }

  public FilePatternFilter getStrategy() {
    return strategy;
  }

  public void setDate(Calendar date) {
    this.date = date;
  }

  public Calendar getDate() {
    return date;
  }

}
