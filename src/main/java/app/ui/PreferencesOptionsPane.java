package app.ui;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * A pane with one editor for each property of a group, in a four-column grid: a combo for a
 * choice, a date field for a date, a check box and link for a notification group, and a
 * SingleOptionEditor for any other property.
 */
public class PreferencesOptionsPane extends Composite {

	private final ArrayList items = new ArrayList();

	public PreferencesOptionsPane(Composite parent, PropertyGroup group) {
		super(parent, SWT.NONE);
		GridLayout layout = new GridLayout(4, false);
		layout.marginWidth = 0;
		setLayout(layout);
		for (Iterator it = group.getProperties().iterator(); it.hasNext();) {
			items.add(createEditor((Property) it.next()));
		}
	}

	private SettingEditor createEditor(Property property) {
		if (property instanceof ChoiceProperty) {
			return new ComboSettingEditor(this, (ChoiceProperty) property);
		}
		if (property instanceof DateProperty) {
			return new DateSettingEditor(this, (DateProperty) property);
		}
		if (property instanceof NotificationGroupPreference) {
			return new BooleanSettingEditor(this, (NotificationGroupPreference) property);
		}
		return new SingleOptionEditor(this, property);
	}

	/**
	 * @return the editors (SettingEditor), in the order of the group's properties
	 */
	public ArrayList getItems() {
		return items;
	}

	/** Shows the properties' current values again. */
	public void refreshAll() {
		for (Iterator it = items.iterator(); it.hasNext();) {
			((SettingEditor) it.next()).refresh();
		}
	}

	/** The first refusal of a value an editor shows (the editor told it), or null. */
	public ErrorEvent getRefusal() {
		for (Iterator it = items.iterator(); it.hasNext();) {
			Object editor = it.next();
			if (editor instanceof SingleOptionEditor && ((SingleOptionEditor) editor).getRefusal() != null) {
				return ((SingleOptionEditor) editor).getRefusal();
			}
		}
		return null;
	}

	/** Writes every editor's value into its property. */
	public void commitAll() {
		for (Iterator it = items.iterator(); it.hasNext();) {
			((SettingEditor) it.next()).commit();
		}
	}
}
