/*
 * Sets up the process once at start, in this order: the utility library, activity callbacks, app
 * init work, and the hall, user and room CC components. Last comes a bus observer that asks the
 * user component to sign in to IM on every LOGIN_STATE post.
 */
package com.ixsatra.iuzb.application;

import android.app.Application;

import com.billy.cc.core.component.CC;
import com.blankj.utilcode.util.Utils;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.common.utils.CommonEventKeys;
import com.ixsatra.iu.common.utils.constants.ComponentKeys;
import com.ixsatra.iu.hall.CptHall;
import com.ixsatra.iuzb.model.service.AppInitService;
import com.ixsatra.iu.user.CptUser;
import com.ixsatra.iu.room.RoomComponent;
import com.ixsatra.signin.SignInStandIn;

/** The app: registers the activity callbacks and the CC components; a sign-in signs the IM client in. */
public class IuApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        registerActivityLifecycleCallbacks(new IuLifecycleCallbacks());
        AppInitService.startAppInit(this);
       CC.registerComponent(new CptHall());
        CC.registerComponent(new CptUser());
        CC.registerComponent(new RoomComponent());
        // observeForever is used because the application has no lifecycle owner. The posted value
        // is never read, so a false post starts the same task.
        EventBus.get().with(CommonEventKeys.LOGIN_STATE, Boolean.class).observeForever(login -> CC.obtainBuilder(ComponentKeys.userComponentKey)
                .setActionName(ComponentKeys.taskAction).addParam(ComponentKeys.kpmKey, ComponentKeys.loginImFlag).build().call());
        SignInStandIn.signIn();
    }
}
