/*
 * Each request subscribes on the io scheduler and is tracked with addDisposable. A successful
 * answer's data is posted under its key, and failures are logged. The truth question is saved in
 * TruthQuestionRepository before it is posted, so a page reacting to the event finds it already
 * stored.
 */
package com.ixsatra.iu.message.ui;

import com.ixsatra.iu.arch.mvvm.base.AbsViewModel;
import com.ixsatra.iu.arch.mvvm.event.EventKeyGenerator;
import com.ixsatra.iu.arch.mvvm.log.Logger;
import com.ixsatra.iu.common.model.entity.BaseResponse;
import com.ixsatra.iu.common.network.NetworkClient;
import com.ixsatra.iu.message.model.api.MessageService;
import com.ixsatra.iu.message.model.local.TruthQuestionRepository;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

/** The chat page's requests; each answer is posted on the event bus under the key the page observes. */
public class ChatViewModel extends AbsViewModel {
    public final String chargePayInfoKey = EventKeyGenerator.generate("chargePayInfo");
    public final String userMessageKey = EventKeyGenerator.generate("userMessage");
    public final String userInfoKey = EventKeyGenerator.generate("userInfo");
    public final String truthQuestionKey = EventKeyGenerator.generate("truthQuestion");
    /**
     * Retrofit service made once per view model from the shared NetworkClient.
     */
    private final MessageService service = NetworkClient.getInstance().create(MessageService.class);

    public void requestTruthQuestion(String token) {
        addDisposable(service.truthQuestion(token).subscribeOn(Schedulers.io()).subscribe(response -> {
            // An unsuccessful truth-question response is dropped without a log, unlike in request
            // below.
            if (response.isSuccess()) {
                TruthQuestionRepository.get().save(response.getData());
                postData(truthQuestionKey, response.getData());
            }
        }, error -> Logger.error(error.toString())));
    }

    public void requestUserMessage(long uid) {
        request(service.userMessage(uid), userMessageKey);
    }

    public void loadData() {
        request(service.chargePayInfo(), chargePayInfoKey);
    }

    /**
     * Shared path for the plain calls: on success it posts getData under key, otherwise it logs
     * the server message; a thrown error logs its text.
     */
    private <T> void request(Flowable<BaseResponse<T>> call, String key) {
        addDisposable(call.subscribeOn(Schedulers.io()).subscribe(response -> {
            if (response.isSuccess()) {
                postData(key, response.getData());
            } else {
                Logger.error(response.getMessage());
            }
        }, error -> Logger.error(error.toString())));
    }
}
