/*
 * Keeps one BusLiveData per string key in a concurrent map, created on first use by with, get or
 * post. post sets the value on the main thread, directly or through a main-looper Handler. Each
 * BusLiveData counts its setValue calls, and every observer is wrapped in NewValuesOnly. The
 * wrapper remembers the count at subscription and drops the value LiveData replays to a new
 * observer.
 */
package com.ixsatra.iu.arch.mvvm.event;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's one event bus: a LiveData per key. An observer gets the values posted after it
 * subscribed, on the main thread; posts from other threads are handed to the main thread.
 */
public class EventBus {
    private static final EventBus INSTANCE = new EventBus();
    private final Map<String, BusLiveData<Object>> bus = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventBus get() {
        return INSTANCE;
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public static EventBus getDefault() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T> BusLiveData<T> with(String key, Class<T> type) {
        // computeIfAbsent hands concurrent callers the same instance. The class only types the
        // result, so one key used with two types shares one LiveData.
        return (BusLiveData<T>) bus.computeIfAbsent(key, k -> new BusLiveData<>());
    }

    public <T> BusLiveData<T> get(String key, Class<T> type) {
        return with(key, type);
    }

    public void post(String key, Object value) {
        BusLiveData<Object> data = with(key, Object.class);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            data.setValue(value);
        } else {
            // Values from a background thread arrive later, in the order they were posted.
            mainHandler.post(() -> data.setValue(value));
        }
    }

    public static class BusLiveData<T> extends MutableLiveData<T> {
        private int version;
        private final Map<Observer<? super T>, Observer<T>> foreverWrappers = new ConcurrentHashMap<>();

        @Override
        public void setValue(T value) {
            // LiveData runs setValue only on the main thread, so version changes in one thread.
            version++;
            super.setValue(value);
        }

        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
            super.observe(owner, new NewValuesOnly<>(this, observer));
        }

        @Override
        public void observeForever(@NonNull Observer<? super T> observer) {
            Observer<T> wrapper = new NewValuesOnly<>(this, observer);
            // Maps the caller's observer to its wrapper so removeObserver can find what was
            // actually registered.
            foreverWrappers.put(observer, wrapper);
            super.observeForever(wrapper);
        }

        @Override
        public void removeObserver(@NonNull Observer<? super T> observer) {
            Observer<T> wrapper = foreverWrappers.remove(observer);
            super.removeObserver(wrapper != null ? wrapper : observer);
        }
    }

    private static class NewValuesOnly<T> implements Observer<T> {
        private final BusLiveData<T> data;
        private final Observer<? super T> observer;
        private final int startVersion;

        NewValuesOnly(BusLiveData<T> data, Observer<? super T> observer) {
            this.data = data;
            this.observer = observer;
            this.startVersion = data.version;
        }

        @Override
        public void onChanged(T value) {
            // Example: subscribing while version is 3 sets startVersion to 3, so the replayed
            // value is dropped. The next setValue raises version to 4, and that value is
            // delivered.
            if (data.version > startVersion) {
                observer.onChanged(value);
            }
        }
    }
}
