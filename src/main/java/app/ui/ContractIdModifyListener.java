/*
 * Listener on the first contract id field that spreads a pasted full id, and optionally a user
 * name and password, across the dialog's fields. When the text is a single typed part, it advances
 * focus or trims the field to four characters instead.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class ContractIdModifyListener implements ModifyListener {
    final ConnectCloudBoxDialog dialog;

    ContractIdModifyListener(ConnectCloudBoxDialog dialog) {
	this.dialog = dialog;
    }

    public void modifyText(ModifyEvent event) {
	String contractId = dialog.contractIdPart1.getText();

	// Pasted text may hold the full id, followed by user name and password on separate lines
	String userName = null;
	String userPassword = null;
	// Example: "ABCD-EFGH-IJKL-MNOP\nuser\npw\n" has its first newline at index 19. The name
	// becomes "user", the password "pw", and the id "ABCD-EFGH-IJKL-MNOP".
	if (contractId.length() > 19 && contractId.indexOf('\n') == 19) {
	    userName = contractId.substring(20, contractId.length());
	    if (userName.indexOf('\n') > -1) {
		if (userName.length() > userName.indexOf('\n')) {
		    userPassword = userName.substring(userName.indexOf('\n') + 1);
		    if (userPassword.indexOf('\n') > -1) {
			// Drops anything after the password's own line.
			userPassword = userPassword.substring(0, userPassword.indexOf('\n'));
		    }
		}
		userName = userName.substring(0, userName.indexOf('\n'));
	    }
	    contractId = contractId.substring(0, 19);
	}

	// The id needs exactly four dash-separated parts of four characters each;
	// "ABCD-EFGHI-JKL-MNOP" splits into four parts but fails the length check.
	if (contractId.length() == 19 && contractId.indexOf('-') > -1) {
	    String[] contractIdArray = contractId.split("-");
	    if (contractIdArray.length == 4) {
		boolean allFour = true;
		for (String part : contractIdArray) {
		    if (part.length() != 4) {
			allFour = false;
			break;
		    }
		}
		if (allFour) {
		    // When a name was pasted, focus goes to the password field; otherwise it goes to the
		    // user name field.
		    dialog.contractIdPart1.setText(contractIdArray[0]);
		    dialog.contractIdPart2.setText(contractIdArray[1]);
		    dialog.contractIdPart3.setText(contractIdArray[2]);
		    dialog.contractIdPart4.setText(contractIdArray[3]);
		    if (userName != null) {
			dialog.userName.setText(userName);
			if (userPassword != null) {
			    dialog.password.setText(userPassword);
			}
			dialog.password.setFocus();
		    } else {
			dialog.userName.setFocus();
		    }
		    // Returns before the trimming below, so the split values stay as set.
		    return;
		}
	    }
	}
	// Reached for ordinary typing or for text that is not a full id.
	dialog.updateConnectButton();

	// Four characters move focus to part two. Longer text, such as a partial paste, is cut to its
	// first four characters.
	if (contractId.length() == 4) {
	    dialog.contractIdPart2.setFocus();
	} else if (contractId.length() > 4) {
	    dialog.contractIdPart1.setText(contractId.substring(0, 4));
	}
    }
}
