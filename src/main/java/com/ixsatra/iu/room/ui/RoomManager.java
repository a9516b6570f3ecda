/*
 * Holds the state of the room on screen in one process-wide instance: the room list and index it
 * was opened from, the current room, its mic list and two flags. Nothing here fetches data; values
 * change only through the setters, the returned mic list and the clear methods, and release resets
 * everything.
 */
package com.ixsatra.iu.room.ui;

import com.ixsatra.iu.common.base.AppConfig;
import com.ixsatra.iu.pb.MusicPlayNotify;
import com.ixsatra.iu.room.model.entity.MicInfoEntity;
import com.ixsatra.iu.room.model.entity.RoomInfoEntity;
import com.ixsatra.iu.room.model.source.RoomDataSource;

import java.util.ArrayList;
import java.util.List;

/** The room being shown, the room list it was opened from (kept for the floating window) and its mics. */
public class RoomManager {
    private static final RoomManager INSTANCE = new RoomManager();
    /**
     * Public and static with no accessor; clearRoomState puts it back to 0.
     */
    public static int micApplyCount;
    private ArrayList<RoomInfoEntity> roomList;
    private int index;
    private RoomInfoEntity currentRoom;
    /**
     * getMicInfoList returns this list itself, so changes made through it change the state here;
     * only release empties it.
     */
    private final List<MicInfoEntity> micInfoList = new ArrayList<>();
    private boolean inviteMic;
    private boolean musicPlaying;

    public static RoomManager getInstance() {
        return INSTANCE;
    }

    public ArrayList<RoomInfoEntity> getRoomList() {
        return roomList;
    }

    public void setRoomList(ArrayList<RoomInfoEntity> roomList) {
        this.roomList = roomList;
    }

    public int getCurrentPosition() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public RoomInfoEntity getCurrentRoom() {
        return currentRoom;
    }

    public void setCurrentRoom(RoomInfoEntity room) {
        currentRoom = room;
    }

    /**
     * Returns the same field as getCurrentRoom.
     */
    public RoomInfoEntity getCurrentRoomInfo() {
        return currentRoom;
    }

    public RoomInfoEntity getRoomInfo() {
        return currentRoom;
    }

    public List<MicInfoEntity> getMicInfoList() {
        return micInfoList;
    }

    public boolean isInviteMic() {
        return inviteMic;
    }

    public void setInviteMic(boolean inviteMic) {
        this.inviteMic = inviteMic;
    }

    public boolean isMusicPlaying() {
        return musicPlaying;
    }

    public void setMusicPlaying(boolean musicPlaying) {
        this.musicPlaying = musicPlaying;
    }

    /** A song another user started: the local one stops if it is playing a song of that name. */
    public boolean isSameMusic(MusicPlayNotify notify) {
        // Example: with music playing, a notify naming SongA matches when the local user saved
        // SongA; with no music playing, the answer is false without any comparison.
        return musicPlaying && notify.getSongName().equals(RoomDataSource.getInstance().getMusicName(AppConfig.getUid()));
    }

    public boolean handleMusicNotify(MusicPlayNotify notify) {
        return isSameMusic(notify);
    }

    public boolean isHostOnMic() {
        for (MicInfoEntity mic : micInfoList) {
            // A null current room leaves no owner to match, so the answer is false.
            if (currentRoom != null && mic.getUid() == currentRoom.getOwner()) {
                return true;
            }
        }
        return false;
    }

    public void clearRoom() {
        // Keeps currentRoom and the mics; only the room list and its index are reset.
        roomList = null;
        index = 0;
    }

    public void clearRoomState() {
        micApplyCount = 0;
        inviteMic = false;
    }

    public void release() {
        clearRoom();
        clearRoomState();
        // The list is final, so it is emptied in place and anyone holding it sees the empty list.
        micInfoList.clear();
        currentRoom = null;
        musicPlaying = false;
    }
}
