/*
 * Handles the secret-link checkbox of GroupAccessPane: the first time it fires with no password in
 * the model, a password is created and its link is shown.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class LinkSelectionListener extends SelectionAdapter {
    final GroupAccessPane page;

    LinkSelectionListener(GroupAccessPane page) {
        this.page = page;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        if (!page.getModel().hasPassword()) {
            page.getModel().createPassword();
            page.linkText.setText(page.getModel().getLink());
        }
        // This runs on every toggle, so the pane's link widgets always follow the checkbox state.
        page.setAllEnabled(page.secretlinkCheckbox.getSelection());
    }
}
