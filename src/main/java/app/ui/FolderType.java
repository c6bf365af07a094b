/*
 * Maps the first folder name of a path onto known shared-folder kinds and rewrites such paths.
 * Each constant turns its name into a Name when the enum is initialized.
 */
package app.ui;

public enum FolderType {
  ROOT(RootName.root.getName()),
  MY_FILES("myfiles"),
  MY_FRIENDS("Contacts"),
  MY_GROUPS("Groups"),
  UNDEFINED("undefined");

  private Name folder;

  /**
   * The root constant reuses the RootName instance. An invalid name throws StoreException2 while
   * the enum is initialized.
   */
  FolderType(String name) {
    try {
      if (name.equals(RootName.root.getName())) {
        this.folder = RootName.root;
      } else {
        this.folder = Name.of(name);
      }
    } catch (InvalidFileNameException e) {
      throw new StoreException2(e);
    }
  }

  public Name getFolder() {
    // MY_FILES follows the configured home folder name on every call. If that lookup or the name
    // parsing throws, it falls back to "myfiles".
    if (this.equals(MY_FILES)) {
      try {
        return Name.of(Services2.getConfig().getHomeFolder().getName());
      } catch (Exception e) {
        return this.folder;
      }
    }
    return this.folder;
  }
  
  public static FolderType[] getSharedTypes() {
    return new FolderType[] {MY_FILES, MY_FRIENDS, MY_GROUPS};
  }

  public static Path resolve(UserRoot root, Path path) throws ItemException {

    if(path.isRoot()) return path;

    FolderType type = typeOf(path);
    switch (type) {
    case MY_FILES:
      // The home-folder segment is replaced by the root node's profile name, while contacts and
      // groups paths drop their first segment.
      return path.replaceFirst(root.getRootNode().getProfileName());

    case MY_FRIENDS:
    case MY_GROUPS:
      return path.getTail();

    default:
      return path;
    }
  }

  private static FolderType typeOf(Path path) {
    Name name = path.getFirstName();
    for(FolderType type : getSharedTypes()) {
      if(name.equals(type.getFolder())) return type;
    }
    return UNDEFINED;
  }
}
