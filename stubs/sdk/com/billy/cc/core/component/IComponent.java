/* Stand-in for the CC component router (com.billy.cc), which no registry serves: the members the app calls. */
package com.billy.cc.core.component;

public interface IComponent {
    String getName();

    /** Returns true when the result is sent later with CC.sendCCResult. */
    boolean onCall(CC cc);
}
