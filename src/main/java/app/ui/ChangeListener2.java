package app.ui;

/**
 * Receives notifications about changed keys.
 */
public interface ChangeListener2 
{
	/**
	 * A KeyPair built from an owner alone means the whole owner changed.
	 */
	void onChange(KeyPair key);
}
