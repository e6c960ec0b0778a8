package com.ixdavan.ucnandroid.presentation.dummy;

import java.util.ArrayList;
import java.util.List;

/**
 * Placeholder items for list screens that have no data of their own yet.
 */
public class DummyContent {

    public static class DummyItem {
    }

    public static List<DummyItem> getItem30() {
        List<DummyItem> items = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            items.add(new DummyItem());
        }
        return items;
    }
}
