/*
 * Status section titled Uploads that builds HTML showing the dispatcher's current upload and the
 * queue's visible transfers, with names escaped and percentages appended.
 */
package app.ui;

import java.util.ArrayList;

public class UploadsStatusBox extends AbstractSection {

    private ServiceHost host;

    public UploadsStatusBox(ServiceHost host) {
        super("Uploads");
        this.host = host;
    }

    @Override
    public String getContent() {
        String ret = "";
        ReadStream upload = host.getDispatcher().getCurrentUpload();
        // With no current upload, the text starts directly with the pending heading.
        if (upload != null) ret += "<strong>Current upload:</strong> " + DownloadsPanel2.escapeHtml(upload.getName()) + ", "
            + upload.getPercentText();

        ArrayList<ReadStream> pending = host.getQueue().findVisibleTransfers(false);
        ret += "<strong>Pending Uploads:</strong> ";
        // An empty queue shows "0" instead of an empty list.
        if (pending.size() > 0) {
            ret += "<ul>";
            for (ReadStream p : pending)
                ret += "<li>" + DownloadsPanel2.escapeHtml(p.getName()) + ", " + p.getPercentText() + "</li>";
            ret += "</ul>";
        } else {
            ret += "0";
        }
        return ret;
    }

}
