/*
 * Event sink whose start, done, item and key callbacks all do nothing.
 */
package app.ui;

public class NoOpListener implements EventSink2
{
    @Override
    public void onStart() {
    }

    @Override
    public void onDone(final Link6 link) {
    }

    @Override
    public void onItem(final KeyPair keyPair) {
    }

    @Override
    public void onKey(final ElementKey elementKey) {
    }
}
