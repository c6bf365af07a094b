/*
 * Creates a Group3 under a UserEntity or under a parent Group3 as one transaction, and
 * FolderPlacer picks a name that is not yet taken. The UserEntity constructor uses a fixed name
 * and refuses a second group; the Group3 constructor takes a name from the caller and a parent
 * ref. performWork stores the new key in groupRef, which getGroupRef then returns.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class GroupCreator2 extends Transaction2 {

  private RootName groupName;
  private ElementKey groupRef;
  private ElementKey parentRef;
  private FolderPlacer nameMapper;

  /**
   * @param del the element to which the group is added
   */
  public GroupCreator2(UserEntity del) {
    super(del);
    try {
      groupName = new RootName("Group Postings");
      this.nameMapper = new FolderPlacer(del.key());
    } catch (InvalidFileNameException ex) {
      throw new RuntimeException(ex);// fixed name
    }
  }

  public GroupCreator2(Group3 pf, RootName groupName, ElementKey root) {
    super(pf);
    // The parent must have key type 25, the same tag performWork checks on a user entity for an
    // existing group.
    assert pf.key().getType() == 25;
    this.groupName = groupName;
    this.parentRef = root;
    this.nameMapper = new FolderPlacer(pf.key());
  }

  public ElementKey getGroupRef() throws CacheException {
    return groupRef;
  }

  @Override
  protected void addHandlers(ArrayList l) {
    super.addHandlers(l);
    l.add(nameMapper);
  }

  @Override
  protected void performWork(ExtrasHolder nph) throws DuplicateException, ProcessException {
    LinkedFolder del = (LinkedFolder) nph.getOriginalLocks()[0];
    // generate unique name
    groupName = (RootName) nameMapper.skipTaken(del, groupName);
    Group3 nk;
    if (del instanceof UserEntity) {
      UserEntity aef = (UserEntity) del;
      // A user entity may hold only one group: any key already under tag 25 throws
      // DuplicateException before anything is created.
      groupRef = aef.getAccessRights().getByTag((byte) 25);
      if (groupRef != null) {
        throw new DuplicateException();
      }

      nk = new Group3((UserEntity) del, groupName);
      nk.bindParent(getStorage(), getSelf(), nk.updatedAt());
    } else {
      nk = new Group3((Group3) del, groupName, parentRef);
      nk.bindParent(getStorage(), getSelf(), nk.updatedAt());
    }
    nph.addExtra(nk);
    groupRef = nk.key();
    // Records the chosen name in the folder placer so that later placements see it as taken.
    nameMapper.addItemLimited(del, groupName, groupRef);
  }

  @Override
  public short getType() {
    return 165;
  }

  public GroupCreator2() {
  }

  @Override
  public int readBody(ByteBuffer bb) {
    int base = super.readBody(bb);
    byte count = bb.get(); // read # of fields
    for (int i = 0; i < count; ++i) { // parse fields
      int tp = Codec2.readChunkLength(bb);
      int tag = bb.getInt();
      int tmp = bb.position();
      // This class stores no fields of its own, so every chunk is given to the superclass.
      super.addChunk(bb, tp, tag, base);
      super.skipChunkRemainder(bb, tmp, tp, tag);
    }

    return base + 1;

  }

  @Override
  public int writeBody(ByteBuffer b) {
    int rv = super.writeBody(b);
    byte count = 0;
    int pos = writePlaceholder(b);
    // Writes a count of zero, which matches readBody reading no chunks of its own.
    writeLevels(b, count, pos, rv);
    return rv + 1;
  }
}
