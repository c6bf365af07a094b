/*
 * Maps an integer command code and a Command2 to an AbstractBase.
 */
package app.ui;

public interface CommandResolver {
	public AbstractBase resolve(Integer commandCodeInteger, Command2 commandInitializer);
}
