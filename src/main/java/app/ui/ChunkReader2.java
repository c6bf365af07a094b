package app.ui;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads up to 32 chunks of 131072 bytes (4 MiB). Input beyond that is not read.
 */
public class ChunkReader2 {
	protected Table2 tree;
	protected Block[] chunks;
	
	private int bytesRead;
	
	public ChunkReader2(InputStream input) throws IOException {
		tree = readChunks(input);
	}
	
	private Table2 readChunks(InputStream input) throws IOException {
		chunks = new Block[32];
		
		// EOF terminates the cycle
		int i = 0;
		try {
			for(; i < chunks.length; i++)
				chunks[i] = readChunk(input);
		} catch(EOFException e) {
			// Empty input fails. Shorter input is padded with empty chunks so the layout always
			// has 32.
			if (i == 0)
				throw e;
			
			for(; i < chunks.length; i++)
				chunks[i] = Block.EMPTY;
		}
		
		return new Table2(chunks);
	}

	private Block readChunk(InputStream input) throws IOException {
		byte[] bytes = new byte[131072];

		int read = 0;
		// read may return fewer bytes than asked for, so keep filling until the chunk is full or
		// EOF.
		while (read < bytes.length) {
			int count = input.read(bytes, read, bytes.length - read);
			if (count == -1)
				break;
			
			read += count;
		}
		
		// This counts every byte read, including chunks that become EMPTY.
		bytesRead += read;
		
		if (read == 0) // at EOF?
			throw new EOFException();
		
		if (isAllZero(bytes, read))
			return Block.EMPTY;
		
		// A short final chunk keeps the full array, with zeros after the data.
		return new Block(bytes);
	}
	
	private boolean isAllZero(byte[] data, int length) {
		for (int i = 0; i < length; i++) {
			if (data[i] != 0)
				return false;
		}
		
		return true;
	}
	
	public Table2 getTree() {
		return tree;
	}
	
	public Block[] getChunks() {
		return chunks;
	}
	
	public long getSize() {
		return bytesRead;
	}
}
