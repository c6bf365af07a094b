package app.ui;

import java.util.List;

public abstract class ChoiceProperty extends Property {

	private List choices;

	public ChoiceProperty(String name, int flags, List choices) {
		super(name, flags);
		this.choices = choices;
	}

	/**
	 * The default value, read on first use once the subclass has set the fields it reads, is
	 * appended to choices if missing, so getSelectedIndex can find it. This changes the caller's
	 * list.
	 */
	@Override
	protected void init() {
		super.init();
		Object v = getValue();
		if (!choices.contains(v))
			choices.add(v);
	}
	
	public String[] getChoiceNames() {
		getValue();
		String[] names = new String[choices.size()];
		for (int i = 0; i < choices.size(); i++)
			names[i] = choices.get(i).toString();
		return names;
	}
	
	public int getSelectedIndex() {
		// Returns -1 if the value is not in the list.
		return choices.indexOf(getValue());
	}

	public void setSelectedIndex(int index) throws ErrorEvent {
		setValue(choices.get(index));
	}
	
	@Override
	protected Object convertValue(Object v) {
		// A value not among the choices becomes the first choice. An empty list throws.
		if (!choices.contains(v))
			v = choices.get(0);
		return v;
	}
	
}
