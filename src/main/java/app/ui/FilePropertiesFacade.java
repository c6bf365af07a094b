package app.ui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * The facade for the properties dialog box of a file system entity.
 */
public class FilePropertiesFacade extends ControlUpdater implements ResultCallback3 {
  /**
   * The entity item represented by this facade.
   */
  private final AbstractItemNode item;
  
  /**
   * Used by refresh() to reopen the converted stream; may be null, in which case refresh does
   * nothing.
   */
  private final ViewItem restoreAction;

  /**
   * A lazily loaded image of the item.
   */
  private ImageHandle icon;

  /**
   * The properties of the item, keyed by {@link FilePropertyKey}.
   */
  private final Map properties;
  
  /**
   * Shown as the size on disk when it cannot be determined.
   */
  private final String nullValue = Messages2.getString("FilePropertiesFacade.nullbyte"); //$NON-NLS-1$
  
  private final MainFacade mainFacade;

  /**
   * Constructs a facade for a specific entity item.
   * @param item The item to display properties for.
   * @see RemoteFolder
   * @see ManagedFile
   * @throws ErrorEvent If the properties cannot be obtained.
   */
  public FilePropertiesFacade(AbstractItemNode item, ViewItem openAction, MainFacade mainFacade) throws ErrorEvent, InterruptedException {
    this.mainFacade = mainFacade;
    // Checked only when assertions are enabled.
    assert item != null;
    assert item instanceof ManagedFile || item instanceof RemoteFolder;
    this.item = item;
    this.restoreAction = openAction;
    // Every event from the item triggers requestRefresh. The property map below is built once here
    // and not rebuilt on events.
    this.item.getListeners().addListener(this);
    this.properties = buildProperties();
  }

  /**
   * @return The item this object gathers properties from.
   */
  public AbstractItemNode getItem() {
    return item;
  }

  public String getTitle() {
    try {
      return Messages2.getString("FilePropertiesFacade.title", item.getNameObject()); //$NON-NLS-1$
    } catch (ItemException e) {
      return Messages2.getString("FilePropertiesFacade.80"); //$NON-NLS-1$
    }
  }
  
  public MainFacade getMainFacade() throws InterruptedException {
    return mainFacade;
  }
 
  /**
   * @return A label for the group of attribute properties.
   * @see #getProperties()
   */
  public String getAttributeTitle() {
    return Messages2.getString("FilePropertiesFacade.2"); //$NON-NLS-1$
  }
  
  public String getCreatedHint() {
    return Messages2.getString("FilePropertiesFacade.51"); //$NON-NLS-1$
  }
  
  public String getModifiedHint() {
    return Messages2.getString("FilePropertiesFacade.52"); //$NON-NLS-1$
  }

  public String getOwnerHint() {
    return Messages2.getString("FilePropertiesFacade.53"); //$NON-NLS-1$
  }
  
  public String getLocationHint() throws ItemException {
    if (item.isAvailable()) {
      // No hint for users or for unavailable items.
      return ((item instanceof RemoteUser) ? null : Messages2.getString("FilePropertiesFacade.65")); //$NON-NLS-1$
    } else {
      return null;
    }
  }

  /**
   * @return A map of property objects, keyed by {@link FilePropertyKey}. The values are instances of {@link PropertyEntry} with information about a single aspect of this file system item. 
   */
  public Map getProperties() {
    return properties;
  }
  
