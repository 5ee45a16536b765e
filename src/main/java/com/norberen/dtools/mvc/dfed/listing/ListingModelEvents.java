package com.norberen.dtools.mvc.dfed.listing;

/**
 * List of all the events sent from a listing model
 *
 */
public class ListingModelEvents {

    /** Constants - Model Changes */
    // A selection has been made on the listing
    public static final String LISTING_SELECTION_CHANGE = "LISTING_SELECTION_CHANGE";

    // Read operation has started
    public static final String LISTING_READ_BEGIN = "LISTING_BEGIN_READ";

    // Read operation has finished
    public static final String LISTING_READ_END = "LISTING_END_READ";

    // Read Update operation - update count
    public static final String LISTING_READ_UPDATE = "LISTING_READ_UPDATE";

    // Save operation has started
    public static final String LISTING_SAVE_BEGIN = "LISTING_SAVE_BEGIN";

    // Save operation has finished
    public static final String LISTING_SAVE_END = "LISTING_SAVE_END";

    // Next record set is available
    public static final String LISTING_NEXT_ENABLED = "LISTING_NEXT_ENABLED";

    // Previous record set is available
    public static final String LISTING_PREVIOUS_ENABLED = "LISTING_PREVIOUS_ENABLED";

    // Set the text for showing what record set we are viewing
    public static final String LISTING_RECORD_SET_TEXT = "LISTING_RECORD_SET_TEXT";

    // Encoding has been toggled
    public static final String LISTING_ENCODING_TOGGLE = "LISTING_ENCODING_TOGGLE";

    // Index has changed
    public static final String LISTING_KEY_CHANGE = "LISTING_KEY_CHANGE";

    // File exception popup
    public static final String FILE_STATUS_EXCEPTION = "FILE_STATUS_EXCEPTION";

    // Multi-Ops file exception popup
    public static final String FILE_STATUS_EXCEPTION_DURING_MULTIOPS = "FILE_STATUS_EXCEPTION_DURING_MULTIOPS";

    // Filter settings have changed (Filter)
    public static final String LISTING_FILTER_CHANGE = "LISTING_FILTER_CHANGE";

    // File operation changed the file state
    public static final String LISTING_FILESTATE_CHANGED = "LISTING_FILESTATE_CHANGED";

    // Toggle visibility of ruler in listing
    public static final String LISTING_RULER_TOGGLE = "LISTING_RULER_TOGGLE ";

    // Toggle visibility of Hex data in listing
    public static final String LISTING_HEX_TOGGLE = "LISTING_HEX_TOGGLE ";

    // Clipboard changed
    public static final String LISTING_CLIPBOARD_CHANGED = "LISTING_CLIPBOARD_CHANGED";

    // FindReplace start
    public static final String LISTING_FINDREPLACE_BEGIN = "LISTING_FINDREPLACE_BEGIN";

    // FindReplace end
    public static final String LISTING_FINDREPLACE_END = "LISTING_FINDREPLACE_END";

    // FindReplace current count
    public static final String LISTING_FINDREPLACE_UPDATE = "LISTING_FINDREPLACE_UPDATE";

    // FindReplace modification
    public static final String LISTING_FINDREPLACE_MODIFIED = "LISTING_FINDREPLACE_MODIFIED";

}
