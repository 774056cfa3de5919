// Stand-in for the media SDK's task (not the vendor's code): an asynchronous job that queues items
// one by one on the main looper and reports its progress to its observers.
package com.pv.task;

import android.os.Handler;
import android.os.Looper;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Task {
    /** One step of the job; returns whether it queued an item. */
    public interface Step {
        boolean run(int index);
    }

    /** Where the task's items come from, read when it starts. */
    public interface Items {
        List<?> load() throws Exception;
    }

    private final Collection<TaskObserver> observers = new CopyOnWriteArrayList<TaskObserver>();
    private final Map<String, String> properties = new HashMap<String, String>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean canceled;
    private int queued;

    /** What the task fills, counted after each step. */
    public interface Count {
        int get();
    }

    private final Count count;

    /**
     * Runs {@code step} for each of the items once the current callers have added their observers.
     * Progress reports the items queued so far and {@code count}, the size of what is filled.
     */
    public Task(final Items items, final Step step, Count count) {
        this.count = count;
        main.post(() -> {
            for (TaskObserver o : observers) {
                o.onStarting(Task.this);
            }
            final List<?> all;
            try {
                all = items.load();
            } catch (Exception e) {
                for (TaskObserver o : observers) {
                    o.onError(Task.this, e);
                }
                return;
            }
            next(0, all.size(), step);
        });
    }

    private void next(final int index, final int count, final Step step) {
        if (canceled) {
            for (TaskObserver o : observers) {
                o.onCanceled(this);
            }
            return;
        }
        if (index >= count) {
            for (TaskObserver o : observers) {
                o.onFinished(this);
            }
            return;
        }
        if (step.run(index)) {
            queued++;
            for (TaskObserver o : observers) {
                o.onCountChanged(this, queued);
            }
        }
        for (TaskObserver o : observers) {
            o.onProgress(this, queued, this.count.get());
        }
        main.post(() -> next(index + 1, count, step));
    }

    public void setProperty(String key, String value) {
        properties.put(key, value);
    }

    public Collection<TaskObserver> getObservers() {
        return observers;
    }

    public void cancel() {
        canceled = true;
    }
}
