package com.ixsatra.iuzb.application;

import android.app.Application;

import com.billy.cc.core.component.CC;
import com.blankj.utilcode.util.Utils;
import com.ixsatra.iu.hall.CptHall;
import com.ixsatra.iuzb.model.service.AppInitService;
import com.ixsatra.iu.user.CptUser;

/** The app: registers the activity callbacks and the CC components. */
public class IuApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        registerActivityLifecycleCallbacks(new IuLifecycleCallbacks());
        AppInitService.startAppInit(this);
       CC.registerComponent(new CptHall());
        CC.registerComponent(new CptUser());
    }
}
