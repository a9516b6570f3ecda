/*
 * Holds the data returned when entering a room, and getIuRoomInfo merges it into one
 * RoomInfoEntity. That method copies the agora token, both banner lists, mod, share, pay, owner
 * info and PK state into the room object and returns that same object. synchronyChargeState takes
 * the pay flags, inverts them, and writes them onto the current user from AppConfig.
 */
package com.ixsatra.iu.room.model.entity.response;

import com.ixsatra.iu.common.base.AppConfig;
import com.ixsatra.iu.common.model.entity.BaseEntity;
import com.ixsatra.iu.common.model.entity.BaseRespData;
import com.ixsatra.iu.common.umeng.ShareEntity;
import com.ixsatra.iu.common.widget.banner.live.BannerBean;
import com.ixsatra.iu.room.model.entity.LiveOwnerEntity;
import com.ixsatra.iu.room.model.entity.RoomInfoEntity;
import com.ixsatra.iu.room.model.entity.RoomModEntity;
import com.ixsatra.iu.room.model.entity.UserChargeState;
import com.ixsatra.iu.room.model.entity.VideoPKEntity;

import java.util.List;

public class EnterRoomRespData extends BaseRespData {


    /**
     * These fields are public while domain, pay, owner_info and room_pk are private and reachable
     * only through getters or getIuRoomInfo.
     */
    public RoomInfoEntity room;
    public RoomModEntity mod;
    public String agora;
    public List<BannerBean> activitys;
    public List<BannerBean> activitys2;
    public ShareEntity share;

    private DomainEntity domain;
    private UserChargeState pay;
    private LiveOwnerEntity owner_info;
    private VideoPKEntity room_pk;


    public LiveOwnerEntity getOwner_info() {
        return owner_info;
    }

    public UserChargeState getPay() {
        return pay;
    }

    public String getAgora() {
        return agora;
    }

    public void setAgora(String agora) {
        this.agora = agora;
    }

    public RoomInfoEntity getRoom() {
        return room;
    }

    public void setRoom(RoomInfoEntity room) {
        this.room = room;
    }

    public List<BannerBean> getActivitys() {
        return activitys;
    }

    public void setActivitys(List<BannerBean> activitys) {
        this.activitys = activitys;
    }

    public ShareEntity getShare() {
        return share;
    }

    public void setShare(ShareEntity share) {
        this.share = share;
    }

    public RoomModEntity getMod() {
        return mod;
    }

    public void setMod(RoomModEntity mod) {
        this.mod = mod;
    }

    public VideoPKEntity getRoom_pk() {
        return room_pk;
    }

    /**
     * Does nothing beyond the base class's behaviour.
     */
    @Override
    public void reWriteData() {
        super.reWriteData();
    }

    /**
     * Writes into the room instance it holds and returns that instance, not a copy, so room must
     * not be null. The m_s value is copied only when domain is present; otherwise the room keeps
     * the m_s it already had.
     */
    public RoomInfoEntity getIuRoomInfo() {
        room.setAgoiaToken(agora);
        room.setActivity(activitys);
        room.setActivity2(activitys2);
        room.setMod(mod);
        room.setShare(share);
        room.setPay(pay);
        room.setOwnerInfo(owner_info);
        room.setRoom_pk(room_pk);
        if (domain != null) room.setM_s(domain.m_s);
        return room;
    }


    /**
     * 同步用户首充与背包数据
     */
    public void synchronyChargeState() {
        // Without a logged-in user nothing is written. getPay() must not be null past this point.
        if (AppConfig.getUserInfo() == null) return;
        AppConfig.getUserInfo().setIs_one_bag(reChargeState(getPay().getIs_one_package()));
        AppConfig.getUserInfo().setIs_charge(reChargeState(getPay().getIs_first_pay()));
    }

    /**
     * Maps 1 to 0 and any other value to 1. For example, an is_first_pay of 1 stores is_charge 0,
     * and an is_first_pay of 0 or 2 stores is_charge 1.
     */
    private int reChargeState(int chargeState) {
        if (chargeState == 1) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Private, yet getIuRoomInfo reads domain.m_s directly, which works because both are members
     * of the same outer class.
     */
    private static class DomainEntity extends BaseEntity {
        private String m_s;

        public String getM_s() {
            return m_s;
        }
    }
}
