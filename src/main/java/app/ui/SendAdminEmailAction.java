package app.ui;

import java.util.ArrayList;
import java.util.List;

public class SendAdminEmailAction extends AdminAction {
	/**
	 * Invoke super method and change label to "(Admin) Send Email".
	 */
	public AdminAction createSubmenu(MainFacade context, ViewState actionTarget) {
		super.createSubmenu(context, actionTarget);
		setName("(Admin) Send Email");
		return this;
	}

	public List getChildren() {
		List subactions = new ArrayList();
		// three types, each in an "e" and a "g" variant
		for (int i = 0; i < 6; i++)
			subactions.add(new AdminEmailAction().init(getMainFacade(), getSelectionSource(), i % 2 == 0, i / 2));
		return subactions;
	}
}
