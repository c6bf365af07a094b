package app.ui;

/**
 * Model of the notice that the storage cache on this computer is full. Its OK button opens the
 * local data page of the preferences, where the cache can be enlarged or cleared.
 */
public class CacheFullFeedbackDialog extends DialogFacade {

    public CacheFullFeedbackDialog() {
        super(new FooterPane(Messages2.getString("CacheFullFeedbackDialog.Settings"), null));
    }

    @Override
    public String getTitle() {
        return Messages2.getString("CacheFullFeedbackDialog.Title");
    }

    @Override
    public FacadeHeader createHeader() {
        return new FacadeHeader(getTitle());
    }

    /** The notice shown in the dialog. */
    public String getText() {
        return Messages2.getString("CacheFullFeedbackDialog.Text");
    }
}
