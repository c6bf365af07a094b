/*
 * Property base that exposes a string array of options through getOptions.
 */
package app.ui;

public abstract class OptionsProperty extends Property {

	private String[] options;
	
	public OptionsProperty(String name, int flags) {
		super(name, flags);
	}
	
	public String[] getOptions() {
		return options;
	}
	
}
