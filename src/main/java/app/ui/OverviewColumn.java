/*
 * Lists the columns of the sync overview table, each with a fixed index from 0 to 8 and a
 * localized heading. The heading is read once, when the enum is initialized.
 */
package app.ui;

public enum OverviewColumn {

    /**
     * Each index equals the constant's ordinal; keep the two aligned when adding or reordering
     * columns.
     */
    STATUS(0, Messages2.getString("ESyncOverviewColumn.status")),
    NAME(1, Messages2.getString("ViewSortByNameAction.0")),
    LOCAL_FOLDER(2, Messages2.getString("ESyncOverviewColumn.localfolder")),
    SIZE(3, Messages2.getString("ViewSortBySizeAction.0")),
    LAST_COMPLETION(4, Messages2.getString("ESyncOverviewColumn.lastcompletion")),
    UPLOAD_PROGRESS(5, Messages2.getString("AbstractTransferItemFacade.4")),
    COMPUTER(6, Messages2.getString("ESyncOverviewColumn.computer")),
    INTERVAL(7, Messages2.getString("BackupPropertiesWindow.Interval")),
    NEXT_SYNC(8, Messages2.getString("BackupPropertiesWindow.NextSync"));

    /**
     * column index
     */
    private int index;

    /**
     * column name (to be shown)
     */
    private String name;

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
