/*
 * Membership handler that adds a deleted-state check before the superclass logic: a deleted folder
 * or file entry raises ItemNotFreeException, and a folder that still lists entries raises
 * ItemNotTradableException.
 */
package app.ui;

class ValidatedOperation extends MembershipSelector {

  final MultiTargetOperation owner;

  ValidatedOperation(MultiTargetOperation creator, ActionHook hook, ElementKey target, boolean setDisplayPermissions) {
    super(hook, target, setDisplayPermissions);
    this.owner = creator;
  }

  @Override
  protected void readStatus(LinkedFolder bf) throws ItemNotTradableException, ItemNotOwnedException, ItemNotFreeException {
    // The deleted check comes first, so a deleted folder reports ItemNotFreeException even if it
    // still lists entries.
    checkNotDeleted(bf);
    if (bf.getAccessRights().asList().size() > 0) {
      throw new ItemNotTradableException(bf.key());
    }
    super.readStatus(bf);
  }

  @Override
  protected void applyVisibility(FileElement entry) throws ItemNotOwnedException, ItemNotFreeException {
    checkNotDeleted(entry);
    super.applyVisibility(entry);
  }

  private void checkNotDeleted(ItemNode entry) throws ItemNotFreeException {
    if (entry.isDeleted()) {
      throw new ItemNotFreeException(entry.key());
    }
  }

}
