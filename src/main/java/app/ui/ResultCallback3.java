/*
 * Callback receiving a sync element, its event type and a result.
 */
package app.ui;

public interface ResultCallback3
{
    void onResult( SyncElement path, EventType eventType, Object result );
}
