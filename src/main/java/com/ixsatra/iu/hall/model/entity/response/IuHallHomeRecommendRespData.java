/*
 * Answer of HallService.rooms for every list type; HallViewModel posts it on recommendDataEvent.
 * list holds the page's room cells. banner and section carry the extra content from which full-row
 * banner and title cells are built, and HallHomeRoomEntity and IuHallFragmentHeaderView take the
 * same BannerDTO items. Fields beyond these come from BaseRespData.
 */
package com.ixsatra.iu.hall.model.entity.response;

import com.ixsatra.iu.common.model.entity.BaseEntity;
import com.ixsatra.iu.common.model.entity.BaseRespData;
import com.ixsatra.iu.hall.model.entity.HallHomeRoomEntity;

import java.util.List;

/** One page of a hall room list; the recommend list's first page also has banners and sections. */
public class IuHallHomeRecommendRespData extends BaseRespData {
    private String request_id;
    private List<HallHomeRoomEntity> list;
    private List<BannerDTO> banner;
    private List<SectionDTO> section;

    public String getRequest_id() {
        return request_id;
    }

    public List<HallHomeRoomEntity> getList() {
        return list;
    }

    public List<BannerDTO> getBanner() {
        return banner;
    }

    public List<SectionDTO> getSection() {
        return section;
    }

    public static class BannerDTO extends BaseEntity {
        private String pic_url;

        public String getPic_url() {
            return pic_url;
        }
    }

    /** A titled group of rooms on the recommend page. */
    public static class SectionDTO extends BaseEntity {
        private String title_name;
        private String icon_url;
        /**
         * The rooms of this section, held in the same cell type as the page's own list.
         */
        private List<HallHomeRoomEntity> list;

        public String getTitle_name() {
            return title_name;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public List<HallHomeRoomEntity> getList() {
            return list;
        }
    }
}
