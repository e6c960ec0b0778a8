package com.ixdavan.ucnandroid.presentation.datasource;

import com.ixdavan.ucnandroid.R;

/**
 * The three kinds of TV pack, in spinner order; the name is what the spinner's item shows as text
 * and valueOf reads back.
 */
public enum PackTypes {
    PACK_TYPES_BASE_PACK(R.string.base_pack),
    PACK_TYPES_ADDON_PACK(R.string.addon_pack),
    PACK_TYPES_A_LA_CARTE(R.string.alacarte_pack);

    private final int titleRes;

    PackTypes(int titleRes) {
        this.titleRes = titleRes;
    }

    public int getTitleRes() {
        return titleRes;
    }
}
