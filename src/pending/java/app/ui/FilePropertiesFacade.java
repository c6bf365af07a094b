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
public class FilePropertiesFacade extends BaseItem2 implements SelectionObserver {
  /**
   * The entity item represented by this facade.
   */
  private final Node item;
  
  /**
   * Used by refresh() to reopen the converted stream; may be null, in which case refresh does
   * nothing.
   */
  private final BaseItem restoreAction;

  /**
   * A lazily loaded image of the item.
   */
  private CachedImage icon;

  /**
   * The properties of the item, keyed by {@link FilePropertyKey}.
   */
  private final Map properties;
  
  /**
   * Shown as the size on disk when it cannot be determined.
   */
  private final String nullValue = Messages.getString("FilePropertiesFacade.nullbyte"); //$NON-NLS-1$
  
  private final MainFacade mainFacade;

  /**
   * Constructs a facade for a specific entity item.
   * @param item The item to display properties for.
   * @see FileLocationInfo
   * @see RegularFile
   * @throws ErrorEvent If the properties cannot be obtained.
   */
  public FilePropertiesFacade(Node item, BaseItem openAction, MainFacade mainFacade) throws ErrorEvent {
    this.mainFacade = mainFacade;
    // Checked only when assertions are enabled.
    assert item != null;
    assert item.isFileItem();
    this.item = item;
    this.restoreAction = openAction;
    // Every event from the item triggers requestRefresh. The property map below is built once here
    // and not rebuilt on events.
    this.item.getObservable().addObserver(this);
    this.properties = buildProperties();
  }

  /**
   * @return The item this object gathers properties from.
   */
  public Node getItem() {
    return item;
  }

  public String getTitle() {
    try {
      return Messages.getString("FilePropertiesFacade.title", item.getNameObject()); //$NON-NLS-1$
    } catch (ViewException e) {
      return Messages.getString("FilePropertiesFacade.80"); //$NON-NLS-1$
    }
  }
  
  public MainFacade getMainFacade() {
    return mainFacade;
  }
 
  /**
   * @return A label for the group of attribute properties.
   * @see #getProperties()
   */
  public String getAttributeTitle() {
    return Messages.getString("FilePropertiesFacade.2"); //$NON-NLS-1$
  }
  
  public String getCreatedHint() {
    return Messages.getString("FilePropertiesFacade.51"); //$NON-NLS-1$
  }
  
  public String getModifiedHint() {
    return Messages.getString("FilePropertiesFacade.52"); //$NON-NLS-1$
  }

  public String getOwnerHint() {
    return Messages.getString("FilePropertiesFacade.53"); //$NON-NLS-1$
  }
  
