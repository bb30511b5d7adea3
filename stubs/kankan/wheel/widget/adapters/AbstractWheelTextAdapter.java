/*
 * Stand-in for the android-wheel library (served by no registry): wheel items shown as centred
 * texts.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    protected final Context context;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, 8, 0, 8);
        // The text size is fixed at 20 here; the library's adapter defaults to 24 and lets callers
        // change it.
        text.setTextSize(20);
        text.setText(getItemText(index));
        return text;
    }
}
