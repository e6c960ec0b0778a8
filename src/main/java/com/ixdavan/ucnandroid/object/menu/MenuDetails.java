package com.ixdavan.ucnandroid.object.menu;

import java.util.List;

/**
 * The drawer menu: its groups in display order.
 */
public class MenuDetails {
    private final List<UCNMenuItem> ucnMenuItems;

    public MenuDetails(List<UCNMenuItem> ucnMenuItems) {
        this.ucnMenuItems = ucnMenuItems;
    }

    public List<UCNMenuItem> getUCNMenuItems() {
        return ucnMenuItems;
    }
}
