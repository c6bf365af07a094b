/*
 * Base for named commands: the name can be set after construction, and the alias, help text and
 * string form all fall back to that name.
 */
package app.ui;

public abstract class Command2 {
    private String name;
    private boolean enabled;

    protected Command2() {
        this(null);
    }

    public Command2(String name) {
        this(name, true);
    }

    public Command2(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    /**
     * Package-private so the registry can rename a command when it registers it under a key.
     */
    void setName(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public String getAlias() {
        return getName();
    }

    public String getHelp() {
        return "No help available for " + getName();
    }

    @Override
    public String toString() {
        return getName();
    }
}
