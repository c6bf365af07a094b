/*
 * A submenu that is always disabled and has an empty, immutable child list.
 */
package app.ui;

import java.util.Collections;
import java.util.List;

class EmptySubmenu extends AdminAction
{
    protected boolean checkEnabled()
    {
        return false;
    }

    public List getChildren()
    {
        return Collections.emptyList();
    }
}
