/*
 * The room screen hands its sub-views room data and a view model through this contract, then asks
 * them to refresh or switch room type.
 */
package com.ixsatra.iu.room.ui.inter;

import com.ixsatra.iu.arch.mvvm.base.AbsViewModel;
import com.ixsatra.iu.room.model.entity.RoomInfoEntity;

/** A part of the room screen that follows the room's data. */
public interface IRoomWidget {
    void updateRoomInfo(RoomInfoEntity room);

    void setViewModel(AbsViewModel viewModel);

    void refresh();

    void resetRoomType(int roomType);
}
