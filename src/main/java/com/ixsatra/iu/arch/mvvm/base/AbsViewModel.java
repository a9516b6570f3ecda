/*
 * Gives each view model a CompositeDisposable for its RxJava subscriptions, cleared in onCleared
 * once the owner is gone for good. postData publishes results on the shared EventBus under a key.
 */
package com.ixsatra.iu.arch.mvvm.base;

import androidx.lifecycle.ViewModel;

import com.ixsatra.iu.arch.mvvm.event.EventBus;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/** A screen's view model: it calls the services and posts the answers on the event bus. */
public class AbsViewModel extends ViewModel {
    private final CompositeDisposable disposables = new CompositeDisposable();

    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    protected void postData(String key, Object value) {
        EventBus.getInstance().post(key, value);
    }

    @Override
    protected void onCleared() {
        disposables.clear();
        super.onCleared();
    }
}