  private Map buildProperties() throws ErrorEvent, InterruptedException {
    try {
      // Results are unused. Any ItemException from these lookups aborts the build before the map
      // is filled.
      item.getDefaultPath();
      item.getOwnerFolder().getChildAt(0);
      Map map = new HashMap();
      map.put(FilePropertyKey.NAME, new PropertyEntry(Messages2.getString("FilePropertiesFacade.3"), item.getNameObject().getName())); //$NON-NLS-1$
      map.put(FilePropertyKey.TYPE, new PropertyEntry(Messages2.getString("FilePropertiesFacade.7"), FileTypes.getTypeName(item.getKind()))); //$NON-NLS-1$
      map.put(FilePropertyKey.LINK,  new PropertyEntry(Messages2.getString("FilePropertiesFacade.5"), item.getLink(true, true))); //$NON-NLS-1$
      // A missing size holder is replaced by an empty tracker so the size text can still be
      // formatted.
      ProgressTracker size = item.newSizeHolder();
      if (size == null) {
        size = new ProgressTracker();
      }
      String exact = Formatter.formatSize(size.getSize());
      // A cancelled measurement is a partial total and is shown with "> " as a lower bound. The
      // exact byte count is added only at 1024 bytes or more, so 2048 gets both the formatted size
      // and the count, while 500 gets only the formatted size.
      if (size.isCancelled()) {
        exact = "> " + exact; //$NON-NLS-1$
      } else if (size.getSize() >= 1024) {
        exact += " " + Messages2.getString("FilePropertiesFacade.Bytes", size.getSize()); //$NON-NLS-1$ //$NON-NLS-2$
      }
      map.put(FilePropertyKey.SIZE, new PropertyEntry(Messages2.getString("FilePropertiesFacade.4"), exact)); //$NON-NLS-1$
      // Regular files get SIZE_ON_DISK and other items get NUM_CHILDREN, never both. The count
      // shown is getCount() plus getSteps().
      if (hasCacheFile()) {
        map.put(FilePropertyKey.SIZE_ON_DISK, new PropertyEntry(Messages2.getString("FilePropertiesFacade.SizeOnCache"), getSizeOnDiskText())); //$NON-NLS-1$
      } else {
        String countData = Messages2.getString("DetailsView.NofItems", size.getCount() + size.getSteps()); //$NON-NLS-1$
        if (size.isCancelled()) {
          countData = "> " + countData; //$NON-NLS-1$
        }
        map.put(FilePropertyKey.NUM_CHILDREN,  new PropertyEntry(Messages2.getString("FilePropertiesFacade.Content"), countData)); //$NON-NLS-1$
      }
      addLocationProperty(map);
      map.put(FilePropertyKey.STATUS, new PropertyEntry(Messages2.getString("FilePropertiesFacade.55"), getStatusText())); //$NON-NLS-1$
      map.put(FilePropertyKey.CREATED, new PropertyEntry(Messages2.getString("FilePropertiesFacade.9"), Formatter.formatTimestamp(item.getCreatedTime()))); //$NON-NLS-1$
      map.put(FilePropertyKey.MODIFIED, new PropertyEntry(Messages2.getString("FilePropertiesFacade.10"), Formatter.formatTimestamp(item.getVersion()))); //$NON-NLS-1$
      // Containers get no OWNER or VISIBILITY entries, so map lookups for those keys return null.
      if (!(item instanceof SecuredEntry)) {
        map.put(FilePropertyKey.OWNER, new PropertyEntry(Messages2.getString("FilePropertiesFacade.6"), item.getOwnerFolder().getFileName().getName())); //$NON-NLS-1$
        map.put(FilePropertyKey.VISIBILITY, new PropertyEntry(Messages2.getString("FilePropertiesFacade.8"), getVisibilityText(item))); //$NON-NLS-1$
      }
      return map;
    } catch (ItemException e) {
      // Any ItemException discards the partial map and becomes a single ErrorEvent.
      throw new ErrorEvent(Messages2.getString("Error.FilePropertiesFacade.13"), e); //$NON-NLS-1$
    }
  }

  /**
   * Adds the location on disk property for files that have content on disk.
   * @param map the property map
   */
  private void addLocationProperty(Map map) throws ItemException {
    if (item instanceof ManagedFile) {
      CachedFileContent stream = ((ManagedFile) item).obtainStream();
      // The location is listed only once the stream reports completion above zero, and only for
      // content held in a file (a small one is held in memory and has no path).
      if (stream.getCompletion() > 0 && stream.getLocalPath() != null) {
        map.put(FilePropertyKey.LOCATION_ON_DISK, new PropertyEntry(Messages2.getString("FilePropertiesFacade.75"), stream.getLocalPath())); //$NON-NLS-1$
      }
    }
  }
  
