package com.norberen.dtools.common.gui.fonts;

import com.norberen.dtools.components.editing.codeset.CodePageRegion;

/**
 * Type-safe enum for loaded fonts.
 */
public enum FontCustom {
    JAPANESE("Noto Sans Mono CJK JP Regular", "NotoSansMonoCJKjp-Regular.otf"),
    CHINESE_TRADITIONAL("Noto Sans Mono CJK TC Regular", "NotoSansMonoCJKtc-Regular.otf"),
    CHINESE_SIMPLIFIED("Noto Sans Mono CJK SC Regular", "NotoSansMonoCJKsc-Regular.otf"),
    KOREAN("Noto Sans Mono CJK KR Regular", "NotoSansMonoCJKkr-Regular.otf");

    private String name;
    private String location;

    /**
     * Create font names.
     * 
     * @param name the name
     * @param location the location
     */
    private FontCustom(String name, String location) {
        // The name must match the family name the graphics environment reports, because
        // FontChooser checks availability and builds the Font by it. The location is resolved
        // against the etc directory.
        this.name = name;
        this.location = location;
    }

    /**
     * Gets the name of the font.
     * 
     * @return the name
     */
    public String getName() {
        return this.name;
    }

    /**
     * Gets the location of the font.
     * 
     * @return the location
     */
    public String getLocation() {
        return this.location;
    }

    /**
     * Gets a font from a region
     * 
     * @param region the code page region
     * @return the font otherwise null
     */
    public static FontCustom fromRegion(CodePageRegion region) {
        // A null region throws NullPointerException from the switch. Regions without an entry
        // return null, which FontChooser treats as a reason to use Monospaced.
        switch (region) {
            case JAPANESE:
                return JAPANESE;
            case CHINESE_TRADITIONAL:
                return CHINESE_TRADITIONAL;
            case CHINESE_SIMPLIFIED:
                return CHINESE_SIMPLIFIED;
            case KOREAN:
                return KOREAN;
            default:
                return null;
        }
    }
}
