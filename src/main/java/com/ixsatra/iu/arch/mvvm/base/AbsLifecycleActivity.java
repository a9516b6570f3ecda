/*
 * Builds an activity around a view model. onCreate finds the view model class from the subclass's
 * generic type argument and gets the instance from a ViewModelProvider scoped to this activity. It
 * then runs the overridable setup hooks in a fixed order.
 */
package com.ixsatra.iu.arch.mvvm.base;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** A screen with its view model T: bundle data, content view, status bar, views, then observers. */
public abstract class AbsLifecycleActivity<T extends AbsViewModel> extends AppCompatActivity {
    protected T mViewModel;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<?> c = getClass();
        // Climbs from the concrete class until a superclass is declared with type arguments. For
        // Foo extends AbstractAccessPerActivity<FooViewModel> the first step matches, and argument
        // 0 is FooViewModel.
        while (!(c.getGenericSuperclass() instanceof ParameterizedType)) {
            c = c.getSuperclass();
        }
        Type type = ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
        // A type variable in place of a class leaves mViewModel null.
        if (type instanceof Class) {
            mViewModel = new ViewModelProvider(this).get((Class<T>) type);
        }
        if (keepScreenOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // The view model exists before any hook runs, and the layout is set before the status bar
        // and views are touched.
        initBundleData();
        setContentView(getLayoutId());
        initStatusBar();
        initView(savedInstanceState);
        addObserver();
    }

    public abstract int getLayoutId();

    protected void initBundleData() {
    }

    protected void initStatusBar() {
    }

    public void initView(Bundle savedInstanceState) {
    }

    protected void addObserver() {
    }

    public boolean keepScreenOn() {
        return false;
    }
}
