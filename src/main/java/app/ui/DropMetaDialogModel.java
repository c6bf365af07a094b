package app.ui;

import java.io.File;

/**
 * Model of the question asked before a picture is stored whose details (such as where and with
 * which camera it was taken) would go along: OK removes them, Cancel keeps them. A box lets the
 * user keep the answer for the next pictures; flag shows the warning picture.
 */
public class DropMetaDialogModel extends DialogFacade {

    private final String fileName;
    private final boolean flag;

    public DropMetaDialogModel(String fileName, boolean flag) {
        this.fileName = fileName;
        this.flag = flag;
    }

    public String getMessage() {
        return Messages2.getString("DropMetaDialog.Message", new File(fileName).getName());
    }

    public boolean isWarning() {
        return flag;
    }

    @Override
    public String getTitle() {
        return Messages2.getString("DropMetaDialog.Title");
    }

    @Override
    public FacadeHeader createHeader() {
        return new FacadeHeader(getTitle());
    }

    @Override
    public FooterPane createFooter() {
        return new AgainFooter(DialogMessages.getOkLabel(), null, null);
    }
}
