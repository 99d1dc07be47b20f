/*
 * Keeps one shared pool of four threads. request submits a task that calls doInBackground off the
 * main thread, then posts onSuccess or onFailure to the main looper. The running list holds the
 * futures of submitted tasks so that cancelRequest can reach them. Access to the list is
 * synchronized because requests and cancels may come from different threads.
 */
package com.ls2021.goodweather.utils.network.async;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ls2021.goodweather.utils.network.http.HttpException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs each request's doInBackground on a worker thread, then onSuccess with its result on the
 * main thread; an HttpException goes to onFailure with its status instead.
 */
public class AsyncTaskManager {

    /** The state onFailure gets when the request threw an HttpException. */
    public static final int HTTP_ERROR_CODE = -200;

    private static AsyncTaskManager instance;
    /**
     * At most four requests run at once; later ones wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Future<?>> running = new ArrayList<>();

    private AsyncTaskManager() {
    }

    public static synchronized AsyncTaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new AsyncTaskManager();
        }
        return instance;
    }

    public void request(int requestCode, OnDataListener listener) {
        request(null, requestCode, listener);
    }

    public void request(int requestCode, boolean isCheckNetwork, OnDataListener listener) {
        request(null, requestCode, listener);
    }

    public void request(final String id, final int requestCode, final OnDataListener listener) {
        synchronized (running) {
            // Finished futures are dropped on each new request, so the list holds only tasks still
            // queued or running.
            running.removeIf(Future::isDone);
            running.add(executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Object result = listener.doInBackground(requestCode, id);
                        // Posting hands the result to the main thread, so listener callbacks
                        // always run there, in the order the tasks finished.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(requestCode, result);
                            }
                        });
                    } catch (final HttpException e) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(requestCode, HTTP_ERROR_CODE, e);
                            }
                        });
                    }
                }
            }));
        }
    }

    /** Stops the requests that have not answered yet. */
    public void cancelRequest() {
        synchronized (running) {
            for (Future<?> future : running) {
                // cancel(true) removes a queued task and interrupts a running one; a running
                // request stops only if doInBackground reacts to the interrupt.
                future.cancel(true);
            }
            running.clear();
        }
    }
}
