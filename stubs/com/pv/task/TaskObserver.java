// Stand-in for the media SDK's task callbacks (not the vendor's code).
package com.pv.task;

public interface TaskObserver {
    void onStarting(Task task);

    void onProgress(Task task, int numQueued, int itemCount);

    void onFinished(Task task);

    void onError(Task task, Exception e);

    void onCanceled(Task task);

    void onCountChanged(Task task, int numQueued);
}
