// Stand-in for MVVMHabit's BaseViewModel (me.goldze.mvvmhabit, not served), in the form its
// callers use: the screen injects itself with i() (lifecycle provider), j() (activity, read back
// by c()) and f() (context, read back by d()); as a lifecycle observer it passes the screen's
// ON_CREATE, ON_STOP and ON_DESTROY to onCreate(), onStop() and onDestroy().
package me.goldze.mvvmhabit.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.trello.rxlifecycle2.LifecycleProvider;

import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class BaseViewModel extends AndroidViewModel implements LifecycleEventObserver {
    private WeakReference<LifecycleProvider<?>> lifecycle;
    private WeakReference<Activity> activity;
    private WeakReference<Context> context;

    public BaseViewModel(Application application) {
        super(application);
    }

    public void i(LifecycleProvider<?> lifecycle) {
        this.lifecycle = new WeakReference<LifecycleProvider<?>>(lifecycle);
    }

    public void j(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public void f(Context context) {
        this.context = new WeakReference<>(context);
    }

    /** The activity injected by j(), or null. */
    public Activity c() {
        return activity == null ? null : activity.get();
    }

    /** The context injected by f(), or the application. */
    public Context d() {
        Context injected = context == null ? null : context.get();
        return injected != null ? injected : getApplication();
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_CREATE) {
            onCreate();
        } else if (event == Lifecycle.Event.ON_STOP) {
            onStop();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            onDestroy();
        }
    }

    public void onCreate() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /** The view-model class a screen names as its second type argument (VM), else BaseViewModel. */
    @SuppressWarnings("unchecked")
    static Class<? extends BaseViewModel> modelClass(Class<?> screen) {
        for (Class<?> c = screen; c != null; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) type).getActualTypeArguments();
                if (args.length == 2 && args[1] instanceof Class) {
                    return (Class<? extends BaseViewModel>) args[1];
                }
            }
        }
        return BaseViewModel.class;
    }
}
