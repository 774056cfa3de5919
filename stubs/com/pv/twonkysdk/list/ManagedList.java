// Stand-in for the media SDK's managed list (not the vendor's code). It binds a list of items to an
// AdapterView: it inflates the item layout, fills the metadata views, calls the view managers,
// reports loading, ready, empty and errors, and dispatches clicks to its observers.
package com.pv.twonkysdk.list;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pv.twonkysdk.Enums;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ManagedList {
    public interface ListObserver {
        void onDirectoryLongClicked(ManagedList list, ContextMenu menu, ListItem item);

        void onEmpty(ManagedList list);

        void onError(ManagedList list, Throwable error);

        void onExtraItemClicked(ManagedList list, ListItem item);

        void onFocusedItemChanged(ManagedList list, ListItem item);

        void onItemClicked(ManagedList list, ListItem item);

        void onItemLongClicked(ManagedList list, ContextMenu menu, ListItem item);

        void onLoading(ManagedList list);

        void onMediaItemLongClicked(ManagedList list, ContextMenu menu, ListItem item);

        void onReady(ManagedList list);

        void onSizeChanged(ManagedList list, int newCount);
    }

    public interface ViewManager {
        boolean onManageView(ListItem item, View view);
    }

    public enum ExtraItemPosition {
        BEFORE, AFTER
    }

    /** Where a list's items come from. */
    public interface Source {
        List<ListItem> load() throws Exception;
    }

    protected final AdapterView<?> view;
    protected final Context context;
    private final CellInfo cell;
    private final Source source;
    protected final Handler main = new Handler(Looper.getMainLooper());
    private final Collection<ListObserver> listObservers = new CopyOnWriteArrayList<ListObserver>();
    private final Map<Integer, ViewManager> viewManagers = new LinkedHashMap<Integer, ViewManager>();
    private final List<ExtraItemInfo> before = new ArrayList<ExtraItemInfo>();
    private final List<ExtraItemInfo> after = new ArrayList<ExtraItemInfo>();
    protected final List<ListItem> items = new ArrayList<ListItem>();
    private final boolean immediate;
    private final List<Runnable> closeActions = new ArrayList<Runnable>();
    private boolean initialized;
    private boolean loading;
    private boolean ready;
    private boolean closed;
    private final Adapter adapter = new Adapter();

    public ManagedList(AdapterView<?> view, CellInfo cell, Source source) {
        this(view, cell, source, false);
    }

    /** With {@code immediate}, items are loaded at once rather than on the next turn of the looper. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public ManagedList(AdapterView<?> view, CellInfo cell, Source source, boolean immediate) {
        this.immediate = immediate;
        this.view = view;
        this.context = view.getContext();
        this.cell = cell;
        this.source = source;
        ((AdapterView) view).setAdapter(adapter);
        view.setOnItemClickListener((parent, v, position, id) -> click(position));
        if (view.getOnItemLongClickListener() == null) {
            view.setOnItemLongClickListener((parent, v, position, id) -> longClick(position));
        }
        view.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                ListItem item = itemAt(position);
                for (ListObserver o : listObservers) {
                    o.onFocusedItemChanged(ManagedList.this, item);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public View getView() {
        return view;
    }

    public Collection<ListObserver> getListObservers() {
        return listObservers;
    }

    public void setViewManager(int viewId, ViewManager manager) {
        viewManagers.put(viewId, manager);
    }

    public void addExtraItem(ExtraItemPosition position, ExtraItemInfo info) {
        (position == ExtraItemPosition.BEFORE ? before : after).add(info);
        adapter.notifyDataSetChanged();
    }

    /**
     * Starts loading the items; the observers hear onLoading, then onReady or onEmpty, or onError.
     * The list stays live after that, so a second init does nothing.
     */
    public void init() throws Throwable {
        if (!initialized) {
            initialized = true;
            load();
        }
    }

    public void refresh() throws Throwable {
        load();
    }

    public void reload() {
        load();
    }

    private void load() {
        if (closed) {
            return;
        }
        loading = true;
        ready = false;
        adapter.notifyDataSetChanged();
        for (ListObserver o : listObservers) {
            o.onLoading(this);
        }
        if (immediate) {
            fill();
        } else {
            main.post(this::fill);
        }
    }

    private void fill() {
        if (closed) {
            return;
        }
        try {
            setItems(source.load());
        } catch (Throwable t) {
            loading = false;
            adapter.notifyDataSetChanged();
            for (ListObserver o : listObservers) {
                o.onError(ManagedList.this, t);
            }
        }
    }

    /** Replaces the items and tells the observers. */
    protected void setItems(List<ListItem> newItems) {
        int old = items.size();
        items.clear();
        items.addAll(newItems);
        loading = false;
        ready = true;
        adapter.notifyDataSetChanged();
        if (old != items.size()) {
            for (ListObserver o : listObservers) {
                o.onSizeChanged(this, items.size());
            }
        }
        for (ListObserver o : listObservers) {
            if (items.isEmpty()) {
                o.onEmpty(this);
            } else {
                o.onReady(this);
            }
        }
    }

    public int getCount() {
        return items.size();
    }

    public boolean isReady() {
        return ready;
    }

    public void updateManagedViews() {
        adapter.notifyDataSetChanged();
    }

    /** Runs {@code action} when the list is closed. */
    public void whenClosed(Runnable action) {
        closeActions.add(action);
    }

    public void close() {
        closed = true;
        for (Runnable r : closeActions) {
            r.run();
        }
        closeActions.clear();
        listObservers.clear();
        viewManagers.clear();
    }

    /** Called for a click on an item row; LibraryList tells directories from media. */
    protected void onItemClick(ListItem item) {
    }

    /** Called for a long click on an item row. */
    protected void onItemLongClick(ListItem item) {
    }

    private ListItem itemAt(int position) {
        int i = position - before.size();
        return i >= 0 && i < items.size() ? items.get(i) : null;
    }

    private ExtraItemInfo extraAt(int position) {
        if (position < before.size()) {
            return before.get(position);
        }
        int i = position - before.size() - items.size();
        return i >= 0 && i < after.size() ? after.get(i) : null;
    }

    private void click(int position) {
        if (loading && items.isEmpty()) {
            return;
        }
        ExtraItemInfo extra = extraAt(position);
        if (extra != null) {
            if (extra.isClickable()) {
                for (ListObserver o : listObservers) {
                    o.onExtraItemClicked(this, extra.getItem());
                }
            }
            return;
        }
        ListItem item = itemAt(position);
        if (item == null) {
            return;
        }
        for (ListObserver o : listObservers) {
            o.onItemClicked(this, item);
        }
        onItemClick(item);
    }

    private boolean longClick(int position) {
        ListItem item = itemAt(position);
        if (item == null) {
            return false;
        }
        for (ListObserver o : listObservers) {
            o.onItemLongClicked(this, null, item);
            if (item.isDirectory()) {
                o.onDirectoryLongClicked(this, null, item);
            } else {
                o.onMediaItemLongClicked(this, null, item);
            }
        }
        onItemLongClick(item);
        return true;
    }

    private void bind(View row, ListItem item) {
        for (int i = 0; i < cell.viewIds.length && i < cell.keys.length; i++) {
            View v = row.findViewById(cell.viewIds[i]);
            if (v instanceof TextView) {
                ((TextView) v).setText(item.getProperty(cell.keys[i]));
            } else if (v instanceof ImageView && cell.keys[i] == Enums.Metadata.ICON) {
                if (item.getType() == Enums.ObjectType.IMAGE) {
                    ((ImageView) v).setImageBitmap(item.getBitmap(96, 96, true));
                } else {
                    ((ImageView) v).setImageDrawable(item.getIconDrawable());
                }
            }
        }
        for (Map.Entry<Integer, ViewManager> e : viewManagers.entrySet()) {
            View managed = row.findViewById(e.getKey());
            if (managed != null) {
                e.getValue().onManageView(item, managed);
            }
        }
    }

    private class Adapter extends BaseAdapter {
        private boolean showLoading() {
            return loading && items.isEmpty() && cell.loadingTemplate != 0;
        }

        @Override
        public int getCount() {
            return showLoading() ? 1 : before.size() + items.size() + after.size();
        }

        @Override
        public Object getItem(int position) {
            return showLoading() ? null : itemAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            if (showLoading()) {
                return 2;
            }
            return extraAt(position) != null ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            if (showLoading()) {
                return convertView != null ? convertView : inflater.inflate(cell.loadingTemplate, parent, false);
            }
            ExtraItemInfo extra = extraAt(position);
            if (extra != null) {
                View row = inflater.inflate(extra.getLayoutResId(), parent, false);
                extra.getManager().onManageExtraItem(row, extra);
                return row;
            }
            View row = convertView != null ? convertView : inflater.inflate(cell.itemTemplate, parent, false);
            bind(row, itemAt(position));
            return row;
        }
    }
}
