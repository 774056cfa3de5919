// Part of the media SDK stand-in (not the vendor's code): the media servers on the network.
package tmsdk.device;

import com.pv.service.provider.ServiceContext;
import com.pv.twonkysdk.Enums;
import com.pv.twonkysdk.devices.Servers;
import com.pv.twonkysdk.list.ListItem;

public class ServersModule extends DevicesModule implements Servers {
    public ServersModule(ServiceContext sc) {
        super(sc, true);
    }

    @Override
    public ListItem getServer(Enums.Bookmark bookmark) {
        return find(bookmark);
    }
}
