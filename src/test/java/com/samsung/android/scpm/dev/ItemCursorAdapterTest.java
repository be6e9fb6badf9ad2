/*
 * Checks how ItemCursorAdapter binds rows: DevList items go into the provider, a cursor over them
 * is bound to a ListView laid out at a fixed size so it creates its rows, and each row's seven
 * text views are read in order. A column with no value should hide its view, which shown writes as
 * "-", and a row reused after changeCursor must show fields it gained.
 */
package com.samsung.android.scpm.dev;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.scpm.Host;
import com.samsung.android.scpm.HostRunner;
import com.samsung.android.sm.policy.R;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class ItemCursorAdapterTest {
    private static final Uri LIST = Uri.parse("content://com.samsung.android.sm.policy/policy_item/DevList");
    private static final int[] VIEWS = {R.id.itemView, R.id.categoryView, R.id.data1View, R.id.data2View,
            R.id.data3View, R.id.data4View, R.id.data5View};

    @Test
    public void eachRowShowsTheFieldsItHas() {
        ContentResolver resolver = Host.app().getContentResolver();
        // A null value leaves the column out of the ContentValues, so it stays null in the stored
        // row.
        resolver.insert(LIST, row("a", "c1", null, "x", null, null, null));
        resolver.insert(LIST, row("b", "c2", "y", null, null, null, "z"));
        ListView list = new ListView(Host.app());
        ItemCursorAdapter adapter = new ItemCursorAdapter(Host.app(), query(resolver), 0);
        list.setAdapter(adapter);
        // Without measure and layout the ListView creates no children and getChildAt returns null.
        layout(list);
        assertEquals("a c1 - x - - -", shown(list.getChildAt(0)));
        assertEquals("b c2 y - - - z", shown(list.getChildAt(1)));

        // The item gains fields and the list takes the new cursor: its recycled rows show them.
        resolver.update(LIST, row(null, null, "w", null, "v", null, null), "item=?", new String[]{"a"});
        // changeCursor swaps in the fresh query and closes the old cursor; views hidden for "a"
        // before must be shown again.
        adapter.changeCursor(query(resolver));
        layout(list);
        assertEquals("a c1 w x v - -", shown(list.getChildAt(0)));
        assertEquals("b c2 y - - - z", shown(list.getChildAt(1)));
    }

    private static Cursor query(ContentResolver resolver) {
        // Sorting by _id keeps the children in insertion order, so child 0 is "a" and child 1 is
        // "b".
        return resolver.query(LIST, ItemCursorAdapter.columns, null, null, "_id");
    }

    private static ContentValues row(String... values) {
        String[] columns = {"item", "category", "data1", "data2", "data3", "data4", "data5"};
        ContentValues row = new ContentValues();
        for (int i = 0; i < columns.length; i++) {
            // values must have seven entries in the columns' order, or the loop throws.
            if (values[i] != null) row.put(columns[i], values[i]);
        }
        return row;
    }

    private static void layout(ListView list) {
        // A fixed 480 by 800 area leaves room for both rows.
        list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /** The row's texts in the layout's order, "-" for a hidden one. */
    private static String shown(View row) {
        StringBuilder shown = new StringBuilder();
        for (int id : VIEWS) {
            TextView view = row.findViewById(id);
            shown.append(view.getVisibility() == View.VISIBLE ? view.getText() : "-").append(' ');
        }
        // trim drops the space after the last field, giving for example "a c1 - x - - -".
        return shown.toString().trim();
    }
}
