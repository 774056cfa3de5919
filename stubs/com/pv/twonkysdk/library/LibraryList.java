// Stand-in for the media SDK's library list (not the vendor's code): one level of a media server's
// content bound to an AdapterView; a click on a container or a media item goes to the browse
// observers.
package com.pv.twonkysdk.library;

import android.widget.AdapterView;

import com.pv.twonkysdk.list.CellInfo;
import com.pv.twonkysdk.list.ListItem;
import com.pv.twonkysdk.list.ManagedList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LibraryList extends ManagedList {
    public interface BrowseObserver {
        void onDirectoryClicked(LibraryList list, ListItem item);

        void onMediaItemClicked(LibraryList list, ListItem item);

        void onQueueableContentFound(LibraryList list);
    }

    private final Collection<BrowseObserver> browseObservers = new CopyOnWriteArrayList<BrowseObserver>();
    private final int level;

    public LibraryList(AdapterView<?> view, CellInfo cell, Source source, int level) {
        super(view, cell, source);
        this.level = level;
    }

    public Collection<BrowseObserver> getBrowseObservers() {
        return browseObservers;
    }

    public int getLevel() {
        return level;
    }

    /** The items as they stand now. */
    public List<ListItem> getItems() {
        return new ArrayList<ListItem>(items);
    }

    @Override
    protected void setItems(List<ListItem> newItems) {
        super.setItems(newItems);
        for (ListItem item : newItems) {
            if (!item.isDirectory()) {
                for (BrowseObserver o : browseObservers) {
                    o.onQueueableContentFound(this);
                }
                break;
            }
        }
    }

    @Override
    protected void onItemClick(ListItem item) {
        for (BrowseObserver o : browseObservers) {
            if (item.isDirectory()) {
                o.onDirectoryClicked(this, item);
            } else {
                o.onMediaItemClicked(this, item);
            }
        }
    }

    @Override
    public void close() {
        super.close();
        browseObservers.clear();
    }
}
