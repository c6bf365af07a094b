/*
 * An action whose widget's enabled state follows the table model. initStateful registers it as a
 * comments listener, and each selection change calls refresh. setEnabled pushes a flag through
 * updateChecked, which moves to the display thread when needed. Nothing reaches a widget until
 * setListener has supplied a WidgetEnabler.
 */
package app.ui;

import org.eclipse.swt.widgets.Display;

/**
 * An action that updates the enabled state of its widget via a
 * {@link WidgetEnabler} when the selection changes.
 */
public abstract class StatefulAction extends Action2 implements CommentsListener
{
    private WidgetEnabler listener;

    public StatefulAction()
    {
    }

    public StatefulAction initStateful(MainFacade mainFacade, String name, ViewState selectionSource)
    {
        // Calls Action2's version directly; going through the override below would recurse.
        super.initFacade(mainFacade, name, selectionSource);
        // Registers only with a facade, no explicit source and a non-zero accelerator.
        if (mainFacade != null && selectionSource == null && getAccelerator() != 0)
        {
            mainFacade.getSessionFacade().getTableModel().addListener(this);
        }
        return this;
    }

    public void setListener(WidgetEnabler listener)
    {
        this.listener = listener;
    }

    final void updateChecked(boolean enabled)
    {
        if (listener != null)
        {
            Display display = ServiceLocator.getDisplay();
            if (Thread.currentThread() == display.getThread()){
                // The given flag is combined with the action's own enabled check.
                listener.setWidgetEnabled(enabled && isEnabled());
            } else {
                display.asyncExec(new StateUpdateTask(this, enabled));
            }
        }
    }

    /**
     * Updates the enabled state of the widget
     */
    public void refresh()
    {
        if (listener != null)
        {
            listener.setWidgetEnabled(isEnabled());
        }
    }

    public void onSelectionChanged(final Selection oldSelection, final Selection newSelection)
    {
        refresh();
    }

    public void onEventSent(AbstractItemNode source, EventType type, Object info)
    {
    }

    public void onEventReceived(Folder2 source, EventType type, Object info)
    {
    }

    public void setEnabled(boolean enabled)
    {
        updateChecked(enabled);
    }

    /**
     * Routes the base initializer through initStateful, so factories calling initFacade also get
     * listener registration.
     */
    public Action2 initFacade(MainFacade mainFacade, String name, ViewState selectionSource)
    {
        return initStateful(mainFacade, name, selectionSource);
    }
}
