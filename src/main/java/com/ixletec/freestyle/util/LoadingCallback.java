/*
 * Callback that receives either a loaded value of type T or the error raised while loading.
 */
package com.ixletec.freestyle.util;

public interface LoadingCallback<T> {
    public void onLoaded(T data);

    public void onError(Throwable throwable);
}
