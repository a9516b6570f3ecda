package com.ixsatra.iu.room.ui.videolive;

import com.ixsatra.iu.arch.mvvm.base.AbsViewModel;

/** The view model of the legacy prepare screen, which calls no server. */
public class VideoLiveViewModel extends AbsViewModel {
}
