/*
 * Offers a grid with one cell per material plus a leading cell, each drawn in white with its name
 * underneath, and reports the chosen id to the listener before closing. Grid position p maps to id
 * p - 1, so the first cell yields -1 and the others 0 to materialId.length - 1. The adapter reads
 * the names array from the dialog's field.
 */
package com.selnevio.lwp.materialabstract.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.selnevio.lwp.materialabstract.R;
import com.selnevio.lwp.materialabstract.ui.MaterialThumbView;
import com.selnevio.lwp.materialabstract.ui.ThemeThumbLibrary;

public class ChooseMaterialDialog extends DialogFragment {

    public static final String TAG ="ChooseMaterialDialog";

    private ChooseMaterialDialogListener listener;
    private CharSequence[] materialsName;

    private int color;

    public static ChooseMaterialDialog getInstance(ChooseMaterialDialogListener listener, int color) {
        ChooseMaterialDialog chooseMaterialDialog = new ChooseMaterialDialog();
        chooseMaterialDialog.listener = listener;
        chooseMaterialDialog.color = color;
        return chooseMaterialDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.choose_materials_dialog, container);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        GridView materialsList = (GridView) view.findViewById(R.id.chooseMaterialGrid);
        materialsList.setAdapter(new MaterialAdapter());
        // getView runs when the grid lays out, after onCreateView returns, so materialsName is
        // filled before any cell reads it.
        materialsName = getResources().getStringArray(R.array.materials_name);
        return view;
    }

    private class MaterialAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;

        public MaterialAdapter() {
            layoutInflater = LayoutInflater.from(getActivity());
        }

        public int getCount() {
            // One more cell than there are materials, for the leading cell with id -1; with 5
            // materials the grid has 6 cells.
            return ThemeThumbLibrary.materialId.length + 1;
        }

        public Object getItem(int position) {
            // Position 0 gives -1 and position 3 gives material 2.
            return position - 1;
        }

        public long getItemId(int position) {
            return position - 1;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            MaterialViewHolder holder;

            // A recycled cell keeps its holder in its tag, so the view lookups run only for newly
            // inflated cells.
            if (view == null) {
                view = layoutInflater.inflate(R.layout.material_dialog_item, parent, false);
                holder = new MaterialViewHolder();
                holder.thumb = (MaterialThumbView)view.findViewById(R.id.material_thumb);
                holder.name = (TextView)view.findViewById(R.id.material_name);
                view.setTag(holder);
            } else {
                holder = (MaterialViewHolder) view.getTag();
            }

            // The thumbnail gets the shifted id, so cell 0 is drawn with material -1.
            holder.thumb.setMaterial((int)getItemId(position));
            holder.thumb.setColor(Color.WHITE);
            holder.thumb.invalidate();
            // Names are indexed by material id, so position p reads materialsName[p - 1], and cell
            // 0 has no entry and shows an empty label. The array must hold at least
            // materialId.length names, or the last cells throw ArrayIndexOutOfBoundsException.
            if (position > 0) {
                holder.name.setText(materialsName[position - 1]);
            } else {
                holder.name.setText("");
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Tapping the leading cell sends -1.
                        listener.onChooseMaterial((int)getItemId(position));
                    }
                    dismiss();
                }
            });

            return view;

        }

    }

    private class MaterialViewHolder {
        MaterialThumbView thumb;
        TextView name;
    }

    public interface ChooseMaterialDialogListener {
        void onChooseMaterial(int id);
    }

}
