/*
 * Stand-in for the android-wheel library (served by no registry): the items of an array, each
 * written with the format when one is given.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    private final T[] items;
    private final String format;

    public ArrayWheelAdapter(Context context, T[] items) {
        this(context, items, null);
    }

    public ArrayWheelAdapter(Context context, T[] items, String format) {
        super(context);
        this.items = items;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return format == null ? String.valueOf(items[index]) : String.format(format, items[index]);
    }
}
