/*
 * Plain linked folder of type 29 that adds no fields of its own and is never searchable. readBody
 * and serializeBody only wrap the superclass data in an empty field section. Copies go through the
 * superclass copy.
 */
package app.ui;

import java.nio.ByteBuffer;

public class Folder extends LinkedFolder
{
	@Override
	public boolean isSearchable()
	{
		return false;
	}

	public byte[] getHash()
	{
		return new byte[] {26};
	}

	public Folder copyFolder2()
	{
		// The cast requires the superclass copy to return an instance of this class.
		return (Folder) super.copyFolder();
	}

	@Override
	public short getType()
	{
		return 29;
	}

	public Folder()
	{
	}

	@Override
	public int readBody(ByteBuffer buffer)
	{
		int baseCount = super.readBody(buffer);

		// No field keys are defined at this level, so every field found goes to addChunk.
		// skipChunkRemainder still gets each field's start position and declared length.
		byte fieldCount = buffer.get();
		for(int i = 0; i < fieldCount; i++)
		{
			int bodyLen = Codec2.readChunkLength(buffer);
			int fieldKey = buffer.getInt();
			int pos = buffer.position();

			switch(fieldKey)
			{
			default:
				addChunk(buffer, bodyLen, fieldKey, baseCount);
			}

			skipChunkRemainder(buffer, pos, bodyLen, fieldKey);
		}

		return baseCount+1;
	}

	@Override
	public int serializeBody(ByteBuffer o, ByteBuffer references)
	{
		int baseCount = super.serializeBody(o, references);

		byte headCount = 0;
		byte levelCount = 0;
		// The placeholders and counts are written even with zero fields, so readBody always finds
		// a field count byte at this level.
		int headerRef = writePlaceholder(o);
		int levelRef = writePlaceholder2(references);

		writeEntries(o, headCount, headerRef, baseCount);
		writeLevels(references, levelCount, levelRef, baseCount);
		return baseCount+1;
	}

	@Override
	public LinkedFolder copyFolder()
	{
		return copyFolder2();
	}

}
