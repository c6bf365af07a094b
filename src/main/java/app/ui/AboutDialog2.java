/*
 * Builds the About dialog body as one column of rows: a bold version heading, a version link, a
 * credit label, a translation credit for languages other than English and German, a bold
 * Information heading and three external links, each with its own selection handler. The
 * constructor stores the application info, focuses the OK button and hands a VersionCheckTask to
 * OverdueWatcher.runSoon. That task calls getUpdateStatus, which compares the remote version stamp
 * with the local version, and writes the resulting text into versionLink. versionLink is assigned
 * in createBody and read by that task, so it must exist by the time the task posts its text.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

public class AboutDialog2 extends AbstractDialog {

    /**
     * Package-private so VersionCheckTask can target it; holds the link that first shows the
     * version string and later the update status.
     */
    Link versionLink;

    /**
     * Supplies the local version, the remote version stamp and its own string form, which ends the
     * version string.
     */
    private final IApplicationInfo appInfo;


    /**
     * appInfo is assigned before the check task is scheduled, because the task reads it through
     * getUpdateStatus and getVersionString.
     */
    public AboutDialog2(Shell parent, IApplicationInfo appInfo) {
        super(parent, new AboutDialogFactory());

        this.appInfo = appInfo;
        getButtonPanel().getOkButton().setFocus();
        // start loading remote version infos
        OverdueWatcher.runSoon(new VersionCheckTask(this));
    }


    @Override
    protected void createBody(Composite parent, DialogFacade d) {
        // Declared once and reused for every widget built below.
        GridLayout gl;
        GridData gd;
        Label label;
        Link link;
        
        // A single column with no margins and 7 pixels between rows stacks each widget in its own
        // row.
        gl = new GridLayout(1, false);
        gl.marginWidth = 0;
        gl.marginHeight = 0;
        gl.verticalSpacing = 7;
        parent.setLayout(gl);
        
        label = WidgetFactory.createLabel(parent, SWT.WRAP);
        label.setFont(FontCache.getInstance().getBoldFont());
        label.setText(Messages2.getString("AboutDialog.Version"));

        gd = new GridData(SWT.FILL, SWT.FILL, true, false);
        label.setLayoutData(gd);
    
        link = WidgetFactory.createLink(parent, SWT.NONE);
        // Clicking this link runs AboutUpgradeListener, which opens the release notes.
        link.setText(getVersionString() + " " + Messages2.getString("AboutDialog.6"));
    
        gd = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
        link.setLayoutData(gd);
        link.addSelectionListener(new AboutUpgradeListener(this));
        versionLink = link;
    
        label = WidgetFactory.createLabel(parent, SWT.NONE);
        // This row takes the spare vertical space but no extra width.
        gd = new GridData(SWT.FILL, SWT.FILL, false, true);
        label.setLayoutData(gd);
        label.setText(Messages2.getString("AboutDialog.3"));
    
        // The language of the writer's message locale decides whether the translation credit row
        // is added.
        String lt = Settings2.get().getWriter().getMessages().getLocale().getLanguage();
        if (!LocaleConstants.english.getLanguage().equals(lt) && !LocaleConstants.german.getLanguage().equals(lt)) {
            link = WidgetFactory.createLink(parent, SWT.NONE);
            link.setText(Messages2.resolve("AboutDialog.translation.thanks.individual.per.lang", null, false)); //$NON-NLS-1$
            gd = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
    
            GC gc = new GC(link);
            // The width hint is the average character width times 60, so the text wraps at about
            // 60 characters; at 7 pixels per character that is 420 pixels. The GC is disposed
            // straight away because it holds a native resource.
            gd.widthHint = gc.getFontMetrics().getAverageCharWidth() * 60;
            gc.dispose();
    
            link.setLayoutData(gd);
        }
    
        label = WidgetFactory.createLabel(parent, SWT.NONE);
        label.setFont(FontCache.getInstance().getBoldFont());
        label.setText(Messages2.getString("AboutDialog.Information"));
        gd = new GridData(SWT.FILL, SWT.FILL, true, false);
        // The indent adds 12 pixels on top of the layout's 7-pixel spacing, setting the
        // Information section apart from the rows above.
        gd.verticalIndent = 12;
        label.setLayoutData(gd);
        
        link = WidgetFactory.createLink(parent, SWT.NONE);
        gd = new GridData(SWT.FILL, SWT.FILL, true, false);
        link.setLayoutData(gd);
        // Each of the three links fills the Admin.SetLinkTag pattern with an external link and a
        // label, then passes the text through markExternalLinks. Each link has its own handler:
        // OpenLinkHandler, OpenHelpLinkHandler and OpenSupportLinkHandler.
        link.setText(Messages2.markExternalLinks(Messages2.getString("Admin.SetLinkTag", //$NON-NLS-1$
            Messages2.createLink(LinkType.EXTERNAL, null), Messages2.getString("HelpTermsOfServiceAction.0"))));
        link.addSelectionListener(new OpenLinkHandler(this));
    
        link = WidgetFactory.createLink(parent, SWT.NONE);
        gd = new GridData(SWT.FILL, SWT.FILL, true, false);
        link.setLayoutData(gd);
        link.setText(Messages2.markExternalLinks(Messages2.getString("Admin.SetLinkTag", //$NON-NLS-1$
            Messages2.createLink(LinkType.EXTERNAL, null), Messages2.getString("HelpPrivacyAction.0"))));
        link.addSelectionListener(new OpenHelpLinkHandler(this));
    
        link = WidgetFactory.createLink(parent, SWT.NONE);
        gd = new GridData(SWT.FILL, SWT.FILL, true, false);
        link.setLayoutData(gd);
        link.setText(Messages2.markExternalLinks(Messages2.getString("Admin.SetLinkTag", //$NON-NLS-1$
            Messages2.createLink(LinkType.EXTERNAL, null), Messages2.getString("HelpUsageGuidelinesAction.0"))));
        link.addSelectionListener(new OpenSupportLinkHandler(this));

    }

    /**
     * Equal stamps give the "same version" message. A higher remote stamp gives the update message
     * with the remote number; for example, remote 120 and local 118 select AboutDialogCheck.1. A
     * lower remote stamp gives the plain version string. An IOException while reading either value
     * gives the version string followed by the AboutDialogCheck.5 message.
     */
    final String getUpdateStatus() {
        try {
            int remote = appInfo.getRemoteVersionStamp();
            int local = appInfo.getVersion();
            if (remote == local) {
                return Messages2.getString("AboutDialogCheck.version.same", getVersionString());
            }
            if (remote > local) {
                return Messages2.getString("AboutDialogCheck.1", getVersionString(), remote);
            }
            else {
                return getVersionString();
            }
        }
        catch (IOException e) {
            return getVersionString() + " " + Messages2.getString("AboutDialogCheck.5");
        }
    }

    /**
     * Joins the version label, the quoted release name and the release-notes linkTag in
     * parentheses, then a newline and appInfo's string form, so the application info appears on a
     * second line of the link.
     */
    private String getVersionString() {
        return Messages2.getString("AboutDialog.1")
            + " "
            + "'" + "Hottingen" + "'"
            + " "
            + "(" + linkTag + ')'
            + "\n"
            + appInfo;
    }

    /**
     * Built once when the class is initialised and shared by every dialog instance.
     */
    private static final String linkTag = Messages2.markExternalLinks(Messages2.getString("Admin.SetLinkTag", //$NON-NLS-1$
        Messages2.createLink(LinkType.EXTERNAL, null), Messages2.getString("HelpReleaseNotesAction.0"))); //$NON-NLS-1$
        
}
