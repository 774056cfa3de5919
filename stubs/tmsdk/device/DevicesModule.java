// Part of the media SDK stand-in (not the vendor's code): the server and renderer lists over the
// device registry.
package tmsdk.device;

import android.os.Handler;
import android.os.Looper;
import android.widget.AdapterView;

import com.pv.service.provider.ServiceContext;
import com.pv.twonkysdk.Enums;
import com.pv.twonkysdk.devices.Devices;
import com.pv.twonkysdk.list.CellInfo;
import com.pv.twonkysdk.list.ListItem;
import com.pv.twonkysdk.list.ManagedList;
import com.pv.twonkysdk.list.impl.ListItemImpl;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public abstract class DevicesModule extends SimpleModule implements Devices {
    /** How long discovery takes to report the devices on the network. */
    static final long DISCOVERY_DELAY_MS = 200;
    private final boolean server;
    private final Handler main = new Handler(Looper.getMainLooper());

    protected DevicesModule(ServiceContext sc, boolean server) {
        super(sc);
        this.server = server;
    }

    /** Adding an observer starts discovery and replays the devices already known. */
    @Override
    public Collection<DeviceObserver> getDeviceObservers() {
        final List<DeviceObserver> list = DeviceRegistry.observers(server);
        return new AbstractCollection<DeviceObserver>() {
            @Override
            public boolean add(final DeviceObserver o) {
                final List<ListItem> known = DeviceRegistry.devices(server);
                list.add(o);
                main.postDelayed(() -> {
                    DeviceRegistry.rescan();
                    main.postDelayed(() -> {
                        for (ListItem d : known) {
                            o.onDeviceFound(d);
                        }
                    }, DeviceRegistry.EVENT_DELAY_MS);
                }, DISCOVERY_DELAY_MS);
                return true;
            }

            @Override
            public boolean remove(Object o) {
                return list.remove(o);
            }

            @Override
            public Iterator<DeviceObserver> iterator() {
                return list.iterator();
            }

            @Override
            public int size() {
                return list.size();
            }
        };
    }

    protected ListItem find(Enums.Bookmark bm) {
        return DeviceRegistry.get(server, bm);
    }

    @Override
    public ManagedList createList(AdapterView<?> view, int itemTemplate, int loadingTemplate, Enums.MetadataKey[] keys,
            int[] viewIds, final boolean includeLocal) {
        final ManagedList.Source source = () -> {
            List<ListItem> shown = new ArrayList<ListItem>();
            for (ListItem d : DeviceRegistry.devices(server)) {
                if (includeLocal || !"true".equals(((ListItemImpl) d).getMetadata().getValue(Items.LOCAL))) {
                    shown.add(d);
                }
            }
            return shown;
        };
        final ManagedList list = new ManagedList(view, new CellInfo(itemTemplate, loadingTemplate, keys, viewIds), source, true);
        final DeviceObserver follow = new DeviceObserver() {
            @Override
            public void onDeviceFound(ListItem device) {
                list.reload();
            }

            @Override
            public void onDeviceLost(ListItem device) {
                list.reload();
            }

            @Override
            public void onDeviceUpdated(ListItem device) {
                list.reload();
            }

            @Override
            public void onError(Throwable error) {
            }
        };
        DeviceRegistry.lists(server).add(follow);
        list.whenClosed(() -> DeviceRegistry.lists(server).remove(follow));
        return list;
    }
}