  public String getLocationHint() {
    if (item.isAvailable()) {
      // No hint for users or for unavailable items.
      return ((item instanceof User) ? null : Messages.getString("FilePropertiesFacade.65")); //$NON-NLS-1$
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
  
  private Map buildProperties() throws ErrorEvent {
    try {
      // Results are unused. Any ViewException from these lookups aborts the build before the map
      // is filled.
      item.getDefaultPath();
      item.getOwner().getChildAt(0);
      Map map = new HashMap();
      map.put(FilePropertyKey.NAME, new PropertyEntry(Messages.getString("FilePropertiesFacade.3"), item.getNameObject().getName())); //$NON-NLS-1$
      map.put(FilePropertyKey.TYPE, new PropertyEntry(Messages.getString("FilePropertiesFacade.7"), FileTypes.getTypeName(item.getKind()))); //$NON-NLS-1$
      map.put(FilePropertyKey.LINK,  new PropertyEntry(Messages.getString("FilePropertiesFacade.5"), item.getLink(true))); //$NON-NLS-1$
      // A missing size holder is replaced by an empty tracker so the size text can still be
      // formatted.
      ProgressTracker size = item.newSizeHolder();
      if (size == null) {
        size = new ProgressTracker();
      }
      String exact = DateFormatter.formatSize(size.getSize());
      // A cancelled measurement is a partial total and is shown with "> " as a lower bound. The
      // exact byte count is added only at 1024 bytes or more, so 2048 gets both the formatted size
      // and the count, while 500 gets only the formatted size.
      if (size.isCancelled()) {
        exact = "> " + exact; //$NON-NLS-1$
      } else if (size.getSize() >= 1024) {
        exact += " " + Messages.getString("FilePropertiesFacade.Bytes", size.getSize()); //$NON-NLS-1$ //$NON-NLS-2$
      }
      map.put(FilePropertyKey.SIZE, new PropertyEntry(Messages.getString("FilePropertiesFacade.4"), exact)); //$NON-NLS-1$
      // Regular files get SIZE_ON_DISK and other items get NUM_CHILDREN, never both. The count
      // shown is getCount() plus getSteps().
      if (hasCacheFile()) {
        map.put(FilePropertyKey.SIZE_ON_DISK, new PropertyEntry(Messages.getString("FilePropertiesFacade.SizeOnCache"), getSizeOnDiskText())); //$NON-NLS-1$
      } else {
        String countData = Messages.getString("DetailsView.NofItems", size.getCount() + size.getSteps()); //$NON-NLS-1$
        if (size.isCancelled()) {
          countData = "> " + countData; //$NON-NLS-1$
        }
        map.put(FilePropertyKey.NUM_CHILDREN,  new PropertyEntry(Messages.getString("FilePropertiesFacade.Content"), countData)); //$NON-NLS-1$
      }
      addLocationProperty(map);
      map.put(FilePropertyKey.STATUS, new PropertyEntry(Messages.getString("FilePropertiesFacade.55"), getStatusText())); //$NON-NLS-1$
      map.put(FilePropertyKey.CREATED, new PropertyEntry(Messages.getString("FilePropertiesFacade.9"), DateFormatter.formatTimestamp(item.getCreatedTime()))); //$NON-NLS-1$
      map.put(FilePropertyKey.MODIFIED, new PropertyEntry(Messages.getString("FilePropertiesFacade.10"), DateFormatter.formatTimestamp(item.getVersion()))); //$NON-NLS-1$
      // Containers get no OWNER or VISIBILITY entries, so map lookups for those keys return null.
      if (!(item instanceof EntryContainer)) {
        map.put(FilePropertyKey.OWNER, new PropertyEntry(Messages.getString("FilePropertiesFacade.6"), item.getOwner().getFileName().getName())); //$NON-NLS-1$
        map.put(FilePropertyKey.VISIBILITY, new PropertyEntry(Messages.getString("FilePropertiesFacade.8"), getVisibilityText(item))); //$NON-NLS-1$
      }
      return map;
    } catch (ViewException e) {
      // Any ViewException discards the partial map and becomes a single ErrorEvent.
      throw new ErrorEvent(Messages.getString("Error.FilePropertiesFacade.13"), e); //$NON-NLS-1$
    }
  }

  /**
   * Adds the location on disk property for files that have content on disk.
   * @param map the property map
   */
  private void addLocationProperty(Map map) {
    if (item instanceof RegularFile) {
      ContentStream stream = ((RegularFile) item).obtainStream();
      // The location is listed only once the stream reports completion above zero.
      if (stream.getCompletion() > 0) {
        map.put(FilePropertyKey.LOCATION_ON_DISK, new PropertyEntry(Messages.getString("FilePropertiesFacade.75"), stream.getLocation())); //$NON-NLS-1$
      }
    }
  }
  
  public Image getImage() {
    // Only folder, user and group icons are kept in icon and released by dispose().
    // Extension-based icons are fetched on each call at size 32; if the name lookup fails, an
    // empty extension is used.
    if (icon == null) {
      if (item instanceof FileLocationInfo) {
        icon = FileIcons.getFolderIcon((FileLocationInfo) item).load();
        return icon.getImage();
      } else if (item instanceof User) {
        icon = new ImageLoader("avatars/user_small.png").load(); //$NON-NLS-1$
        return icon.getImage();
      } else if (item instanceof Group3) {
        icon = new ImageLoader("avatars/group_small.png").load(); //$NON-NLS-1$
        return icon.getImage();
      } else {
        try {
          String fileName = item.getNameObject().getExtension();
          return ((ExternalBrowser) ServiceLocator.getService(ExternalBrowser.class)).getIcon(Display.getCurrent(), fileName, 32);
        } catch (ViewException e) {
          return ((ExternalBrowser) ServiceLocator.getService(ExternalBrowser.class)).getIcon(Display.getCurrent(), "", 32);
        }
      }
    } else {
      return icon.getImage();
    }
  }

  public boolean isContainer() {
    return item instanceof FileLocationInfo;
  }
  
  public boolean hasCacheFile() {
    return item instanceof RegularFile;
  }

  private String getSizeOnDiskText() {
    try {
      // EntityNode is tested first. Any other item that is not a RegularFile fails the cast and
      // gets nullValue.
      if (item instanceof EntityNode) {
        return Messages.getString("FilePropertiesFacade.66"); //$NON-NLS-1$
      } else {
        return DateFormatter.formatSize(((RegularFile) item).obtainStream().getSizeHint());
      }
    } catch (ClassCastException e) {
      return nullValue;
    } catch (ViewException m) {
      return nullValue;
    }
  }

  public String getStatusText() {
    try {
      // Order matters. Deleted outranks hidden, and an editable file is reported before the folder
      // check.
      if (item.isDeleted()) {
        return Messages.getString("FilePropertiesFacade.58"); //$NON-NLS-1$
      } else if (item.isHidden()) {
        return Messages.getString("FilePropertiesFacade.59"); //$NON-NLS-1$
      } else if (item instanceof RegularFile) {
        RegularFile file = (RegularFile) item;
        if (file.canEdit()) {
          return Messages.getString("FilePropertiesFacade.61"); //$NON-NLS-1$
        } else if (file.isFolder()) {
          return Messages.getString("FilePropertiesFacade.60"); //$NON-NLS-1$
        } else {
          return Messages.getString("FilePropertiesFacade.64"); //$NON-NLS-1$
        }  
      } else {
        return Messages.getString("FilePropertiesFacade.62"); //$NON-NLS-1$
      }
    } catch (ViewException m) {
      return Messages.getString("FilePropertiesFacade.63"); //$NON-NLS-1$
    }
  }

  private String getVisibilityText(Node item) {
    try {
      return item.getPropertiesDescription();
    } catch (ViewException m) {
      return "..."; //$NON-NLS-1$
    }
  }

  public String getDetailsHint() {
    return Messages.getString("FilePropertiesFacade.19"); //$NON-NLS-1$
  }

  public PropertyEntry[] getDebugInfo() {
    try {
      ArrayList list = new ArrayList(5);
      // Labels here are fixed strings, not message keys.
      list.add(new PropertyEntry("Owner ID", item.getOwner().getId().toString()));
      list.add(new PropertyEntry("Item ID", item.getId().toString()));
      list.add(new PropertyEntry("Version Stamp", Integer.toString(item.getVersionNumber())));
      list.add(new PropertyEntry("Sec. status", item.isDirty() ? "dirty" : "clean"));
      return (PropertyEntry[]) list.toArray(new PropertyEntry[list.size()]);
    } catch (ViewException m) {
      return new PropertyEntry[] {
        new PropertyEntry("Error: ", Messages.getString("FilePropertiesFacade.error.properties", m.getMessage())),
      };
    }
  }

  public String getSecurityHint() {
    return Messages.getString("FilePropertiesFacade.28"); //$NON-NLS-1$
  }

  /**
   * @return whether the item is a regular file.
   */
  public boolean isFileItem() {
    return (item instanceof RegularFile);
  }
  
  public PropertyEntry[] getDetailedInfo() {
    try {
      // The cast sits inside the catch-all, so a non-file item yields the single error entry, as
      // does any failure below.
      RegularFile file = (RegularFile) item;
      Content content = file.obtainStream().getDelegate();
      ArrayList list = new ArrayList(12);
      String scope = file.describeConversion();
      list.add(new PropertyEntry("Legacy Type:", scope));
      
      // source type 3 is big file content, 2 is plain file content
      if (content.getSource().getType() == 3) {
        BigFileContent bigContent = (BigFileContent) content; 
        list.add(new PropertyEntry("Hashkey", bigContent.getBigFileContent().getHashKey().toString()));
        list.add(new PropertyEntry(Messages.getString("FilePropertiesFacade.40"), Integer.toString(bigContent.getBigFileContent().getFragments().getTotal())));
        list.add(new PropertyEntry(Messages.getString("FilePropertiesFacade.41"), Integer.toString(bigContent.getBigFileContent().getFragments().getAvailable())));
        list.add(new PropertyEntry(" - assembly requires", Integer.toString(bigContent.getBigFileContent().getFragments().getRequired())));
      } else {
        list.add(new PropertyEntry(Messages.getString("FilePropertiesFacade.45"), content.getSource().getType() == 2 ? Messages.getString("FilePropertiesFacade.46") : Messages.getString("FilePropertiesFacade.47"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      }
      // The preview row is added only for kind 0.
      if (file.getKind() == 0) {
        FileRevision preview = file.getRecord().getPreview();
        list.add(new PropertyEntry("Preview:", preview == null ? "None" : preview.getKey().toString()));
      }
      return (PropertyEntry[]) list.toArray(new PropertyEntry[list.size()]);
    } catch (Exception e) {
      return new PropertyEntry[] { new PropertyEntry(Messages.getString("FilePropertiesFacade.48"), Messages.getString("FilePropertiesFacade.49") + e.getMessage()) }; //$NON-NLS-1$ //$NON-NLS-2$
    }
  }
  
  public FragmentFacadeList getHashInfo() throws ViewException {
    // Non-big-file content throws ViewException; a non-RegularFile item throws ClassCastException.
    Content content = ((RegularFile) item).obtainStream().getDelegate();
    if (content instanceof BigFileContent) {
      return new FragmentFacadeList(((RegularFile) item), (BigFileContent) content);
    } else {
      throw new ViewException();
    }
  }
  
  public boolean isCached() {
    try {
      if (item instanceof RegularFile) {
        // Cached if any stream, the converted stream, or the original stream is done. The first
        // done stream returns true.
        for (ContentStream stream : ((RegularFile) item).getAllStreams()) {
          if (stream.isDone()) {
            return true;
          }
        }
        ContentStream converted = ((RegularFile) item).getConvertedStream();
        if (converted != null && converted.isDone()) {
          return true;
        }
        return ((RegularFile) item).obtainStream().isDone();
      } else {
        return false;
      }
    } catch (ViewException m) {
      return false;
    }
  }
  
  public void clearCache() throws ErrorEvent {
    try{
      // Reloads all streams, then the converted stream, then the original. The first ViewException
      // stops the sequence and leaves the rest unreloaded.
      for (ContentStream stream : ((RegularFile) item).getAllStreams()) {
        stream.reload(item.getContext());
      }
      ContentStream converted = ((RegularFile) item).getConvertedStream();
      if (converted != null) {
        converted.reload(item.getContext());
      }
      ContentStream original = ((RegularFile) item).obtainStream();
      original.reload(item.getContext());
    } catch (ViewException m) {
      throw new ErrorEvent(m);
    }
  }
  
  /**
   * A non-file item gets an ErrorEvent. The three wrapped exception types share one message.
   */
  public DownloadDetailsFacade openStream() throws ErrorEvent {
    try {
      if (!(item instanceof RegularFile)) {
        throw new ErrorEvent(Messages.getString("Error.FilePropertiesFacade.NotFile")); //$NON-NLS-1$
      } else {
        return new DownloadDetailsFacade((RegularFile) item);
      }
    } catch (ViewException e) {
      throw new ErrorEvent(Messages.getString("Error.FilePropertiesFacade.16"), e); //$NON-NLS-1$
    } catch (IOException e) {
      throw new ErrorEvent(Messages.getString("Error.FilePropertiesFacade.16"), e); //$NON-NLS-1$
    } catch (ArgumentException e) {
      throw new ErrorEvent(Messages.getString("Error.FilePropertiesFacade.16"), e); //$NON-NLS-1$
    }
  }
  
  public boolean isFileBacked() {
    return (item instanceof RegularFile);
  }

  public void dispose() {
    if (icon != null) {
      icon.dispose();
      icon = null;
    }
  }
  
  public boolean isOfflineAvailable() {
    try {
      // Only available FileLocationInfo items can be offline-available; a ViewException counts as
      // false.
      if (item instanceof FileLocationInfo && item.isAvailable() && ((FileLocationInfo) item).isAvailableOffline()) {
        return true;
      }
      return false;
    } catch (ViewException e) {
      return false;
    }
  }

  public void onResult(Event2 event, EventType eventType, Object info) {
    requestRefresh();
  }
  
  public FileChecker getSharingInfo() {
    return new FileChecker((EntityNode) getItem());
  }
  
  public boolean isLocationOnDisk() {
    if (hasCacheFile()) {
      RegularFile file = (RegularFile) getItem();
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
      text = ((PropertyEntry) buildProperties().get(FilePropertyKey.LOCATION_ON_DISK)).getValue();
    } catch (ErrorEvent ex) {}  catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    return Messages.getString("FilePropertiesFacade.CannotCheck", text);
  }

  public String getDownloadFirstText() {
    return Messages.getString("FilePropertiesFacade.DownloadFirst");
  }

  public CheckFileHealthFacade getFolderInfo() {
    return new CheckFileHealthFacade((RegularFile) getItem());
  }

  public boolean isItemSupported() {
    Node item = getItem();
    // True when the item is an EntityNode or a RegularFile.
    return !(!(item instanceof EntityNode) && !(item instanceof RegularFile));
  }

  public FolderLinkAccess getHistory() throws ErrorEvent {
    return new FolderLinkAccess(item);
  }

  public boolean isFullyDownloaded() {
    if (item instanceof RegularFile) {
      try {
        RegularFile file = (RegularFile) item;
        // A regular file counts as fully downloaded when it has a conversion; a ViewException
        // counts as false.
        return file.hasConversion();
      } catch (ViewException m) {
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
        restoreAction.openWith(((RegularFile) item).getConvertedStream(), null, false);
      } catch (ViewException e) {
        throw new ErrorEvent(e);
      }
    }
  }
}
