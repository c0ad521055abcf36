/*
 * Shows a titled list of text options and reports the index the user picks. getInstance places the
 * items and the title in the arguments and keeps the listener in a field. onCreateView reads them
 * back and sets an OptionItemAdapter over the items on the list view. Each row shows
 * items[position]. Tapping a row passes that position to the listener, if one is set, and then
 * dismisses the dialog.
 */
package com.selnevio.lwp.materialabstract.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selnevio.lwp.materialabstract.R;

public class OptionDialog extends DialogFragment {
    public static final String TAG = "OptionDialog";
    /**
     * Filled from the arguments in onCreateView before the adapter is created, because the adapter
     * reads it for the row count and the row text.
     */
    private CharSequence[] items;
    private ListView listView;
    private OptionItemSelectedListener listener;
    private TextView dialogTitle;
    private String title;


    /**
     * items must be non-null, because getCount reads its length. An empty array gives an empty
     * list. Items and title go in the arguments, which the system keeps when it recreates the
     * dialog.
     */
    public static OptionDialog getInstance(CharSequence[] items, String title, OptionItemSelectedListener listener) {
        OptionDialog dialog = new OptionDialog();
        Bundle arguments = new Bundle();
        arguments.putCharSequenceArray("items", items);
        arguments.putString("title", title);
        dialog.setArguments(arguments);
        dialog.listener = listener;

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.option_item_dialog, container);
        // Read before the adapter is built, since getCount and getItem use items as soon as the
        // list asks for rows.
        items = getArguments().getCharSequenceArray("items");
        title = getArguments().getString("title");

        // Remove title bar
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        listView = (ListView) view.findViewById(R.id.optionListView);
        listView.setAdapter(new OptionItemAdapter());

        dialogTitle = (TextView) view.findViewById(R.id.optionDialogTitle);
        // The title is a plain string taken from the arguments, unlike the resource-id titles of
        // the other dialogs.
        dialogTitle.setText(title);

        return view;
    }

    public interface OptionItemSelectedListener {
        public void onItemOptionSelected(int position);
    }


    private static class OptionItemHolder {
        TextView textView;
    }

    /**
     * Options Adapter
     */
    private class OptionItemAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;

        public OptionItemAdapter() {
            layoutInflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public CharSequence getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the positions, which matches the index reported to the listener.
            return position;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            OptionItemHolder holder;
            // New rows are inflated and given a holder; recycled rows reuse the holder stored in
            // their tag.
            if (v == null) {
                v = layoutInflater.inflate(R.layout.option_item, parent, false);
                holder = new OptionItemHolder();
                holder.textView = (TextView) v.findViewById(R.id.optionText);
                v.setTag(holder);
            } else {
                holder = (OptionItemHolder) v.getTag();
            }

            holder.textView.setText(getItem(position));

            // The listener is set on the whole row and replaced on each bind, so a row reused from
            // position 0 to show position 2 reports 2.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null) {
                        listener.onItemOptionSelected(position);
                    }

                    dismiss();
                }
            });

            return v;
        }

    }
}
