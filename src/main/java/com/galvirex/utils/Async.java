package com.galvirex.utils;

import android.app.Activity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A small promise that counts deferred callbacks. It resolves once every proxy from defer has been
 * called (or resolve is invoked), and then runs each resolve handler only once. Adding and running
 * resolve handlers is synchronized, so a resolve on another thread neither repeats nor misses one.
 */
public class Async {

    //TODO Review handlers thread-safe
    private boolean mResolved = false;
    private boolean mInitialized = false;
    private int mPending = 0;
    private boolean mRejected = false;

    private Object mRejectReason;

    private List mResults = new ArrayList();
    private List mResolveHandlers = new ArrayList();
    private List<Integer> mNotifiedHandlers = new ArrayList();

    private List mErrorHandlers = new ArrayList();
    /**
     * Backs every proxy made by defer. Each callback call stores its arguments and counts one
     * pending callback as finished. A single argument is stored as is, several as an Object[], and
     * none adds nothing. The event service's id bookkeeping on a deferred event handler is no call.
     */
    private InvocationHandler mInvocationHandler = new InvocationHandler() {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getName().endsWith("EventHandlerId")) {
                return null;
            }
            // After a rejection, late callbacks are ignored and the pending count no longer
            // changes.
            if (mRejected) {
                return Async.this;
            }
            if (args != null && args.length == 1) {
                mResults.add(args[0]);
            } else if (args != null && args.length > 1) {
                mResults.add(args);
            }
            mPending--;
            tryToResolve();
            checkIfIsResolve();
            return (Async.this);
        }
    };

    /**
     * === PRIVATE API
     */
    private void tryToResolve() {
        // Without mInitialized, an Async with no defers would count as resolved the moment a
        // handler is registered.
        if (mPending == 0 && mInitialized) {
            mResolved = true;
        }
    }

    private void notifyRejected() {
        if (mErrorHandlers.size() > 0) {
            for (Object errorHandler : mErrorHandlers) {
                if (errorHandler instanceof AsyncErrorHandler) {
                    AsyncErrorHandler errorHandlerFunction = (AsyncErrorHandler) errorHandler;
                    errorHandlerFunction.onError(mRejectReason);
                } else if (errorHandler instanceof Async){
                    Async errorHandlerAsync = (Async) errorHandler;
                    errorHandlerAsync.reject(mRejectReason);
                }
            }
        }

    }


    private void notifyResolved() {
        if (!mRejected && mResolveHandlers.size() > 0) {
            // Handlers are tracked by index, so resolve handlers added later are still run on the
            // next check while earlier ones are not run again.
            for (Integer i = 0; i < mResolveHandlers.size(); i++) {
                Object resolveHandler = mResolveHandlers.get(i);
                if (!mNotifiedHandlers.contains(i)) {
                    mNotifiedHandlers.add(i);
                    invoke(resolveHandler);
                }
            }
        }

    }

    /**
     * Runnables receive no data, AsyncHandlers receive the collected results list, and chained
     * Asyncs are resolved without results.
     */
    private void invoke(Object handler) {
        if (handler instanceof Runnable) {
            Runnable function = (Runnable) handler;
            function.run();

        } else if (handler instanceof AsyncHandler) {
            AsyncHandler asyncFunction = (AsyncHandler) handler;
            asyncFunction.onResult(mResults);

        } else if (handler instanceof Async) {
            Async async = (Async) handler;
            async.resolve();
        }
    }


    /**
     * === PUBLIC API
     */
    public Runnable defer() {
        return defer(Runnable.class);
    }

    /**
     * Each proxy stands for one pending callback; calling it more than once lowers the count more
     * than once.
     */
    public <T> T defer(Class<T> clazz) {
        synchronized (this) {
            mPending++;
            mInitialized = true;
            return (T) Proxy.newProxyInstance(Async.class.getClassLoader(), new Class[]{clazz}, mInvocationHandler);
        }
    }

    /**
     * If the Async is already resolved, the handler runs right away on the calling thread.
     */
    public synchronized Async onResolved(AsyncHandler asyncHandler) {
        mResolveHandlers.add(asyncHandler);
        tryToResolve();
        checkIfIsResolve();
        return this;
    }

    public void onError(AsyncErrorHandler asyncErrorHandler) {
        mErrorHandlers.add(asyncErrorHandler);
    }

    public void onError(Async asyncErrorHandler) {
        mErrorHandlers.add(asyncErrorHandler);
    }

    public synchronized Async onResolved(Async async) {
        mResolveHandlers.add(async);
        tryToResolve();
        checkIfIsResolve();
        return this;
    }

    public synchronized Async onResolved(Runnable function) {
        mResolveHandlers.add(function);
        tryToResolve();
        checkIfIsResolve();
        return this;
    }

    private synchronized void checkIfIsResolve() {
        // The size check skips the loop once every registered handler has already been notified.
        if (mResolved && mNotifiedHandlers.size() < mResolveHandlers.size() && !mRejected) {
            notifyResolved();
        }
    }


    public void timeout(int timeoutMs) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Each timeout fires once, so its timer's thread ends here.
                timer.cancel();
                Async.this.resolve();
            }
        }, timeoutMs);
    }

    /**
     * Resolution happens on the activity's UI thread, and only if nothing resolved it earlier;
     * with a null activity the timeout does nothing.
     */
    public void timeout(int timeoutMs, final Activity activity) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Each timeout fires once, so its timer's thread ends here.
                timer.cancel();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(!Async.this.mResolved) {
                                Async.this.resolve();
                            }
                        }
                    });
                }
            }
        }, timeoutMs);
    }

    public void resolve() {
        mResolved = true;
        checkIfIsResolve();
    }

    /**
     * Success handlers are dropped for good, and error handlers are called right away. Error
     * handlers added after this point are never called.
     */
    public void reject(Object reason) {
        mRejectReason = reason;
        mRejected = true;
        mResolved = false;

        //Remove success callbacks
        mResolveHandlers.clear();

        notifyRejected();
    }

    public List getResults() {
        return mResults;
    }

    /**
     * Only stores the result; it does not resolve, so a separate resolve() call is still needed.
     */
    public void resolve(Object result) {
        mResults.add(result);
    }


    /**
     * Handler for async completion interface.
     */
    public static interface AsyncHandler<T> {
        void onResult(List<T> results);
    }

    /**
     * Handler for async error interface
     */
    public static interface AsyncErrorHandler {
        void onError(Object reason);
    }

}
