package app.ui;

/**
 * Computes a resolution for the different kinds of conflict that may arise when
 * updating file groups.
 */
public interface ConflictHandler {

	/**
	 * Computes a resolution for the child with the given name.
	 * @param name The name of the child
	 * @return The mode to proceed with
	 */
	ConflictMode resolveName(Name name);
	
	/**
	 * Computes a resolution for a pair of names.
	 * @param source The first name
	 * @param target The second name
	 * @return The mode to proceed with
	 */
	ConflictMode resolveRename(Name source, Name target);

	/**
	 * Computes a resolution for a conflict between an existing and a new child.
	 * @return The mode to proceed with
	 */
	ConflictMode resolveConflict(Name name, ElementKey existingKey, long existingSize, long existingTime, 
			ElementKey newKey, long newSize, long newTime, boolean overwrite);
	
	/**
	 * Computes whether the update operation should proceed.
	 * @return <code>true</code> to proceed, <code>false</code> otherwise
	 */
	boolean shouldProceed();
	
}
