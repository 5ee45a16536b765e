package com.norberen.dtools.common.gui.icons;

import com.norberen.dtools.common.gui.DPI;
import com.norberen.dtools.mvc.common.application.ApplicationController;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.ImageIcon;

/**
 * Application icons, each loaded from the icon resource folder by its lower-case name.
 */
public enum MFIcon {
    ARROW_DOWN,

    ARROW_LEFT,

    ARROW_RIGHT,

    ARROW_UP,

    CANCEL,

    DIRECTORY,

    RECORD_DELETE,

    RECORD_EDIT,

    RECORD_GOTO,

    FILE_EXCLUSIVE,

    FILE_SHARED,

    RECORD_INSERT,

    RECORD_SAVE,

    RECORD_PRINT,

    EXIT,

    FILE_CHANGED,

    FILE_CLOSE,

    FILE_NEW,

    FILE_OPEN,

    /**
     * Open from an enterprise server
     */
    FILE_OPEN_ES,

    TOOLS_COMPARE,

    FILE_INFO,

    FILE_SAVE,

    FILE_UNCHANGED,

    VIEW_RULER,

    FILTER,

    HELP,

    HEX,

    KEY_ALTERNATE,

    KEY_PRIMARY,

    KEY_DELETE,

    KEY_INSERT_BEFORE,
    KEY_INSERT_AFTER,

    KEY_COMPONENT,

    KEY_COMPONENT_DELETE,

    KEY_COMPONENT_INSERT_BEFORE,
    KEY_COMPONENT_INSERT_AFTER,

    LAYOUT,

    LAYOUT_CONDITIONAL,

    LAYOUT_CONDITIONAL_FIELD,

    LAYOUT_DEFAULT,

    LAYOUT_INVALID,

    LAYOUT_VALID,

    MF_LOGO,

    MF_LOGO_ABOUT,

    PREFERENCES,

    REFRESH,

    STOP,

    STR_IF,

    STR_CONVERT_FIELD,

    MORE;

    /**
     * This is an instance field, so it is initialised before the constructor body runs.
     */
    private final String[] IMAGE_SUFFIXES = new String[] { "gif", "jpeg", "png" };

    /**
     * This must stay a compile-time constant, because the enum constructor reads it and Java only
     * allows constants to be read there.
     */
    private static final String ICON_BASE_LOCATION = "/resources/gui/icons/";

    private Image _image;

    /**
     * Loads the first image found for this icon, trying each suffix in turn.
     */
    private MFIcon() {
        try {
            // Suffixes are tried in array order and the first resource found wins. For example,
            // FILE_OPEN looks for "/resources/gui/icons/file_open.gif" first.
            for (String suffix : IMAGE_SUFFIXES) {
                String fullImageLocation = ICON_BASE_LOCATION + this.name().toLowerCase() + "." + suffix;
                URL imgURL = ApplicationController.class.getResource(fullImageLocation);

                // If no suffix matches, _image stays null and every size getter throws
                // NullPointerException.
                if (imgURL != null) {
                    _image = Toolkit.getDefaultToolkit().getImage(imgURL);
                    return;
                }

            }
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }

    /**
     * Gets the default icon which is based on the dpi settings
     * 
     * @return default icon
     */
    public ImageIcon getDefaultSizeIcon() {
        int size = DPI.getDefaultIconSize();
        return new ImageIcon(this.getCustomImageSize(size, size));
    }

    /**
     * Gets the default dimension based on dpi settings
     * 
     * @return the dimension
     */
    public static Dimension getDefaultDimension() {
        return new Dimension(DPI.getDefaultIconSize(), DPI.getDefaultIconSize());
    }

    /**
     * Returns an ImageIcon of the given size, enlarged according to the dpi setting.
     */
    public ImageIcon getCustomSizeIcon(int width, int height) {
        // Both dimensions pass through DPI.getEnlargementSize, unlike getDefaultSizeIcon, which
        // uses the DPI icon size directly.
        return new ImageIcon(getCustomImageSize(DPI.getEnlargementSize(width), DPI.getEnlargementSize(height)));
    }

    /**
     * Gets the icon image at the default title bar icon size
     *
     * @return image of the icon
     */
    public Image getDefaultTitleBarSizeImage() {
        int size = DPI.getTitleIconSize();
        return getCustomImageSize(size, size);
    }

    /**
     * Gets the icon image with custom dimensions
     * 
     * @param width
     * @param height
     * @return the custom image
     */
    private Image getCustomImageSize(int width, int height) {
        return _image.getScaledInstance(width, height, java.awt.Image.SCALE_SMOOTH);
    }

    /**
     * Gets the various frame title bar icon images.
     *
     * @return
     */
    public ArrayList<Image> getFrameTitleBarImages() {
        ArrayList<Image> images = new ArrayList<Image>();

        // The cast truncates: a scale of 1.25 gives 20 and 40 pixels, and 1.5 gives 24 and 48.
        int dpi16 = (int) (16 * DPI.getDPIScale());
        int dpi32 = (int) (32 * DPI.getDPIScale());

        Image image16 = this.getCustomImageSize(dpi16, dpi16);
        Image image32 = this.getCustomImageSize(dpi32, dpi32);

        images.add(image16);
        images.add(image32);

        return images;
    }

}
