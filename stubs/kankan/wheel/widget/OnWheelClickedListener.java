/*
 * Stand-in for the android-wheel library (kankan.wheel.widget, served by no registry): the
 * listener told which item of a WheelView was tapped.
 */
package kankan.wheel.widget;

public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
