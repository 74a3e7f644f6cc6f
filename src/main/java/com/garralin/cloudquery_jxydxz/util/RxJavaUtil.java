/*
 * Supplies an RxJava transformer that callers apply with compose() to run work on the IO scheduler
 * and deliver results on the Android main thread.
 */
package com.garralin.cloudquery_jxydxz.util;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxJavaUtil {
    /**
     * 上游在 IO 线程执行，结果回到主线程
     */
    public static <T> ObservableTransformer<T, T> transformerToMain() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
