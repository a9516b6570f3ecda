package com.ixsatra.iu.hall.ui.vm;

import com.ixsatra.iu.arch.mvvm.base.AbsViewModel;
import com.ixsatra.iu.arch.mvvm.event.EventKeyGenerator;
import com.ixsatra.iu.common.network.NetworkClient;
import com.ixsatra.iu.hall.model.api.HallService;

/** The hall's requests; each answer is posted on the event bus under the key the screen observes. */
public class HallViewModel extends AbsViewModel {
    public final String hallTagKey = EventKeyGenerator.generate("hallTag");
    public final String recommendDataEvent = EventKeyGenerator.generate("recommendData");
    public final String stealthEvent = EventKeyGenerator.generate("stealth");

    private final HallService service = NetworkClient.getInstance().create(HallService.class);

}
