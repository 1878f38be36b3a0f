/*
 * Base setting identified by an action key that also holds the list of actions passed to its
 * constructor.
 */
package app.monitor;

import app.core.FileIoUtils;

public abstract class ActionListMonitor extends Setting {
    public final String[] actions;

    public ActionListMonitor(SettingsMonitor monitor, String action, String[] actionList) {
        this.key = action;
        this.actions = actionList;
        FileIoUtils.checkState(true);
    }
}
