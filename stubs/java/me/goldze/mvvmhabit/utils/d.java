// Stand-in for MVVMHabit's Rx helper in the short name its callers use (me.goldze.mvvmhabit, not
// served): a() makes a stream work on the io scheduler and deliver on the main thread.
package me.goldze.mvvmhabit.utils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class d {
    public static <T> ObservableTransformer<T, T> a() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
