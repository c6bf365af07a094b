/*
 * Wizard that starts on an InviteePage for the given source; buildSendingPage turns a typed body
 * of addresses into an InviteSummaryPage that sends them. The header uses the custom title when
 * one was given, and the footer is an InviteButtonBar bound to this wizard.
 */
package app.ui;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Wizard façade for sending invitations.
 */
public class InviteWizard extends WizardFacade {
    private InviteePage inviteePage;
    private String customTitle;
    private final SecuredEntry source;

    public InviteWizard(SecuredEntry source) throws ItemException, InterruptedException{
        super(new InviteePage(source));
        // The page is read back from the superclass, so this field refers to the same instance the
        // wizard holds as its current step.
        this.inviteePage=(InviteePage)getCurrentStep();
        this.source=source;
    }
    
	public InviteWizard(SecuredEntry source, String customTitle)
			throws ItemException, InterruptedException {
		this(source);
		this.customTitle = customTitle;
	}

	@Override
	protected FacadeHeader createLabel() {
		if (this.customTitle == null) {
			return new FacadeHeader(Messages2.getString("Invitable.InviteTitle"),
					inviteePage.getSubtitle());
		} else {
			return new FacadeHeader(customTitle,
					inviteePage.getSubtitle());
		}
	}

    @Override
    public FooterPane createFooter(){
        return new InviteButtonBar(this);
    }
    
    public void onCancel(){
        //nothing
    }
    
    @Override
    public String getTitle(){
        return Messages2.getString("Invitable.InviteHeaderTitle");
    }
    
    /**
     * Parses body into valid email contacts and invalid strings and wraps each contact as an
     * EmailContactInvitable; subject is passed on as the message, and idx must be a valid index
     * into compactLocales.
     */
    public InviteSummaryPage buildSendingPage(String body,String subject,int idx){
        Set invitables=new HashSet();
        Set emailContacts=new HashSet();
        HashSet invalids=new HashSet();
        EmailContact.collectRecipients(emailContacts,invalids,body);
        Iterator it=emailContacts.iterator();
        while(it.hasNext()){
        	EmailContact br=(EmailContact)it.next();
        	invitables.add(new EmailContactInvitable(br));
        }

        return new InviteSummaryPage(source,invitables,invalids,subject,LocaleConstants.compactLocales[idx]);
     }
    
    
}
