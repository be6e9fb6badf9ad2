/*
 * Binds cursor rows to list views that show an item, its category and up to five data fields.
 * newView inflates the row layout once and stores its TextViews in a holder set as the view's tag.
 * bindView reads that holder back and fills it by column position, so the cursor must return its
 * columns in the order of the columns array. Data fields that are null or empty are hidden and the
 * others are shown, and each is set both ways because row views are reused.
 */
package com.samsung.android.scpm.dev;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.samsung.android.sm.policy.R;

public class ItemCursorAdapter extends CursorAdapter {

    /**
     * Projection for queries that feed this adapter. bindView reads by index: 1 is item, 2 is
     * category, and 3 to 7 are data1 to data5, so reordering this array changes what each view
     * shows.
     */
    public static final String[] columns = {
            "_id",
            "item",
            "category",
            "data1",
            "data2",
            "data3",
            "data4",
            "data5",
    };

    LayoutInflater inflater = null;

    public ItemCursorAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor cs) {
        // The tag is set in newView; a view not created there has no holder, so this cast or the
        // field access after it fails.
        ItemViewHolder holder = (ItemViewHolder) view.getTag();
        String item = cs.getString(1);
        holder.itemText.setText(item);
        holder.categoryText.setText(cs.getString(2));
        String data1 = cs.getString(3);
        // The else branch sets VISIBLE again because a recycled view that hid this field for an
        // earlier row would otherwise stay hidden.
        if (data1 == null || TextUtils.isEmpty(data1)) {
            holder.data1Text.setVisibility(View.GONE);
        } else {
            holder.data1Text.setText(data1);
            holder.data1Text.setVisibility(View.VISIBLE);
        }
        String data2 = cs.getString(4);
        if (data2 == null || TextUtils.isEmpty(data2)) {
            holder.data2Text.setVisibility(View.GONE);
        } else {
            holder.data2Text.setText(data2);
            holder.data2Text.setVisibility(View.VISIBLE);
        }
        String data3 = cs.getString(5);
        if (data3 == null || TextUtils.isEmpty(data3)) {
            holder.data3Text.setVisibility(View.GONE);
        } else {
            holder.data3Text.setText(data3);
            holder.data3Text.setVisibility(View.VISIBLE);
        }
        String data4 = cs.getString(6);
        if (data4 == null || TextUtils.isEmpty(data4)) {
            holder.data4Text.setVisibility(View.GONE);
        } else {
            holder.data4Text.setText(data4);
            holder.data4Text.setVisibility(View.VISIBLE);
        }
        String data5 = cs.getString(7);
        if (data5 == null || TextUtils.isEmpty(data5)) {
            holder.data5Text.setVisibility(View.GONE);
        } else {
            holder.data5Text.setText(data5);
            holder.data5Text.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public View newView(Context context, Cursor cs, ViewGroup parent) {
        // With a null parent, the layout_ attributes on the XML root are ignored rather than
        // applied against the list.
        View view = inflater.inflate(R.layout.single_item_layout, null);

        ItemViewHolder holder = new ItemViewHolder();
        holder.itemText = view.findViewById(R.id.itemView);
        holder.categoryText = view.findViewById(R.id.categoryView);
        holder.data1Text = view.findViewById(R.id.data1View);
        holder.data2Text = view.findViewById(R.id.data2View);
        holder.data3Text = view.findViewById(R.id.data3View);
        holder.data4Text = view.findViewById(R.id.data4View);
        holder.data5Text = view.findViewById(R.id.data5View);

        view.setTag(holder);

        return view;
    }

    /**
     * Caches the row's TextViews so bindView does not call findViewById on every bind.
     */
    private static class ItemViewHolder {
        TextView itemText;
        TextView categoryText;
        TextView data1Text;
        TextView data2Text;
        TextView data3Text;
        TextView data4Text;
        TextView data5Text;
    }

}
