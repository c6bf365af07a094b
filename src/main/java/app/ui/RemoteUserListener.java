/*
 * Visitor that sends each result callback an EXTRA_CHANGED event, with the user as source and the
 * member as data.
 */
package app.ui;

class RemoteUserListener implements BackupListener2<ResultCallback3> {
  final RemoteUser owner;
  private final GroupMember entry;
  
  RemoteUserListener(RemoteUser owner, GroupMember entry) {
    this.owner = owner;
    this.entry = entry;
  }

  public void accept(ResultCallback3 callback) {
    callback.onResult(owner, EventType.EXTRA_CHANGED, entry);
  }
}
