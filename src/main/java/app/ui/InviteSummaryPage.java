/*
 * Wizard step that sends invitations to a set of recipients and builds a text summary of the
 * outcome. The constructor sets a waiting text and schedules a SummaryRefresher on OverdueWatcher,
 * which calls updateSummary. That method invites each recipient, appends per-recipient results,
 * tracks progress as a percentage, and tallies email invites and existing members through
 * countInvitation. summaryText, progress and the counters are fields changed while the summary is
 * built and read through getSummary and getProgress.
 */
package app.ui;

import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class InviteSummaryPage extends WizardStep{
    private final Locale locale;
    private final String message;
    private final Set recipients;
	private final Set invalidAddresses;
    private String summaryText;
	private final SecuredEntry source;
    private int progress=0;
    private int emailInviteCount=0;
    private int alreadyMemberCount=0;
    private int alreadyFriendCount=0;

    public InviteSummaryPage(SecuredEntry source, Set recipients,Set invalidAddresses,String message, Locale locale){
        this.recipients=recipients;
        this.invalidAddresses=invalidAddresses;
        this.locale=locale;
        this.message=message;
        this.source=source;
        summaryText=Messages2.getString("InviteWizardPageTwoPane.Waiting")+"...";
        OverdueWatcher.INSTANCE.schedule(0L,2000,new SummaryRefresher(this));
    }

    @Override
    public void decorate(FacadeHeader header){
       header.setSubtitle(Messages2.getString("Invitable.SendingWaiting"));
    }

	@Override
	public boolean isBackEnabled() {
		return false;
	}

    @Override
    public boolean isProgressVisible(){
        return true;
    }

    @Override
    public boolean isLastStep() {
        return true;
    }       
    
    public int getProgress(){
        return progress;
    }
    
    /**
     * Rebuilds summaryText from empty. Each recipient's inviting text is appended, and a refresh
     * is requested before the invite call, so the display shows who is being processed. A
     * RemoteUser source uses invite with counting; any other source appends what inviteWithMessage
     * returns.
     */
    final void updateSummary(){
        int size=recipients.size();
        summaryText="";

        if(size>0){
            int i=0;
            int contactCount=0;
            for(Iterator it=recipients.iterator();it.hasNext();){
                Invitable recipient=(Invitable)it.next();

                summaryText+=recipient.getInvitingText();
                requestRefresh();
                if (source instanceof RemoteUser) {
					try {
						recipient.invite(locale, message);
						countInvitation(recipient);
						if (!recipient.isMultiple() && recipient.isAdded()) {
							summaryText += "\t"
									+ recipient.getName() + "..." + " "
									+ recipient.getResultMessage()+"\n";
						} else {
							summaryText += "\t"+ recipient.getResultMessage()+"\n";
						}

					} catch (ErrorEvent e) {
						summaryText += "\t"
								+ Messages2
										.getString("Invitable.MessageCouldNotSent")
								+ "\n";
						summaryText += e.getSummary() + "\n";
					}
				} else {
					try {
						summaryText += "\t"
								+ recipient.inviteWithMessage(locale, source,
										message) + "\n";
					} catch (ErrorEvent e) {
						summaryText += "\t"
								+ Messages2
										.getString("Invitable.MessageCouldNotSent")
								+ "\n";
						summaryText += e.getSummary() + "\n";
					}
				}
                i++;
                // Integer percentage of recipients processed; with 3 recipients progress goes 33,
                // 66, 100.
                progress=(100*i)/size;
                if(recipient.isSent())contactCount++;
            }
            // Totals are appended only when more than two recipients were processed, and the
            // contact lines only when at least one recipient reports sent.
            if(recipients.size()>2){
                if(contactCount>0){
                    if(contactCount==1){
                        summaryText+=
                            "\n"+
                            "\n"+
                            Messages2.getString("Invitable.OneContact");
                    } else {
                        summaryText+=
                        "\n"+
                        "\n"+
                        Messages2.getString("Invitable.SeveralContacts",Integer.valueOf(contactCount));
                    }

                    summaryText+=
                        "\n"+
                        emailInviteText(emailInviteCount);
                }
                summaryText+=
                    "\n"+
                    alreadyMemberText(alreadyMemberCount,alreadyFriendCount);

            }
			// A blank line separates the recipient results from the invalid-address list that
			// follows.
			if(!invalidAddresses.isEmpty()){
				summaryText+="\n"+"\n";
			}
        }
		
		// Invalid addresses are listed even when there were no recipients, each one quoted on its
		// own line.
		if(!invalidAddresses.isEmpty()){
			summaryText+=Messages2.getString("SendEmailDialog.InvalidAddress");
			for (Iterator it = invalidAddresses.iterator(); it.hasNext();) {
				String add = (String)it.next();
				summaryText+="\n"+ "'" + add + "'";
			}
			
		}
        requestRefresh();
    }

    private void countInvitation(Invitable recipient){
        // An email contact counts as an email invite only if it was not already added as a member.
        if(!tallyAlreadyMember(recipient)&&recipient instanceof EmailContactInvitable){
            emailInviteCount++;
        }
    }

    /**
     * Adds the recipient's already and added counts to the running totals when isAdded is true,
     * and reports whether it did.
     */
    private boolean tallyAlreadyMember(Invitable recipient){
        boolean alreadyMember=false;
        if(recipient.isAdded()){
            alreadyMember=true;
            alreadyFriendCount+=recipient.getAlreadyCount();
            alreadyMemberCount+=recipient.getAddedCount();
        }
        return alreadyMember;
    }

    /**
     * Singular message for exactly one, count-formatted message for more than one, empty string
     * for zero.
     */
    private String emailInviteText(int emailInvitations){
        String result="";
        if (emailInvitations > 0) {
			if (emailInvitations == 1) {
				result += "\t"
						+ Messages2.getString("Invitable.oneEmailInvitation")
						+ "\n";
			} else {
				result += "\t"
						+ Messages2.getString("Invitable.serveralEmailInvitations",
								Integer.valueOf(emailInvitations)) + "\n";
			}
		}
		return result;
    }
    
    /**
     * Builds up to two blocks, members and then friends, each singular at 1, count-formatted above
     * 1 and omitted at 0.
     */
    private String alreadyMemberText(int alreadyMember,int alreadyFriend){
        String result="";
        if (alreadyMember > 0) {
			if (alreadyMember == 1) {
				result += "\n"
						+ Messages2.getString("Invitable.oneAlreadyLanladex")
						+ "\n";
			} else {
				result += "\n"
						+ Messages2.getString("Invitable.serveralAlreadyLanladex",
								Integer.valueOf(alreadyMember)) + "\n";
			}
		}
		if (alreadyFriend > 0) {
			if (alreadyFriend == 1) {
				result += "\n"
						+ Messages2.getString("Invitable.oneAlreadyFriend")
						+ "\n";
			} else {
				result += "\n"
						+ Messages2.getString("Invitable.severalAlreadyFriends",
								Integer.valueOf(alreadyFriend)) + "\n";
			}
		}
		return result;
    }

    public String getSummary(){
        return summaryText;
     }

}
