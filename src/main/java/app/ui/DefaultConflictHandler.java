package app.ui;

/**
 * Implements the <code>ConflictHandler</code> interface in the default way,
 * optionally chained with another handler.
 */
public class DefaultConflictHandler implements ConflictHandler {

	protected ConflictHandler next;
	
	/**
	 * Creates a new default without a chained handler.
	 */
	public DefaultConflictHandler() {
		this(null);
	}
	
	/**
	 * Creates a default chained with another handler.
	 * @param resolver The chained handler, may be <code>null</code>
	 */
	public DefaultConflictHandler(ConflictHandler resolver) {
		this.next = resolver;
	}

	public int getResultFlags(ConvertOptions up) throws InterruptedException {
		return 0;
	}
	
	public boolean acceptName(String item) {
		return true;
	}

	/**
	 * Proceeds unless the chained handler refuses to.
	 */
	public boolean shouldProceed() {
		// Without a chained handler this always proceeds.
		return ((next == null) || next.shouldProceed());
	}

	public boolean isCancelled() {
		return false;
	}

	/**
	 * Returns the chained handler, or this handler if there is none.
	 */
	public ConflictHandler getDelegate() {
		return (next == null) ? this : next;
	}
	
	public final Name parseName(String item) throws TaskAbortException, CacheFullException2, QuotaExceededException, ExceededMaxFileSizeException {
		// Names passing both checks parse directly, and an InvalidFileNameException there becomes
		// unchecked. All other names go through parseNameSafe, which subclasses may override.
		if (Name.isValidName(item) && Name.isSafeName(item))
			try {
				return Name.of(item);
			} catch (InvalidFileNameException x) {
				throw new RuntimeException(x);
			}
		else
			return parseNameSafe(item);
	}
	
	protected Name parseNameSafe(String item)
			throws TaskAbortException {
		
		return Name.fromSeparatorsReplaced(item);
	}

	/**
	 * Skips when both keys are of type 18 and the compared values are equal;
	 * otherwise replaces if requested and skips if not.
	 */
	public ConflictMode resolveConflict(Name name, ElementKey existingKey, long existingSize, long existingTime,
			ElementKey newKey, long newSize, long newTime, boolean overwrite) {
		
		// Skipping without the overwrite flag needs both keys of type 18 and equal size and time.
		// A difference in any of these falls through to the overwrite flag.
		if (existingKey.getType() == 18 && existingKey.getType() == newKey.getType() && existingSize == newSize && existingTime == newTime)
			return ConflictMode.SKIP;

		return (overwrite) ? ConflictMode.REPLACE : ConflictMode.SKIP;
	}

	/**
	 * Always resolves by renaming.
	 */
	public ConflictMode resolveName(Name name) {
		return ConflictMode.RENAME;
	}

	/**
	 * Always resolves by renaming.
	 */
	public ConflictMode resolveRename(Name source, Name target) {
		return ConflictMode.RENAME;
	}
	
}
