/*
 * Static helpers for the hall's room lists: a source label used when a room is entered, and the
 * flat row list for the recommend page.
 */
package com.ixsatra.iu.hall.util;

import android.text.TextUtils;

import com.ixsatra.iu.hall.model.entity.HallHomeRoomEntity;
import com.ixsatra.iu.hall.model.entity.response.IuHallHomeRecommendRespData;

import java.util.ArrayList;
import java.util.List;

public class HallRoomUtils {

    /** Where a room was entered from, for the room's statistics: the section title, else the list. */
    public static String buildSourceTitle(String titleName, int roomType, String roomTagName) {
        if (!TextUtils.isEmpty(titleName)) {
            return titleName;
        }
        // Example: an empty title with type 7 and tag music gives tag_music; an empty title with
        // type 3 gives type_3.
        return roomType == 7 ? "tag_" + roomTagName : "type_" + roomType;
    }

    /** The recommend page's first page: the banner row, then each section's title row and rooms. */
    public static List<HallHomeRoomEntity> toRoomList(IuHallHomeRecommendRespData data) {
        List<HallHomeRoomEntity> rows = new ArrayList<>();
        if (data.getBanner() != null && !data.getBanner().isEmpty()) {
            rows.add(new HallHomeRoomEntity(HallHomeRoomEntity.TYPE_BANNER, null, null, data.getBanner()));
        }
        if (data.getSection() != null) {
            for (IuHallHomeRecommendRespData.SectionDTO section : data.getSection()) {
                rows.add(new HallHomeRoomEntity(HallHomeRoomEntity.TYPE_TITLE, section.getTitle_name(), section.getIcon_url(), null));
                // Example: a banner plus two sections of 3 and 2 rooms give 1 + (1 + 3) + (1 + 2)
                // = 8 rows, with each section's rooms right after its title row.
                rows.addAll(section.getList());
            }
        }
        return rows;
    }
}
