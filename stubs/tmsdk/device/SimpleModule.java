// Part of the media SDK stand-in (not the vendor's code): a module that is ready as soon as it is
// started and done as soon as it is stopped.
package tmsdk.device;

import com.pv.service.provider.ServiceBase;
import com.pv.service.provider.ServiceContext;

public abstract class SimpleModule extends ServiceBase {
    protected SimpleModule(ServiceContext sc) {
        super(sc);
    }

    @Override
    protected void doStart() {
        startComplete();
    }

    @Override
    protected void doStop() {
        stopComplete();
    }
}
