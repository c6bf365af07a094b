/*
 * Folder that carries a FavoriteSet. It is never searchable, and it narrows owner rights to a
 * favorites role. The root form is built from a user entity and starts with an empty set. Child
 * folders are built from a parent folder and start with no set. The set is serialized as one keyed
 * field in the main buffer, and copies get their own duplicate of the set.
 */
package app.ui;

import java.nio.ByteBuffer;

public class FavoritesFolder extends LinkedFolder
{
	private FavoriteSet favorites;

	public FavoritesFolder(UserEntity capability) throws InvalidFileNameException
	{
		// Root form: the key comes from the user entity with tag byte 16, and this is the only
		// constructor that creates a favorite set.
		super(capability.newKey((byte) 16), capability, new RootName("Favorites"), Clock2.getSyncedTime(), false);
		favorites = new FavoriteSet();
	}

	public FavoritesFolder(FavoritesFolder folder, RootName child, long updatedAt, boolean nonPublic) {
		// Children use tag byte 17 and keep a null set, so serializeBody writes no favorites field
		// for them.
		super(folder.newKey((byte) 17), folder, child, updatedAt, nonPublic);
	}

	public LinkedFolder newChild(RootName name, TimestampTracker clock, boolean isPrivate)
	{
		return new FavoritesFolder(this, name, clock.getCurrentTime(), isPrivate);
	}

	public FavoriteSet getFavorites()
	{
		return favorites;
	}

	@Override
	public boolean isSearchable() {
		return false;
	}

	public byte[] getHash()
	{
		return new byte[] {17};
	}

	public GroupRole getRights() throws ElementException
	{
		GroupRole parentAccess = super.getRights();
		// Only OWNER is replaced, by FAVORITES; every other role from the superclass passes
		// through unchanged.
		return parentAccess == GroupRole.OWNER ? GroupRole.FAVORITES : parentAccess;
	}
	
	public FavoritesFolder copyFavorites()
	{
		FavoritesFolder folder = (FavoritesFolder) super.copyFolder();
		// A child folder has no set, so the copy keeps a null set instead of failing on
		// duplicate().
		if (favorites != null)
			folder.favorites = favorites.duplicate();
		return folder;
	}

	@Override
	public short getType() {
		return 15;
	}

	public FavoritesFolder() {
	}

	@Override
	public int readBody(ByteBuffer buffer)
	{
		int baseCount = super.readBody(buffer);

		// Each field is a chunk length, an int key, then the body; key 100346066 is the favorite
		// set and any other key is passed to addChunk.
		byte fieldCount = buffer.get();
		for(int i = 0; i < fieldCount; i++)
		{
			int bodyLen = Codec2.readChunkLength(buffer);
			int fieldKey = buffer.getInt();
			int pos = buffer.position();

			switch(fieldKey)
			{
			case 100346066: {
				favorites = FavoriteSet.fromBuffer(buffer);
				break;
			}

			default:
				addChunk(buffer, bodyLen, fieldKey, baseCount);
			}

			skipChunkRemainder(buffer, pos, bodyLen, fieldKey);
		}

		// Returns one more than the superclass count, matching the value serializeBody returns.
		return baseCount+1;
	}

	@Override
	public int serializeBody(ByteBuffer o, ByteBuffer references)
	{
		int baseCount = super.serializeBody(o, references);

		byte headCount = 0;
		byte levelCount = 0;
		int headerRef = writePlaceholder(o);
		int levelRef = writePlaceholder2(references);

		if (favorites != null) {
			headCount++;
			int pos = writeHeaderPlaceholder(o, 100346066);
			favorites.toBytes(o);
			patchLength(o, pos);
		}

		writeEntries(o, headCount, headerRef, baseCount);
		writeLevels(references, levelCount, levelRef, baseCount);
		return baseCount+1;
	}

	@Override
	public LinkedFolder copyFolder()
	{
		return copyFavorites();
	}

}
