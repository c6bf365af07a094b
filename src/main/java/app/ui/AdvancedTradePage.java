package app.ui;

import java.util.Arrays;

/** Dialog facade for advanced trade settings. */
public class AdvancedTradePage extends DialogFacade {
    /** Settings for quota management. */
    private OnlineTimeLog settings;

    /** Selected trades. */
    private ElementKey[] trades;
    
    /** Creates a new trade dialog.
     * @param manager the application controller
     * @param trades the selected trades */
    public AdvancedTradePage(MediatorManager manager, ElementKey[] trades) {
        // The footer has only an OK label; the second slot is null.
        super(new FooterPane(DialogMessages.getOkLabel(), null));
        this.settings = manager.getSettings();
        this.trades = trades;
    }

    @Override
    public FacadeHeader createHeader() {
        return new FacadeHeader(Messages2.getString(
                "AdvancedTradeFacade.0"), Messages2.getString(
                "AdvancedTradeFacade.1"));
    }

    @Override
    public String getTitle() {
        return Messages2.getString("AdvancedTradeFacade.2");
    }
    
    public ChartModel createDetailsBody() {
        // A new body is built on each call from the same settings.
        return new QuotaPropertiesBody(settings);
    }
    
    public String getUserComment() {
        // With no trades selected, a generic message is used instead of names.
        if (trades.length > 0) {
            String names = buildTradeNames();
            return Messages2.getString("AdvancedTradeFacade.usercomment", names); //$NON-NLS-1$
        }
        else {
            return Messages2.getString("AdvancedTradeFacade.7"); //$NON-NLS-1$
        }
    }


    /** Generates a string with the number and names of the trades, or only
     * the number if the names cannot be read.
     * @return the trade names */
    private String buildTradeNames() {
        // Names are resolved one trade at a time. Two trades named A and B give "2 ([A, B])".
        try {
            String[] names = new String[trades.length];
            for (int i = 0; i < names.length; i++) {
                names[i] = ItemManager.getInstance().getFolderRef(trades[i]).getNameString();
            }
            return names.length + " " + "(" + Arrays.toString(names) + ")";
        }
        catch (ItemException e) {
            // If any name lookup fails, only the count is returned, for example "3".
            return Integer.toString(trades.length);
        }
    }
    
    public String getHint() {
        return Messages2.getString("AdvancedTradeFacade.8"); //$NON-NLS-1$
    }
}
