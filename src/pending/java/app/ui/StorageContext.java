package app.ui;

import java.io.IOException;
import java.io.InputStream;

public class StorageContext extends ChunkReader2
{

	private Key2 storage;

	public StorageContext(InputStream stream, UploadContext ctx) throws IOException
	{
		super(stream);
		ctx.processBlocks(this.blocks);
		Key2 pieceHash = ctx.getPieceHash();
		for(int i = 0; i < this.blocks.length; ++i)
		{
			this.blocks[i] = this.blocks[i].withHash(pieceHash, i);
		}

		this.layout = new Table2(this.blocks);
		this.storage = pieceHash;
	}

	public Key2 getStorage()
	{
		return this.storage;
	}

}