  public Image getImage() {
    // Only folder, user and group icons are kept in icon and released by dispose().
    // Extension-based icons are fetched on each call at size 32; if the name lookup fails, an
    // empty extension is used.
    if (icon == null) {
      if (item instanceof RemoteFolder) {
        icon = FileIcons.getFolderIcon((RemoteFolder) item).load();
        return icon.getImage();
      } else if (item instanceof RemoteUser) {
        icon = new ImageLoader("avatars/user_small.png").load(); //$NON-NLS-1$
        return icon.getImage();
      } else if (item instanceof GroupFolder) {
        icon = new ImageLoader("avatars/group_small.png").load(); //$NON-NLS-1$
        return icon.getImage();
      } else {
        try {
          String fileName = item.getNameObject().getExtension();
          return ServiceLocator.getService(ExternalBrowser.class).getIconImage(Display.getCurrent(), fileName, 32);
        } catch (ItemException e) {
          return ServiceLocator.getService(ExternalBrowser.class).getIconImage(Display.getCurrent(), "", 32);
        }
      }
    } else {
      return icon.getImage();
    }
  }

  public boolean isContainer() {
    return item instanceof RemoteFolder;
  }
  
  public boolean hasCacheFile() {
    return item instanceof ManagedFile;
  }

  private String getSizeOnDiskText() {
    try {
      // Folder2 is tested first. Any other item that is not a ManagedFile fails the cast and
      // gets nullValue.
      if (item instanceof Folder2) {
        return Messages2.getString("FilePropertiesFacade.66"); //$NON-NLS-1$
      } else {
        return Formatter.formatSize(((ManagedFile) item).obtainStream().getSizeHint());
      }
    } catch (ClassCastException e) {
      return nullValue;
    } catch (ItemException m) {
      return nullValue;
    }
  }

  public String getStatusText() {
    try {
      // Order matters. Deleted outranks hidden, and an editable file is reported before the folder
      // check.
      if (item.isTrashed()) {
        return Messages2.getString("FilePropertiesFacade.58"); //$NON-NLS-1$
      } else if (item.isHidden()) {
        return Messages2.getString("FilePropertiesFacade.59"); //$NON-NLS-1$
      } else if (item instanceof ManagedFile) {
        ManagedFile file = (ManagedFile) item;
        if (file.canEdit()) {
          return Messages2.getString("FilePropertiesFacade.61"); //$NON-NLS-1$
        } else if (file.isFolder()) {
          return Messages2.getString("FilePropertiesFacade.60"); //$NON-NLS-1$
        } else {
          return Messages2.getString("FilePropertiesFacade.64"); //$NON-NLS-1$
        }  
      } else {
        return Messages2.getString("FilePropertiesFacade.62"); //$NON-NLS-1$
      }
    } catch (ItemException m) {
      return Messages2.getString("FilePropertiesFacade.63"); //$NON-NLS-1$
    }
  }

  private String getVisibilityText(AbstractItemNode item) {
    try {
      return item.getPropertiesDescription();
    } catch (ItemException m) {
      return "..."; //$NON-NLS-1$
    }
  }

  public String getDetailsHint() {
    return Messages2.getString("FilePropertiesFacade.19"); //$NON-NLS-1$
  }

  public PropertyEntry[] getDebugInfo() throws ElementException, InterruptedException {
    try {
      ArrayList list = new ArrayList(5);
      // Labels here are fixed strings, not message keys.
      list.add(new PropertyEntry("Owner ID", item.getOwnerFolder().getKey().toString()));
      list.add(new PropertyEntry("Item ID", item.getKey().toString()));
      list.add(new PropertyEntry("Version Stamp", Integer.toString(item.getVersionNumber())));
      list.add(new PropertyEntry("Sec. status", item.getItemNode().hasState((byte) 1) ? "dirty" : "clean"));
      return (PropertyEntry[]) list.toArray(new PropertyEntry[list.size()]);
    } catch (ItemException m) {
      return new PropertyEntry[] {
        new PropertyEntry("Error: ", Messages2.getString("FilePropertiesFacade.error.properties", m.getMessage())),
      };
    }
  }

