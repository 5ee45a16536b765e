package com.norberen.dtools.mvc.stred.structuretreepanel.availablestructurepanel;

/**
 * Property names fired by AvailableStructureModel and switched on in AvailableStructureView.
 * Compare against these constants rather than their text, because DEBUG_FILE_CHANGED's text has a
 * different prefix from the rest.
 */
public class AvailableStructureModelEvents {

    //########### REGISTERED EVENTS ########### //

    //Passed in: MFFile object
    public static final String DEBUG_FILE_CHANGED = "AvailableStructureUserEvents.DEBUG_FILE_CHANGED";

    //Passed in: ArrayList<IDYSection> containing all potential structures.
    public static final String AVAILABLE_LAYOUTS_LOADED = "AvailableStructureModelEvents.AVAILABLE_LAYOUTS_LOADED";

    //Passed in: UserDefinedNode for creating a default structure.
    public static final String NEW_DEFAULT_STRUCTURE = "AvailableStructureModelEvents.NEW_DEFAULT_STRUCTURE";

    //Passed in: UserDefinedNode for creating a conditional structure.
    public static final String NEW_CONDITIONAL_STRUCTURE = "AvailableStructureModelEvents.NEW_CONDITIONAL_STRUCTURE";

    //Passed in: EncodingName for the current STE's encoding type.
    public static final String ENCODING_CHANGED = "AvailableStructureModelEvents.ENCODING_CHANGED";


}
