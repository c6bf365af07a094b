/*
 * Normalizes a path whose first segment names a top-level folder, either by folder object or by a
 * literal alias.
 */
package app.ui;

public class RootFolderResolver {

    public static Path resolveRoot(Path path) throws ItemException {
        if (path.isRoot())
            return path;
        Name firstName = path.getFirstName();
        if (FolderType.MY_FILES.getFolder().equals(firstName))
            return path;
        String firstNameString = firstName.getName();
        // The literal alias myfiles has its first name replaced by the current root's file name.
        if ("myfiles".equals(firstNameString)) { //$NON-NLS-1$
            return path.replaceFirst(ItemManager.getCurrentRoot().getFileName());
        }
        if (FolderType.MY_FRIENDS.getFolder().equals(firstName)
                || FolderType.MY_GROUPS.getFolder().equals(firstName)
                || "myfriends".equals(firstNameString) //$NON-NLS-1$
                || "mygroups".equals(firstNameString)) { //$NON-NLS-1$
            // Friends and groups paths, whether matched by folder or by alias, are reduced to
            // their tail; the root and the real my-files folder are returned unchanged.
            return path.getTail();
        }
        return path;
    }
}
