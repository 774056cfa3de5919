// Stand-in module (not the vendor's code) for the media SDK services the project only needs
// loaded: startup, favourites, image cache, usage statistics, media transfer, sync, WebDAV, task
// manager, Wi-Fi, proxy player and recording.
package tmsdk.device;

import com.pv.service.provider.ServiceContext;

public class PlainModule extends SimpleModule implements com.pv.twonkysdk.startup.Startup,
        com.pv.twonkysdk.persistence.Favorites, com.pv.twonkysdk.persistence.ImageCache,
        com.pv.twonkysdk.persistence.UsageStatistics, com.pv.twonkysdk.mediatransfer.MediaTransfer,
        com.pv.twonkysdk.sync.ContentSync, com.pv.twonkysdk.sync.WebDav, com.pv.twonkysdk.task.TaskManager,
        com.pv.twonkysdk.wifi.Wifi, com.pv.twonkysdk.dmr.ProxyPlayer, tmsdk.ab.a {
    public PlainModule(ServiceContext sc) {
        super(sc);
    }
}
