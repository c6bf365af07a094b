/*
 * Provides the retype-the-name dialog: formatValue returns null when the text matches the group
 * name, an empty string for empty input, and a not-match warning otherwise.
 */
package app.ui;

class RemoveGroupDialog extends TextInputDialog {
    private final String expectedName;
    final RemoveGroupAction action;

    RemoveGroupDialog(RemoveGroupAction action, String title, String message, String name) {
        super(title, message);
        this.action = action;
        expectedName = name;
    }

    @Override
    public String formatValue(String value) {
        if (value.equals(expectedName))
            return null;
        else if (value.length() == 0)
            return "";
        else
            return Messages2.getString("GroupRemoveGroupAction.Warninig.NotMatch", expectedName);
    }
}
