// Stand-in for the vendor health kit (a device service, not served): the answer of a call, given to each
// listener once the work is done. The stand-in's work is done when the task is made.
package com.huawei.hmf.tasks;

import java.util.concurrent.Callable;

public class Task<T> {
    private T result;
    private Exception exception;

    public static <T> Task<T> run(Callable<T> work) {
        Task<T> task = new Task<>();
        try {
            task.result = work.call();
        } catch (Exception e) {
            task.exception = e;
        }
        return task;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        if (exception == null) {
            listener.onSuccess(result);
        }
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (exception != null) {
            listener.onFailure(exception);
        }
        return this;
    }
}
