package app.ui;

/**
 * The log buffer is static, so every instance renders the same messages. The title depends on
 * restoreMode.
 */
public class LogSection implements Section
{
    private static final LogBuffer logger = new LogBuffer("ROOT", "StatusPageLevel");
    
    public String render()
    {
        return logger.getDefaultText();
    }

    public String getTitle()
    {
        return Flags.restoreMode ? "Boxline Online Restore Log Messages" : "Skyvault Log Messages";
    }
}
