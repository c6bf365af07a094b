/*
 * Footer that lets the create-sync dialog close only when a folder path is set and the owner's
 * validate() returns null.
 */
package app.ui;

class SyncReadyCheck extends FooterPane {

    SyncReadyCheck(CreateSyncFacade owner) {
        super();
        this.owner = owner;
    }

    final CreateSyncFacade owner;

    @Override
    public boolean isCloseable() {
        if (!StringUtil.isEmpty(owner.folderPath) && owner.validate() == null) {
            return true;
        }
        return false;
    }

}
