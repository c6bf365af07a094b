/*
 * Receives the enabled state that an action computes for its widget.
 */
package app.ui;

public interface WidgetEnabler
{
    void setWidgetEnabled(boolean selection);
}
