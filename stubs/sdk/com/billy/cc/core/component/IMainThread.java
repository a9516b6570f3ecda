/* Stand-in for the CC component router (com.billy.cc), which no registry serves. */
package com.billy.cc.core.component;

public interface IMainThread {
    /** True: the action runs on the main thread; false: on a worker; null: on the caller's thread. */
    Boolean shouldActionRunOnMainThread(String actionName, CC cc);
}
