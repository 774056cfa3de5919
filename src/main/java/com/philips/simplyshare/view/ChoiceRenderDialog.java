/*
 * Shows the renderers in a list with one check box each, keeping the ticks in a boolean array
 * indexed like the list so that recycled rows don't lose them. The array is sized once in the
 * constructor, so the renderer list must not change size afterwards. Pressing Yes collects the
 * ticked renderers in list order and passes them, possibly none, to the listener; the Yes handler
 * does not dismiss the dialog itself.
 */
package com.philips.simplyshare.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.philips.simplyshare.R;
import com.philips.twonky.pojo.DataListItem;

import java.util.ArrayList;

/**
 * Lets the user pick which of a server's paired renderers receive an item; Yes hands the ticked
 * renderers to the listener.
 */
public class ChoiceRenderDialog extends Dialog {
    public interface ChoiceRenderLinstener {
        void OnClick(View v, ArrayList<DataListItem> renderList);
    }

    private final ArrayList<DataListItem> renders;
    /**
     * checked[i] is the tick of renders.get(i); every entry starts unticked.
     */
    private final boolean[] checked;
    private ChoiceRenderLinstener listener;

    public ChoiceRenderDialog(Context context, ArrayList<DataListItem> renders) {
        super(context, R.style.dialog);
        this.renders = renders;
        this.checked = new boolean[renders.size()];
    }

    public void setChoiceRenderDoneLinstener(ChoiceRenderLinstener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choice_render_dialog);
        ListView list = (ListView) findViewById(R.id.ChoiceRenderDialog_ListView);
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return renders.size();
            }

            @Override
            public Object getItem(int position) {
                return renders.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // A recycled row still carries the check box listener of its old position, which
                // is why that listener is cleared below before the box is set.
                View row = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.choise_render_item, parent, false);
                ((TextView) row.findViewById(R.id.choise_render_item_name)).setText(renders.get(position).getTitle());
                CheckBox box = (CheckBox) row.findViewById(R.id.choise_render_item_checkbox);
                // Detaching the listener first stops setChecked from writing into the old
                // position's slot: a row reused from position 0 for position 5 would otherwise
                // copy position 5's tick into checked[0].
                box.setOnCheckedChangeListener(null);
                box.setChecked(checked[position]);
                box.setOnCheckedChangeListener((b, isChecked) -> checked[position] = isChecked);
                return row;
            }
        });
        Button yes = (Button) findViewById(R.id.ChoiceRenderDialog_Yes);
        yes.setOnClickListener(v -> {
            ArrayList<DataListItem> chosen = new ArrayList<DataListItem>();
            for (int i = 0; i < renders.size(); i++) {
                if (checked[i]) {
                    chosen.add(renders.get(i));
                }
            }
            // With no listener set, pressing Yes has no effect.
            if (listener != null) {
                listener.OnClick(v, chosen);
            }
        });
    }
}
