/*
 * Receives the action picked in ToCreateDialog and whether its fork box was checked.
 */
package com.xh.show.action.dialog;

import com.xh.library.tx.action.ActionInfo;

public interface ActionSelectCallback {
    //选中行为
    void onActionSelected(ActionInfo action, boolean fork);
}
