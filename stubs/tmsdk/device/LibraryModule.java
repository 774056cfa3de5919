// Part of the media SDK stand-in (not the vendor's code): opens a level of a server's content, or
// one of its well-known views, as a list bound to a view.
package tmsdk.device;

import android.widget.AdapterView;

import com.pv.service.provider.ServiceContext;
import com.pv.twonkysdk.Enums;
import com.pv.twonkysdk.library.Library;
import com.pv.twonkysdk.library.LibraryList;
import com.pv.twonkysdk.list.CellInfo;

import java.io.IOException;

public class LibraryModule extends SimpleModule implements Library {
    public LibraryModule(ServiceContext sc) {
        super(sc);
    }

    @Override
    public LibraryList browse(AdapterView<?> view, final Enums.Bookmark source, final Enums.WellKnownBookmark wellKnown,
            int level, Enums.MetadataKey[] keys, int itemTemplate, int loadingTemplate, int[] viewIds) {
        return new LibraryList(view, new CellInfo(itemTemplate, loadingTemplate, keys, viewIds), () -> {
            String deviceId = Items.deviceIdOf(source);
            MediaServer server = DeviceRegistry.content(deviceId);
            if (server == null) {
                throw new IOException("server " + source + " is not on the network");
            }
            String path = Items.pathOf(source);
            if (wellKnown != null) {
                path = server.wellKnownPath(wellKnown);
                if (path == null) {
                    throw new IOException("server " + source + " has no view " + wellKnown);
                }
            }
            return server.children(path);
        }, level);
    }
}
