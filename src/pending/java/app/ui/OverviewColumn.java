package app.ui;

/**
 * Columns of the sync overview; each index equals the constant's ordinal, 0 to 8.
 */
public enum OverviewColumn {

    STATUS(0, Messages.getString("ESyncOverviewColumn.status")),
    NAME(1, Messages.getString("ViewSortByNameAction.0")),
    LOCAL_FOLDER(2, Messages.getString("ESyncOverviewColumn.localfolder")),
    SIZE(3, Messages.getString("ViewSortBySizeAction.0")),
    LAST_COMPLETION(4, Messages.getString("ESyncOverviewColumn.lastcompletion")),
    UPLOAD_PROGRESS(5, Messages.getString("AbstractTransferItemFacade.4")),
    COMPUTER(6, Messages.getString("ESyncOverviewColumn.computer")),
    INTERVAL(7, Messages.getString("BackupPropertiesWindow.Interval")),
    NEXT_SYNC(8, Messages.getString("BackupPropertiesWindow.NextSync"));

    /**
     * column index
     */
    private int index;

    /**
     * column name (to be shown)
     */
    private String name;

    /**
     * Names are fetched from Messages once, when the enum class is initialised, not on each
     * getName().
     */
    private OverviewColumn(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

}
