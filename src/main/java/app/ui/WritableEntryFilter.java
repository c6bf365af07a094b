/*
 * Makes only ordinary folders selectable that are unsynchronized and writable, excluding recycle
 * bins, containers and group item folders. System folders must also be non-public and carry write
 * permission.
 */
package app.ui;

class WritableEntryFilter extends AcceptAllFilter2 {

    @Override
    public boolean isSelectable(Item paramEntry, AbstractItemNode paramItemNode) {
        boolean test = false;
        if (paramItemNode instanceof Folder2 && !(paramItemNode instanceof RecycleBin2) && !(paramItemNode instanceof ContainerNode) && !(paramItemNode instanceof GroupItemsFolder)) {
            try {
                test = !paramItemNode.isSynchronized() && !paramItemNode.isReadOnlyItem();
                if (test && paramItemNode.isSystemItem()) {
                    SecuredEntry entry = paramItemNode.getSecuredEntry();
                    test = !entry.isPublic() && entry.hasPermission(Permission.WRITE);
                }
            } catch (ItemException exc) {
                // On an ItemException the folder stays selectable unless access was denied or the
                // error is recoverable.
                test = !exc.isAccessDenied() && !exc.isRecoverable();
            }
        }
        return test;
    }

}
