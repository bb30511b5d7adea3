/*
 * Row model for a list: a text label, a position index, a set of boolean option flags and a colour
 * resource that starts as dark_grey. Fields are public, and the setters only assign.
 */
package com.sylato.bean;

import com.keeper.keeperplus.R;

public class ListItem {
    public String label;
    public boolean optionC;
    public boolean optionD;
    public boolean optionE;
    public boolean optionF;
    public boolean optionG;
    public boolean optionH;
    public boolean optionI;
    public boolean optionJ;
    public boolean optionK;
    public boolean optionL;
    public boolean optionM;
    public boolean optionN;
    /**
     * Holds a resource id, not a colour value, so it must be resolved through the app's resources
     * before drawing.
     */
    public int colorRes = R.color.dark_grey;
    public int index;

    public void setIndex(int index) {
        this.index = index;
    }

    public int getColorRes() {
        return colorRes;
    }

    public void setColorRes(int colorRes) {
        this.colorRes = colorRes;
    }

    public ListItem() {

    }

    public ListItem(String label,int index) {
        this.label = label;
        this.index = index;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
