/*
 * Listener handed over with each block fetch; receive gets the fetched Block.
 */
package app.ui;

public interface BlockReceiver extends ElementListener
{
    void receive(Block block);
}
