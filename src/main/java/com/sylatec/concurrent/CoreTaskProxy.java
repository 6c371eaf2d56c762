/*
 * Wraps a CoreTask as a Runnable that does its background work and routes the start, success,
 * error or cancel callbacks either on the running thread or through CoreExecutor.post. When built
 * with a LifecycleOwner, it observes that lifecycle, so ON_DESTROY cancels the task, and the
 * observer is detached after run finishes.
 */
package com.sylatec.concurrent;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

class CoreTaskProxy<T> implements LifecycleObserver, Runnable {
    private CoreTask<T> task;
    private LifecycleOwner owner;

    CoreTaskProxy(CoreTask<T> task, LifecycleOwner owner) {
        this.task = task;
        this.owner = owner;
        if (owner != null) {
            owner.getLifecycle().addObserver(this);
        }
    }

    @Override
    public void run() {
        // Cancellation is checked before and after each phase. A cancel during doInBackground is
        // seen only once that call returns, and onCancelled is then delivered in place of
        // onSuccess.
        try {
            checkCancelled();
            deliverStart();
            checkCancelled();
            final T result = task.doInBackground();
            checkCancelled();
            deliverResult(result);
        } catch (CancelledException e) {
            deliverCancel();
        } catch (Throwable e) {
            deliverError(e);
        } finally {
            // Runs on every exit path; the removal itself is posted through CoreExecutor, and that
            // posted step is where owner is cleared.
            removeLifecycleObserver();
        }
    }

    // Callbacks run directly on this thread or are handed to CoreExecutor, as the task asks
    private void deliverStart() {
        if (task.isCallbackOnWorkerThread()) {
            task.onStart();
        } else {
            CoreExecutor.post(new Runnable() {
                @Override
                public void run() {
                    task.onStart();
                }
            });
        }
    }

    private void deliverResult(final T result) {
        if (task.isCallbackOnWorkerThread()) {
            task.onSuccess(result);
        } else {
            CoreExecutor.post(new Runnable() {
                @Override
                public void run() {
                    task.onSuccess(result);
                }
            });
        }
    }

    private void deliverError(final Throwable error) {
        if (task.isCallbackOnWorkerThread()) {
            task.onError(error);
        } else {
            CoreExecutor.post(new Runnable() {
                @Override
                public void run() {
                    task.onError(error);
                }
            });
        }
    }

    private void deliverCancel() {
        if (task.isCallbackOnWorkerThread()) {
            task.onCancelled();
        } else {
            CoreExecutor.post(new Runnable() {
                @Override
                public void run() {
                    task.onCancelled();
                }
            });
        }
    }

    private void checkCancelled() throws CancelledException {
        if (task.isCancelled()) {
            throw new CancelledException();
        }
    }

    private void removeLifecycleObserver() {
        CoreExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (owner != null) {
                    owner.getLifecycle().removeObserver(CoreTaskProxy.this);
                    owner = null;
                }
            }
        });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // run reacts at its next checkCancelled, which reads task.isCancelled.
        task.cancel();
    }

    /**
     * Private marker, thrown only by checkCancelled and caught in run to divert to deliverCancel.
     */
    private static class CancelledException extends RuntimeException {
        private static final long serialVersionUID = 2370179270934008018L;
    }
}
