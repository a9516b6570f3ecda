/*
 * A test calls register to build one of these and register it with CC under the room component's
 * name. Every call then appends its kpm2Key value to rids in call order and returns false, so the
 * caller gets no result and no room opens.
 */
package com.ixsatra.iu.hall;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.IComponent;
import com.ixsatra.iu.common.utils.constants.ComponentKeys;

import java.util.ArrayList;
import java.util.List;

/** The room component "cpt_lroom" in tests: records the room numbers it is asked to enter. */
public class RoomEntryRecorder implements IComponent {
    public final List<String> rids = new ArrayList<>();

    public static RoomEntryRecorder register() {
        RoomEntryRecorder recorder = new RoomEntryRecorder();
        CC.registerComponent(recorder);
        return recorder;
    }

    @Override
    public String getName() {
        return ComponentKeys.liveRoomComponentKey;
    }

    @Override
    public boolean onCall(CC cc) {
        rids.add(cc.getParamItem(ComponentKeys.kpm2Key));
        return false;
    }
}
