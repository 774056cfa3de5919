// Stand-in for the media SDK's service framework (not the vendor's code): the life cycle of a
// module. The loader calls doStart and waits for startComplete or startFailed; doStop ends with
// stopComplete.
package com.pv.service.provider;

import android.content.Context;

public abstract class ServiceBase {
    private final ServiceContext serviceContext;
    private volatile Boolean started;
    private volatile Throwable failure;
    private volatile boolean stopped;

    protected ServiceBase(ServiceContext sc) {
        this.serviceContext = sc;
    }

    protected abstract void doStart();

    protected abstract void doStop();

    protected void startComplete() {
        synchronized (this) {
            started = Boolean.TRUE;
            notifyAll();
        }
    }

    protected void startFailed(Throwable t) {
        synchronized (this) {
            failure = t;
            started = Boolean.FALSE;
            notifyAll();
        }
    }

    protected void stopComplete() {
        stopped = true;
    }

    public ServiceInfo getServiceInfo() {
        return serviceContext.info;
    }

    public Context getContext() {
        return serviceContext.context;
    }

    /** Starts the module and waits for its answer; returns the failure, or null. */
    Throwable start(long timeoutMs) throws InterruptedException {
        stopped = false;
        started = null;
        doStart();
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (this) {
            while (started == null && System.currentTimeMillis() < end) {
                wait(Math.max(1, end - System.currentTimeMillis()));
            }
        }
        if (started == null) {
            return new IllegalStateException("start timed out");
        }
        return started ? null : failure;
    }

    void stop() {
        doStop();
    }

    boolean isStopped() {
        return stopped;
    }
}
