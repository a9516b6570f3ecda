/*
 * Wraps UserService calls and the avatar upload; each is subscribed on the io scheduler and
 * answered by a post on one of its keys. Every service call goes through request, which hands
 * onData the response data on success and null on a failed response or an error, so each method
 * decides whether null is posted, dropped or turned into false.
 */
package com.ixsatra.iu.user.ui.mine;

import android.text.TextUtils;

import com.ixsatra.iu.arch.mvvm.base.AbsViewModel;
import com.ixsatra.iu.arch.mvvm.event.EventKeyGenerator;
import com.ixsatra.iu.arch.mvvm.log.Logger;
import com.ixsatra.iu.common.base.AppConfig;
import com.ixsatra.iu.common.model.entity.BaseResponse;
import com.ixsatra.iu.common.network.NetworkClient;
import com.ixsatra.iu.common.utils.upload.FileUploader;
import com.ixsatra.iu.user.model.api.UserService;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The Me tab's and the user pages' requests; answers go on the event bus under these keys (lists
 * are null and saves false when the request failed).
 */
public class MineViewModel extends AbsViewModel {
    public final String userInfoLiveData = EventKeyGenerator.generate("mineUserInfo");
    public final String newDressLiveData = EventKeyGenerator.generate("mineNewDress");
    public final String relationListEvent = EventKeyGenerator.generate("relationList");
    public final String walletEvent = EventKeyGenerator.generate("wallet");
    public final String taskListEvent = EventKeyGenerator.generate("taskList");
    public final String feedbackEvent = EventKeyGenerator.generate("feedback");
    public final String updateUserInfoEvent = EventKeyGenerator.generate("updateUserInfo");
    public final String uploadAvatarEvent = EventKeyGenerator.generate("uploadAvatar");
    public final String recommendAvatarEvent = EventKeyGenerator.generate("recommendAvatar");
    private final UserService service = NetworkClient.getInstance().create(UserService.class);

    public void loadData() {
        refresh();
    }

    /**
     * Asks userInfo with a null uid, then stores the new-visit count in AppConfig when the
     * relation part is present; a failed load posts nothing.
     */
    public void refresh() {
        request(service.userInfo(null), entity -> {
            if (entity == null) {
                return;
            }
            if (entity.getRelation() != null) {
                AppConfig.setVisitorCount(entity.getRelation().getNew_visit());
            }
            postData(userInfoLiveData, entity);
        });
    }

    /**
     * Drops null, so userInfoLiveData observers only ever see entities; refresh posts on the same
     * key.
     */
    public void loadUserInfo(long uid) {
        request(service.userInfo(uid), entity -> {
            if (entity != null) postData(userInfoLiveData, entity);
        });
    }

    public void loadRelationList(int type) {
        // Lists pass through unchanged, so null on relationListEvent marks a failure.
        request(service.relationList(type), list -> postData(relationListEvent, list));
    }

    public void loadWallet() {
        request(service.wallet(), wallet -> {
            if (wallet != null) postData(walletEvent, wallet);
        });
    }

    public void loadTasks() {
        request(service.tasks(), list -> postData(taskListEvent, list));
    }

    public void sendFeedback(String content) {
        // Posts true only when the response succeeded and carried data; a success with null data
        // also posts false.
        request(service.feedback(content), answer -> postData(feedbackEvent, answer != null));
    }

    public void updateProfile(String nickname, String signature) {
        Map<String, String> fields = new HashMap<>();
        fields.put("nickname", nickname);
        fields.put("signature", signature);
        request(service.update(fields), answer -> postData(updateUserInfoEvent, answer != null));
    }

    public void loadUserData() {
        // Same as loadUserInfo for the uid held in AppConfig.
        loadUserInfo(AppConfig.getUid());
    }

    public void getUserRecommendAvatar() {
        request(service.recommendAvatar(), avatars -> {
            if (avatars != null) postData(recommendAvatarEvent, avatars);
        });
    }

    /** Uploads the picture as the user's avatar; the server sets it. */
    public void uploadAvatar(String path) {
        // Only the success flag from FileUploader reaches uploadAvatarEvent.
        FileUploader.getInstance().upload(path, "avatar", (success, code, message, url) -> postData(uploadAvatarEvent, success));
    }

    /** An empty avatarUrl keeps the avatar already uploaded. */
    public void updateUserInfo(String nickname, String gender, String birthday, String avatarUrl) {
        Map<String, String> fields = new HashMap<>();
        fields.put("nickname", nickname);
        fields.put("sex", gender);
        fields.put("birthday", birthday);
        // Example: an avatarUrl of "" or null leaves out headimage, so the update carries only
        // nickname, sex and birthday.
        if (!TextUtils.isEmpty(avatarUrl)) {
            fields.put("headimage", avatarUrl);
        }
        // Shares updateUserInfoEvent with updateProfile, so an observer cannot tell which save
        // answered.
        request(service.update(fields), answer -> postData(updateUserInfoEvent, answer != null));
    }

    private <T> void request(Flowable<BaseResponse<T>> call, Consumer<T> onData) {
        addDisposable(call.subscribeOn(Schedulers.io()).subscribe(response -> {
            if (!response.isSuccess()) {
                Logger.log("mine", response.getMessage());
            }
            // Null here stands for both a failed response and, through the error path, a thrown
            // error; a success with null data looks the same.
            onData.accept(response.isSuccess() ? response.getData() : null);
        }, error -> {
            Logger.log("mine", error.toString());
            onData.accept(null);
        }));
    }
}
