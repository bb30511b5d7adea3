/*
 * Builds rows through getView to check two list adapters. In the search-history adapter, taps on a
 * row and on its delete icon become listener callbacks that carry that row's text. The
 * live-function adapter's cells show a label, a colour, and either a static icon or a running
 * animated one. Both tests pass a used row back as convertView to show that it is reused and fully
 * rebound for the new position.
 */
package com.sylato.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.keeper.keeperplus.R;
import com.sylato.bean.ListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Reads the text of the TextView with the given id inside a row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void historyRowsReportTheirTapsAndDeletes() {
        final List<String> got = new ArrayList<String>();
        SearchHistoryAdapter adapter = new SearchHistoryAdapter(ctx, new SearchHistoryAdapter.OnHistoryClickListener() {
            public void onItemClick(String history) {
                got.add("open " + history);
            }

            public void onDeleteClick(String history) {
                got.add("delete " + history);
            }
        });
        adapter.setData(Arrays.asList("cam1", "cam2"));
        // Position 1 is used so that the callbacks prove they carry the row's own entry, "cam2",
        // not the first one.
        View row = adapter.getView(1, null, null);
        assertEquals("cam2", text(row, R.id.search_history_tv));
        row.performClick();
        row.findViewById(R.id.del_history_img).performClick();
        // Rebinding the same view to position 0 returns it unchanged and moves its click to
        // "cam1", which is why the expected list ends with "open cam1".
        assertSame(row, adapter.getView(0, row, null));
        row.performClick();
        assertEquals(Arrays.asList("open cam2", "delete cam2", "open cam1"), got);

        // With a null listener a click must not throw; this part passes simply by returning from
        // performClick.
        SearchHistoryAdapter unheard = new SearchHistoryAdapter(ctx, null);
        unheard.setData(Arrays.asList("cam3"));
        unheard.getView(0, null, null).performClick();
    }

    @Test
    public void functionCellsShowTheirLabelColourAndAnimation() {
        ListItem talk = new ListItem("Talk", R.drawable.icon_144);
        ListItem record = new ListItem("Record", R.drawable.icon_144);
        // With both options set, the cell shows the animated image instead of the static one and
        // starts its animation.
        record.optionF = record.optionD = true;
        record.setColorRes(R.color.green);
        LiveFunctionAdapter adapter = new LiveFunctionAdapter(ctx);
        adapter.setFunctions(Arrays.asList(talk, record));

        View cell = adapter.getView(1, null, null);
        ImageView anim = (ImageView) cell.findViewById(R.id.anim_function_img);
        assertEquals(View.VISIBLE, anim.getVisibility());
        assertEquals(View.GONE, cell.findViewById(R.id.function_img).getVisibility());
        assertTrue(((AnimationDrawable) anim.getDrawable()).isRunning());
        assertEquals(ctx.getColor(R.color.green), ((TextView) cell.findViewById(R.id.function_name)).getCurrentTextColor());

        // Rebinding the record cell to the plain talk item must undo each change: the animation is
        // hidden, the static image is shown again, and the colour returns to dark_grey.
        assertSame(cell, adapter.getView(0, cell, null));
        assertEquals("Talk", text(cell, R.id.function_name));
        assertEquals(View.GONE, anim.getVisibility());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.function_img).getVisibility());
        assertEquals(ctx.getColor(R.color.dark_grey), ((TextView) cell.findViewById(R.id.function_name)).getCurrentTextColor());
    }
}
