/*
 * Static registry of factories, added under a lock, through which packets are created by type
 * code; subclasses implement createType.
 */
package app.ui;

public abstract class TypeRegistry extends TypeFactory {
	private static FactoryRegistry registry = new FactoryRegistry();
	public static synchronized void registerFactory(TypeRegistry factory) {
		registry.register(factory);
	}
	public static Packet create(short type) {
		return registry.lookup(type);
	}

	@Override
	protected abstract Packet createType(short type);
}
