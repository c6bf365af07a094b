/*
 * Resolver that returns null for every code and initializer.
 */
package app.ui;

public class NullCommandResolver implements CommandResolver {
	public AbstractBase resolve(Integer commandCodeInteger, Command2 commandInitializer) {
		return null;
	}
}
