/*
 * Callback interface that EventManager2 calls for each event type it was registered for.
 */
package app.ui;

public interface EventHandler2
{
	public abstract void handle(EventType2 type, Object source, Object... args);
}
