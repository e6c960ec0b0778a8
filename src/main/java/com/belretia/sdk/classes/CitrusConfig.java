package com.belretia.sdk.classes;

/**
 * Theme colours for the login screens ("#RRGGBB"); null keeps the host's colours.
 */
public class CitrusConfig {
    private static final CitrusConfig INSTANCE = new CitrusConfig();

    private String colorPrimary;
    private String colorPrimaryDark;

    public static CitrusConfig getInstance() {
        return INSTANCE;
    }

    public String getColorPrimary() {
        return colorPrimary;
    }

    public String getColorPrimaryDark() {
        return colorPrimaryDark;
    }
}
