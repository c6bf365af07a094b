/*
 * Base wrapper around a Transport that forwards shutdown and names both itself and the wrapped
 * transport.
 */
package app.ui;

public abstract class Delegate {
	protected Transport inner;

	protected Delegate(Transport inner) {
		this.inner = inner;
	}

	public void shutdown() {
		inner.shutdown();
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName() + ", " + inner.toString();
	}
}
