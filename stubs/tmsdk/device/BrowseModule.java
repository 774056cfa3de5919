// Part of the media SDK stand-in (not the vendor's code): the Browse service: MIME types, icons
// and icon providers, items and lists built by the caller, and the beam information of an intent.
package tmsdk.device;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.pv.beam.BeamInfo;
import com.pv.service.provider.ServiceContext;
import com.pv.twonkysdk.Enums;
import com.pv.twonkysdk.browse.BookmarkResolver;
import com.pv.twonkysdk.browse.Browse;
import com.pv.twonkysdk.browse.UserItem;
import com.pv.twonkysdk.browse.UserList;
import com.pv.twonkysdk.browse.UserListCursor;
import com.pv.twonkysdk.list.CellInfo;
import com.pv.twonkysdk.list.ListItem;
import com.pv.twonkysdk.list.impl.ListItemImpl;
import com.pv.twonkysdk.persistence.ImageCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import tmsdk.metadata.ItemMetadata;

public class BrowseModule extends SimpleModule implements Browse {
    private Browse.StartupData data;
    private ImageCache imageCache;

    public BrowseModule(ServiceContext sc) {
        super(sc);
    }

    @Override
    protected void doStart() {
        data = (Browse.StartupData) getServiceInfo().sessionData;
        Icons.resources = getContext().getResources();
        Icons.width = data.getIconWidth();
        Icons.height = data.getIconHeight();
        startComplete();
    }

    @Override
    public String getMimeTypeFromUri(String uri) {
        return getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri));
    }

    @Override
    public String getMimeTypeFromExtension(String extension) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    @Override
    public String getExtensionFromMimeType(String mimeType) {
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
    }

    @Override
    public void rescanDevices() {
        DeviceRegistry.rescan();
    }

    @Override
    public BookmarkResolver getBookmarkResolver(final Enums.Bookmark bookmark) {
        return () -> {
            ListItem d = DeviceRegistry.get(true, bookmark);
            return d != null ? d : DeviceRegistry.get(false, bookmark);
        };
    }

    @Override
    public UserListCursor createListCursor() {
        return new UserListCursor(new ArrayList<ListItem>());
    }

    @Override
    public void setImageCache(ImageCache cache) {
        this.imageCache = cache;
    }

    @Override
    public List<IconProvider> getBrowseIconProviders() {
        return Icons.browseProviders;
    }

    @Override
    public List<IconProvider> getDeviceIconProviders() {
        return Icons.deviceProviders;
    }

    @Override
    public UserItem createListItem(ListItem item) {
        return new UserItem(new ItemMetadata(new HashMap<String, String>(copyOf(item))));
    }

    private static HashMap<String, String> copyOf(ListItem item) {
        HashMap<String, String> m = new HashMap<String, String>();
        for (Enums.Metadata k : Enums.Metadata.values()) {
            m.put(k.propertyName(), item.getProperty(k));
        }
        m.put(Enums.Metadata.BOOKMARK.propertyName(), String.valueOf(item.getBookmark()));
        m.put(Enums.Metadata.OBJECT_TYPE.propertyName(), item.getType().toString());
        m.put(ListItemImpl.DIRECTORY, String.valueOf(item.isDirectory()));
        return m;
    }

    @Override
    public UserItem createListItem(Collection<String> properties, Collection<String> values) {
        HashMap<String, String> m = new HashMap<String, String>();
        Iterator<String> v = values.iterator();
        for (String p : properties) {
            m.put(p, v.hasNext() ? v.next() : "");
        }
        return new UserItem(new ItemMetadata(m));
    }

    @Override
    public UserItem createListItem(Enums.Bookmark bookmark, Enums.UpnpClass classOfItem) {
        return createListItem(bookmark, classOfItem.getType());
    }

    @Override
    public UserItem createListItem(Enums.Bookmark bookmark, Enums.ObjectType typeOfItem) {
        HashMap<String, String> m = new HashMap<String, String>();
        m.put(Enums.Metadata.BOOKMARK.propertyName(), bookmark.toString());
        m.put(Enums.Metadata.OBJECT_TYPE.propertyName(), typeOfItem.toString());
        return new UserItem(new ItemMetadata(m));
    }

    @Override
    public UserList createList(AdapterView<? extends Adapter> view, CellInfo cellInfo) {
        return new UserList(view, cellInfo, ArrayList::new);
    }

    @Override
    public void overrideVendorIcons(boolean avoidVendorIcons) {
    }

    @Override
    public void addIcon(Enums.ObjectType type, int drawableResourceId) {
        Icons.byType.put(type, drawableResourceId);
    }

    @Override
    public void addIcon(Enums.UpnpClass type, int drawableResourceId) {
        Icons.byType.put(type.getType(), drawableResourceId);
    }

    @Override
    public void addFallbackIcon(int drawableResourceId) {
        Icons.fallback = drawableResourceId;
    }

    @Override
    public void setIconSize(int iconWidth, int iconHeight) {
        Icons.width = iconWidth;
        Icons.height = iconHeight;
    }

    /** A VIEW or SEND intent with media: its URIs and MIME type; null for any other intent. */
    @Override
    public BeamInfo getBeamInfo(Intent intent) {
        if (intent == null) {
            return null;
        }
        String action = intent.getAction();
        List<Uri> uris = new ArrayList<Uri>();
        if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            if (intent.getClipData() != null) {
                for (int i = 0; i < intent.getClipData().getItemCount(); i++) {
                    uris.add(intent.getClipData().getItemAt(i).getUri());
                }
            }
        } else if (Intent.ACTION_VIEW.equals(action) && intent.getData() != null) {
            uris.add(intent.getData());
        }
        if (uris.isEmpty()) {
            return null;
        }
        String type = intent.getType();
        if (type == null) {
            type = getMimeTypeFromUri(uris.get(0).toString());
        }
        return new BeamInfo(uris, type);
    }

    @Override
    public int getIconHeight() {
        return Icons.height;
    }

    @Override
    public int getIconWidth() {
        return Icons.width;
    }

    @Override
    public Collection<Enums.MetadataKey> getDeviceProperties() {
        return data.getDeviceProperties();
    }

    @Override
    public Collection<Enums.MetadataKey> getBrowseProperties() {
        return data.getBrowseProperties();
    }
}
