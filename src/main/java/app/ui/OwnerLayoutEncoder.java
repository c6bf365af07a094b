/*
 * Wraps a logback layout and stops that layout whenever the encoder stops, keeping the LogBuffer
 * given at construction.
 */
package app.ui;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.encoder.LayoutWrappingEncoder;

class OwnerLayoutEncoder extends LayoutWrappingEncoder<ILoggingEvent> {
    final LogBuffer owner;

    OwnerLayoutEncoder(final LogBuffer holder) {
        super();
        this.owner = holder;
    }

    @Override
    public void stop()
    {
        super.stop();
        // Also stop the layout this encoder wraps.
        this.layout.stop();
    }
}
