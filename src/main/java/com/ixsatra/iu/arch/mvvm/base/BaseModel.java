/*
 * Collects a data source's RxJava subscriptions so that unDisposable disposes them all. clear
 * keeps the container usable, so later addDisposable calls still work.
 */
package com.ixsatra.iu.arch.mvvm.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/** A data source whose running requests can be dropped together. */
public class BaseModel {
    private final CompositeDisposable disposables = new CompositeDisposable();

    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public void unDisposable() {
        disposables.clear();
    }
}
