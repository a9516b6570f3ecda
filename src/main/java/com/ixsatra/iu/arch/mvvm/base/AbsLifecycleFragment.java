/*
 * Runs a fragment's setup as a fixed series of overridable hooks. onCreate obtains the view model
 * and reads the arguments, and onCreateView inflates the layout into rootView. onViewCreated then
 * applies the immersion bar and calls the view, observer and data hooks. The view model class is
 * found by reflection on the subclass's declared type arguments. rootView backs the view lookup
 * helpers, so they work only from onCreateView on.
 */
package com.ixsatra.iu.arch.mvvm.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.ixsatra.iu.arch.mvvm.event.EventBus;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A screen fragment with its view model T. The hooks come in the two forms the screens use
 * (getLayoutId / getLayoutResId, readArguments / getIntentData, observeLiveData / addObserver /
 * dataObserver, loadInitialData / initData / lazyLoad); the base calls each of them, in the order:
 * arguments, view, observers, first data.
 */
public abstract class AbsLifecycleFragment<T extends AbsViewModel> extends Fragment {
    protected T viewModel;
    protected View rootView;
    /** How far the screen's content has scrolled, in pixels. */
    protected int scrollOffset;
    /** Space above the content (a status bar or a header), in pixels. */
    protected int topOffset;
    protected Activity mActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Holds the host activity from attach onward, as getActivity returns it at that moment.
        mActivity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<T> type = viewModelClass();
        if (type != null) {
            viewModel = new ViewModelProvider(this).get(type);
        }
        Bundle arguments = getArguments();
        // getIntentData is called even without arguments, receiving null; readArguments only ever
        // gets a non-null bundle.
        getIntentData(arguments);
        if (arguments != null) {
            readArguments(arguments);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A non-zero getLayoutId wins, otherwise getLayoutResId is used, so a subclass must return
        // a layout from one of them.
        int layout = getLayoutId() != 0 ? getLayoutId() : getLayoutResId();
        rootView = inflater.inflate(layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fragment created hidden skips the bar here, and onHiddenChanged applies it once the
        // fragment is shown.
        if (!isHidden()) {
            initImmersionBar();
        }
        initView(savedInstanceState);
        observeLiveData();
        addObserver();
        dataObserver();
        loadInitialData();
        initData(savedInstanceState);
        lazyLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initImmersionBar();
        }
    }

    @SuppressWarnings("unchecked")
    private Class<T> viewModelClass() {
        // Searches from the concrete class up to, but not including, this class. In each
        // parameterized superclass it takes the first type argument that is a class extending
        // AbsViewModel. With Foo extends AbstractCommonStateFragment<FooViewModel>, FooViewModel
        // is found on the first step; with no match the result is null and viewModel stays null.
        for (Class<?> c = getClass(); c != null && c != AbsLifecycleFragment.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                    if (arg instanceof Class && AbsViewModel.class.isAssignableFrom((Class<?>) arg)) {
                        return (Class<T>) arg;
                    }
                }
            }
        }
        return null;
    }

    public int getLayoutId() {
        return 0;
    }

    public int getLayoutResId() {
        return 0;
    }

    protected void getIntentData(@Nullable Bundle bundle) {
    }

    protected void readArguments(@NonNull Bundle bundle) {
    }

    public void initView(Bundle savedInstanceState) {
    }

    protected void observeLiveData() {
    }

    protected void addObserver() {
    }

    protected void dataObserver() {
    }

    protected void loadInitialData() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void lazyLoad() {
    }

    public void initImmersionBar() {
    }

    /** Bus events of a key, for the lifetime of this screen. */
    protected <X> EventBus.BusLiveData<X> subscribeEvent(String key, Class<X> type) {
        // The same key always yields the same shared LiveData, and the class only fixes its
        // generic type.
        return EventBus.getInstance().with(key, type);
    }

    /** Closes the screen this fragment fills. */
    public void finishFg() {
        // Does nothing when the fragment has no activity.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /** The screen's default views (loading, empty) once its own are found; the base has none. */
    protected void initDefaultView() {
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        // Casts to whatever type the caller assigns to, so a wrong type fails with
        // ClassCastException at the call site.
        return (V) rootView.findViewById(id);
    }

    public View getRootView() {
        return rootView;
    }

    public int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // An id of 0 means the system resource is absent, so the height is reported as 0.
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    /** The top inset of a display cutout, 0 on a screen without one. */
    public int getNotchScreenHeight() {
        // Root window insets are null while the view is not attached, which also gives 0.
        android.view.WindowInsets insets = rootView == null ? null : rootView.getRootWindowInsets();
        return insets == null || insets.getDisplayCutout() == null ? 0 : insets.getDisplayCutout().getSafeInsetTop();
    }
}
