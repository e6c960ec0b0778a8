package com.ixdavan.ucnandroid.object.menu;

/**
 * A drawer entry's place: group and child index (child -1 for a group without children).
 */
public class MenuItemPosition {
    private final int groupPosition;
    private final int childPosition;

    public MenuItemPosition(int groupPosition, int childPosition) {
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    public int getChildPosition() {
        return childPosition;
    }
}
