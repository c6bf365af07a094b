package app.ui;

import java.nio.ByteBuffer;

/**
 * Base of the report, settings and profile records that travel inside messages through
 * CompositeSerializer. The chunk helpers below are the names its subclasses use for the
 * TypedRecord2 chunk format.
 */
public abstract class FlaggedRecord extends TypedRecord2 {
	private final boolean flag;
	private final boolean secondFlag;

	protected FlaggedRecord() {
		this(false, false);
	}

	/**
	 * The flags are what each kind of record states about itself when it is created (usage and
	 * system reports pass true, address and metadata records false); they are not part of the wire
	 * form, so a decoded record has both unset.
	 */
	protected FlaggedRecord(boolean flag) {
		this(flag, false);
	}

	protected FlaggedRecord(boolean flag, boolean secondFlag) {
		this.flag = flag;
		this.secondFlag = secondFlag;
	}

	public boolean getFlag() {
		return flag;
	}

	public boolean getSecondFlag() {
		return secondFlag;
	}

	/** Starts a chunk for the field with the given code; see writeHeaderPlaceholder. */
	protected final int beginParam(ByteBuffer buf, int code) {
		return writeHeaderPlaceholder(buf, code);
	}

	/** Ends the chunk begun at pos; see patchLength. */
	protected final void endParam(ByteBuffer buf, int pos) {
		patchLength(buf, pos);
	}

	protected final int beginWriteEntry(ByteBuffer buf, int code) {
		return writeHeaderPlaceholder(buf, code);
	}

	protected final void endWriteEntry(ByteBuffer buf, int pos) {
		patchLength(buf, pos);
	}

	protected final int reserveHeader(ByteBuffer buf, int code) {
		return writeHeaderPlaceholder(buf, code);
	}

	/** Reserves the field count byte of a section; see writePlaceholder. */
	protected final int reserveParamCount(ByteBuffer buf) {
		return writePlaceholder(buf);
	}

	/** Patches the field count of a section, adding the kept unknown chunks; see writeLevels. */
	protected final void writeParamCount(ByteBuffer buf, byte count, int countPos, int level) {
		writeLevels(buf, count, countPos, level);
	}

	/** Reads the field count byte of a section. */
	protected final int readFieldCount(ByteBuffer buf) {
		return buf.get();
	}

	/** Keeps a chunk whose code this class does not know; see addChunk. */
	protected final void skipUnknownParam(ByteBuffer buf, int len, int code, int level) {
		addChunk(buf, len, code, level);
	}

	/** Moves to the end of the chunk whose body began at pos; see skipChunkRemainder. */
	protected final void endParamRead(ByteBuffer buf, int pos, int len, int code) {
		skipChunkRemainder(buf, pos, len, code);
	}

	protected final void skipToFieldEnd(ByteBuffer buf, int pos, int len, int code) {
		skipChunkRemainder(buf, pos, len, code);
	}

	protected final void verifyFieldEnd(ByteBuffer buf, int pos, int len, int code) {
		skipChunkRemainder(buf, pos, len, code);
	}
}