  public String getSecurityHint() {
    return Messages2.getString("FilePropertiesFacade.28"); //$NON-NLS-1$
  }

  /**
   * @return whether the item is a regular file.
   */
  public boolean isFileItem() {
    return (item instanceof ManagedFile);
  }
  
  public PropertyEntry[] getDetailedInfo() {
    try {
      // The cast sits inside the catch-all, so a non-file item yields the single error entry, as
      // does any failure below.
      ManagedFile file = (ManagedFile) item;
      Content content = file.obtainStream().getDelegate();
      ArrayList list = new ArrayList(12);
      String scope = file.describeConversion();
      list.add(new PropertyEntry("Legacy Type:", scope));
      
      // source type 3 is big file content, 2 is plain file content
      if (content.getSource().getType() == 3) {
        BigFileContent bigContent = (BigFileContent) content; 
        list.add(new PropertyEntry("Hashkey", bigContent.getBigFileContent().getKey().toString()));
        list.add(new PropertyEntry(Messages2.getString("FilePropertiesFacade.40"), Integer.toString(bigContent.getBigFileContent().getNode().getSliceN())));
        list.add(new PropertyEntry(Messages2.getString("FilePropertiesFacade.41"), Integer.toString(bigContent.getBigFileContent().getAttr().countReferenced())));
        list.add(new PropertyEntry(" - assembly requires", Integer.toString(bigContent.getBigFileContent().getNode().getSliceM())));
      } else {
        list.add(new PropertyEntry(Messages2.getString("FilePropertiesFacade.45"), content.getSource().getType() == 2 ? Messages2.getString("FilePropertiesFacade.46") : Messages2.getString("FilePropertiesFacade.47"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      }
      // The preview row is added only for kind 0.
      if (file.getKind() == 0) {
        ItemRecord preview = file.getElement().getPendingVersion();
        list.add(new PropertyEntry("Preview:", preview == null ? "None" : preview.getKey().toString()));
      }
      return (PropertyEntry[]) list.toArray(new PropertyEntry[list.size()]);
    } catch (Exception e) {
      return new PropertyEntry[] { new PropertyEntry(Messages2.getString("FilePropertiesFacade.48"), Messages2.getString("FilePropertiesFacade.49") + e.getMessage()) }; //$NON-NLS-1$ //$NON-NLS-2$
    }
  }
  
  public FragmentFacadeList getHashInfo() throws ItemException {
    // Non-big-file content throws ItemException; a non-ManagedFile item throws ClassCastException.
    Content content = ((ManagedFile) item).obtainStream().getDelegate();
    if (content instanceof BigFileContent) {
      return new FragmentFacadeList(((ManagedFile) item), (BigFileContent) content);
    } else {
      throw new ItemException();
    }
  }
  
  public boolean isCached() {
    try {
      if (item instanceof ManagedFile) {
        // Cached if any stream, the converted stream, or the original stream is done. The first
        // done stream returns true.
        for (CachedFileContent stream : ((ManagedFile) item).getAllStreams()) {
          if (stream.isDone()) {
            return true;
          }
        }
        CachedFileContent converted = ((ManagedFile) item).getConvertedStream();
        if (converted != null && converted.isDone()) {
          return true;
        }
        return ((ManagedFile) item).obtainStream().isDone();
      } else {
        return false;
      }
    } catch (ItemException m) {
      return false;
    }
  }
  
  public void clearCache() throws ErrorEvent {
    try{
      // Reloads all streams, then the converted stream, then the original. The first ItemException
      // stops the sequence and leaves the rest unreloaded.
      for (CachedFileContent stream : ((ManagedFile) item).getAllStreams()) {
        stream.reload(item.getRef());
      }
      CachedFileContent converted = ((ManagedFile) item).getConvertedStream();
      if (converted != null) {
        converted.reload(item.getRef());
      }
      CachedFileContent original = ((ManagedFile) item).obtainStream();
      original.reload(item.getRef());
    } catch (ItemException m) {
      throw new ErrorEvent(m);
    }
  }
  
  /**
   * A non-file item gets an ErrorEvent. The three wrapped exception types share one message.
   */
  public DownloadDetailsFacade openStream() throws ErrorEvent, InterruptedException {
    try {
      if (!(item instanceof ManagedFile)) {
        throw new ErrorEvent(Messages2.getString("Error.FilePropertiesFacade.NotFile")); //$NON-NLS-1$
      } else {
        return new DownloadDetailsFacade((ManagedFile) item);
      }
    } catch (ItemException e) {
      throw new ErrorEvent(Messages2.getString("Error.FilePropertiesFacade.16"), e); //$NON-NLS-1$
    } catch (IOException e) {
      throw new ErrorEvent(Messages2.getString("Error.FilePropertiesFacade.16"), e); //$NON-NLS-1$
    } catch (ArgumentException e) {
      throw new ErrorEvent(Messages2.getString("Error.FilePropertiesFacade.16"), e); //$NON-NLS-1$
    }
  }
  
  public boolean isFileBacked() {
    return (item instanceof ManagedFile);
  }

  public void dispose() {
    this.item.getListeners().removeListener(this);
    if (icon != null) {
      icon.dispose();
      icon = null;
    }
  }
  
  public boolean isOfflineAvailable() {
    try {
      // Only available RemoteFolder items can be offline-available; a ItemException counts as
      // false.
      if (item instanceof RemoteFolder && item.isAvailable() && ((RemoteFolder) item).isSynchronized()) {
        return true;
      }
      return false;
    } catch (ItemException e) {
      return false;
    }
  }

  public void onResult(SyncElement event, EventType eventType, Object info) {
    requestRefresh();
  }
  
  public FileChecker getSharingInfo() {
    return new FileChecker((Folder2) getItem());
  }
  
  public boolean isLocationOnDisk() {
    if (hasCacheFile()) {
      ManagedFile file = (ManagedFile) getItem();
      return file.canEdit();
    } else {
      return false;
    }
  }

  public String getLocationText() {
    String text = "";
    try {
      // Rebuilds the whole map to read one entry. On ErrorEvent the text stays empty. The
      // interrupt status is restored for InterruptedException.
      PropertyEntry entry = (PropertyEntry) buildProperties().get(FilePropertyKey.LOCATION_ON_DISK);
      if (entry != null) {
        text = entry.getValue();
      }
    } catch (ErrorEvent ex) {}  catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    return Messages2.getString("FilePropertiesFacade.CannotCheck", text);
  }

  public String getDownloadFirstText() {
    return Messages2.getString("FilePropertiesFacade.DownloadFirst");
  }

  public CheckFileHealthFacade getFolderInfo() {
    return new CheckFileHealthFacade((ManagedFile) getItem());
  }

  public boolean isItemSupported() {
    AbstractItemNode item = getItem();
    // True when the item is an Folder2 or a ManagedFile.
    return !(!(item instanceof Folder2) && !(item instanceof ManagedFile));
  }

  public FolderLinkAccess getHistory() throws ErrorEvent {
    return new FolderLinkAccess(item);
  }

  public boolean isFullyDownloaded() {
    if (item instanceof ManagedFile) {
      try {
        ManagedFile file = (ManagedFile) item;
        // A regular file counts as fully downloaded when it has a conversion; a ItemException
        // counts as false.
        return file.hasPendingVersion();
      } catch (ItemException m) {
        return false;
      }
    } else {
      return false;
    }
  }

  public void refresh() throws ErrorEvent {
    // Reopens the converted stream only when fully downloaded and an open action was supplied.
    if (isFullyDownloaded() && restoreAction != null) {
      try {
        restoreAction.openWith(((ManagedFile) item).getConvertedStream(), null, false);
      } catch (ItemException e) {
        throw new ErrorEvent(e);
      }
    }
  }
}
