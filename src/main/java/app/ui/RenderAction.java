/*
 * Thumbnail operation that needs only COMMENT permission and is not tracked. dispatch casts the
 * updates to thumbnails and sends them through the visitor with a new share link for the item and
 * the first rule. RenderCallbackAdapter carries the results to the listener. recursive is the one
 * field this class adds to the wire form.
 */
package app.ui;

import java.nio.ByteBuffer;

public class RenderAction extends ThumbnailOperation
{
	/**
	 * recursive is always serialized, so writeBody always writes exactly one own field.
	 */
	private boolean recursive;

	public RenderAction( ItemNode item, byte[][] serial, byte[] data,
		boolean recursive )
	{
		super( item, serial, data );
		this.recursive = recursive;
	}

	public RenderAction( ItemNode item, Link6 link, boolean recursive )
	{
		super( item, link );
		this.recursive = recursive;
	}

	public boolean isTrackable()
	{
		return false;
	}

	protected Permission[] collectLockKeys( Element2[] seed )
	{
		return new Permission[] { Permission.COMMENT };
	}

	public void dispatch( MessageVisitor cp, EntryBase sv, InsertListener obs ) throws NotLoggedInException
	{
		Transaction ki = getState();
		Element2[] seed = ki.getExtras();
		LockEntry targetMember = ki.getRules()[ 0 ];
		ItemNode item = (ItemNode) seed[ 0 ];
		Element2[] imgSeed = ki.getUpdates();
		Thumbnail[] ti = new Thumbnail[ imgSeed.length ];
		// Each update must be a Thumbnail or the cast throws. The order of the updates is kept.
		for( int step = 0; step < ti.length; step++ )
			ti[ step ] = (Thumbnail) imgSeed[ step ];
		// Example: with recursive false the request goes to sv and sv's source record. With true,
		// both come from a new ByteListRecord built over the account's key cache.
		EntryBase target = recursive ? new ByteListRecord( Services2.getConfig().getAccount().getKeyCache() ) : sv;
		cp.dispatch(
			new RenderCallbackAdapter( this, obs ), item.createShareLink(),
			targetMember, ti, target, target.getSourceRecord() );
	}

	@Override
	public short getType()
	{
		return 162;
	}

	public RenderAction()
	{}

	@Override
	public int readBody( ByteBuffer buffer )
	{
		int level = super.readBody( buffer );
		byte fieldCount = buffer.get();
		// tagged fields; unknown tags are passed on
		for( int i = 0; i < fieldCount; i++ )
		{
			int length = Codec2.readChunkLength( buffer );
			int fieldId = buffer.getInt();
			int position = buffer.position();
			switch( fieldId )
			{
				case 92668751:
					// When this field is absent, recursive keeps the no-arg default of false.
					recursive = Codec2.readBoolean( buffer );
					break;
				default:
					addChunk( buffer, length, fieldId, level );
					break;
			}
			skipChunkRemainder( buffer, position, length, fieldId );
		}
		return level + 1;
	}

	@Override
	public int writeBody( ByteBuffer buffer )
	{
		int level = super.writeBody( buffer );
		byte count = 0;
		int header = writePlaceholder( buffer );
		count++;
		int mark = writeHeaderPlaceholder( buffer, 92668751 );
		Codec2.writeBoolean( recursive, buffer );
		patchLength( buffer, mark );
		writeLevels( buffer, count, header, level );
		return level + 1;
	}
}
