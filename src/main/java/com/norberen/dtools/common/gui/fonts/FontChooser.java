package com.norberen.dtools.common.gui.fonts;

import com.norberen.dtools.applicationstartup.ApplicationEnvironment;
import com.norberen.dtools.common.gui.DPI;
import com.norberen.dtools.components.editing.codeset.DTCodePage;
import com.norberen.dtools.components.logger.DToolsLogger;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * File for font selection.
 */
public class FontChooser {

    /**
     * The font is decided once, when the class loads, and every caller shares the same instance.
     */
    private static final Font NORMAL_FONT;

    static {
        /* For DBCS regions the matching font must be loaded, otherwise Monospaced is used */
        FontCustom customFont = FontCustom.fromRegion(DTCodePage.getRegion());
        Font loadedFont = null;
        if (customFont != null) {
            String resourceLocation = customFont.getLocation();
            String resourceName = customFont.getName();
            boolean fontLoaded = loadFontFromOTF(resourceLocation, resourceName);
            if (fontLoaded) {
                loadedFont = new Font(resourceName, Font.PLAIN, DPI.getDefaultDisplayFontSize());
            }
        }
        // Monospaced is used when the region has no custom font or the custom font could not be
        // made available.
        NORMAL_FONT = loadedFont != null ? loadedFont : new Font("Monospaced", Font.PLAIN, DPI.getDefaultDisplayFontSize());

    }

    /**
     * Registers the font file from the etc directory unless the font is already available.
     * 
     * @param resourceLocation the font file location relative to the etc directory.
     * @param requestedFontName the font to load
     * @return true if the font is available
     */
    private static boolean loadFontFromOTF(String resourceLocation, String requestedFontName) {
        File fontFile = ApplicationEnvironment.getEtcDfedDirectory().toPath().resolve(resourceLocation).toFile();
        try {
            GraphicsEnvironment graphicsEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();


            List<String> fontNames = Arrays.asList(graphicsEnv.getAvailableFontFamilyNames());

            // If font already exists don't load it (assume it has been loaded previously)
            if (fontNames.contains(requestedFontName)) {
                return true;
            }

            // The .otf resources are read with TRUETYPE_FONT. registerFont returns false if a font
            // of that name is already registered.
            return graphicsEnv.registerFont(Font.createFont(Font.TRUETYPE_FONT, fontFile));
        } catch (Exception ex) {
            DToolsLogger.getLogger().severe("Could not load DBCS font: " + fontFile.getAbsolutePath());
            return false;
        }
    }

    /**
     * Get the default font.
     * 
     * @return the default font
     */
    public static Font getDefaultFont() {
        return NORMAL_FONT;
    }

    /**
     * Gets the bold font
     * 
     * @return
     */
    public static Font getBoldFont() {
        // For DBCS charsets no bold variant is derived, and the plain default font is returned.
        if (DTCodePage.isDbcsCharset()) {
            return getDefaultFont();
        }

        return getDefaultFont().deriveFont(Font.BOLD);
    }

}
