/*
 * Holds a list of key pairs as a typed record and serializes it as keyed chunks. readBody reads a
 * counted run of length-prefixed chunks: it fills the list from the one chunk key it knows and
 * passes every other chunk to addChunk. writeBody writes that one chunk between placeholders and
 * patches them afterwards. addBackup and removeBackup replace the array instead of editing it in
 * place.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class BackupListAttribute extends TypedRecord2
{
	private KeyPair[] backups;
	
	
	public BackupListAttribute(KeyPair[] backups)
	{
		this.backups = backups;
	}

	public void addBackup(KeyPair kp)
	{
		// The array must already be set; the no-argument constructor leaves it null, so calling
		// this first throws NullPointerException.
		this.backups = ArrayUtils
						.addIfAbsent(backups, kp, new KeyPair[this.backups.length +1]);
	}
	
	public void removeBackup(ElementKey key)
	{
		// Only the first pair whose inner key equals the given key is removed; no match leaves the
		// array untouched.
		int index = -1;
		for(int i = 0; i < this.backups.length; i++)
		{
			if (this.backups[i].getInnerKey().equals(key))
			{
				index = i;
				break;
			}
		}
		if (index >= 0)
		{
			this.backups = (KeyPair[]) ArrayUtils.removeIndex(this.backups, index, new KeyPair[this.backups.length -1]);
		}	
	}
	
	public boolean hasBackups()
	{
		if (this.backups.length > 0)
		{
			return true;
		} else
		{
			return false;
		}
	}

	public KeyPair[] getBackups()
	{
		return this.backups;
	}
	
	@Override
	public String toString()
	{
		return this.backups.length + " backups";		
	}
	
	@Override
	public short getType()
	{
		return 4133;
	}

	public BackupListAttribute()
	{
	}
	
	
	
	@Override
	public int readBody(ByteBuffer src)
	{
		int len = super.readBody(src);
		
		// The byte read here is used as the number of chunks that follow.
		int version = src.get();

		for (int i = 0; i < version; i++)
		{
			int fn = Codec2.readChunkLength(src);
			int key = src.getInt();
			// Position just after the chunk key; skipChunkRemainder uses it with the chunk length
			// to move past whatever part of the chunk was left unread.
			int filter = src.position();
			switch(key)
			{
				case 0x57e4f5a3:		
				{			
					int size = Codec2.readCount(src);
					// Checks the count against the bytes left before allocating, so a count of a
					// million with 40 bytes remaining fails at once instead of allocating the
					// array.
					if (size > src.remaining())
					{
						throw new BufferUnderflowException();
					}
					this.backups = new KeyPair[size];			
					
					for(int j=0; j<size; j++)
					{
						KeyPair kp = KeyPair.read(src); 
						this.backups[j] = kp;
					}
							
					break;        		
				}
				default:
				{
					this.addChunk(src, fn, key, len);
				}
			}
			
			this.skipChunkRemainder(src, filter, fn, key);
		}
		
		// The super length plus the one count byte read above.
		return len+1;
	}
	
	@Override
	public int writeBody(ByteBuffer dst)
	{	
		int len = super.writeBody(dst);
		// Counts the chunks written; writeLevels receives it to fill the count placeholder
		// reserved on the next line.
		byte split = 0;
		
		int scratch = this.writePlaceholder(dst);
		
		// A null list writes no chunk, so the count stays 0 and a reader leaves backups unset.
		if (this.backups != null)
		{
			split++;						
			int mark = this.writeHeaderPlaceholder(dst, 0x57e4f5a3);
			Codec2.writeCount(this.backups.length, dst);
			for(KeyPair kp : this.backups)
			{
				kp.toBytes(dst);
			}

			// Back-fills the chunk length now that all pairs are written.
			this.patchLength(dst, mark);
		}
		
		writeLevels(dst, split, scratch, len);	
		
		return len + 1;
	}	
}
