/*
 * Carries an enabled flag to the display thread and replays updateChecked there.
 */
package app.ui;

class StateUpdateTask implements Runnable
{
    final StatefulAction owner;
    private final boolean enabled;

    StateUpdateTask(StatefulAction owner, boolean enabled)
    {
        this.owner = owner;
        this.enabled = enabled;
    }

    public void run()
    {
        owner.updateChecked(enabled);
    }
}
