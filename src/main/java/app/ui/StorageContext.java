/*
 * Reads chunks from a stream and lets the upload context process them as read. It then replaces
 * each chunk with one encoded from the piece hash and its index, and builds the table from the
 * encoded chunks.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;

public class StorageContext extends ChunkReader2
{

	private Key2 storage;

	public StorageContext(InputStream stream, UploadContext ctx) throws IOException
	{
		super(stream);
		ctx.processBlocks(this.chunks);
		Key2 pieceHash = ctx.getPieceHash();
		for(int i = 0; i < this.chunks.length; ++i)
		{
			this.chunks[i] = this.chunks[i].encodeWith(pieceHash, i);
		}

		this.tree = new Table2(this.chunks);
		this.storage = pieceHash;
	}

	public Key2 getStorage()
	{
		return this.storage;
	}

}
