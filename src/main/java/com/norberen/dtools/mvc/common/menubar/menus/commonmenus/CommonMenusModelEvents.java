/*
 * Property names fired by CommonMenusModel, one for each shared File or Tools menu item, for views
 * to switch on.
 */
package com.norberen.dtools.mvc.common.menubar.menus.commonmenus;

public class CommonMenusModelEvents {

  /**
   * Some values differ from their constant names (this one ends in NEWFILE, and the dataset one
   * reads OPENDATSET), so listeners must compare against the constants, not literal strings.
   */
  public static final String FILEMENUBAR_NEWDATAFILE_TOGGLE       = "FILEMENUBAR_NEWFILE_TOGGLE";
  public static final String FILEMENUBAR_NEWSTRUCTUREFILE_TOGGLE  = "FILEMENUBAR_NEWSTRUCTUREFILE_TOGGLE";
  public static final String FILEMENUBAR_OPENFILE_TOGGLE          = "FILEMENUBAR_OPENFILE_TOGGLE";
  public static final String FILEMENUBAR_OPENDATASET_TOGGLE       = "FILEMENUBAR_OPENDATSET_TOGGLE";
  public static final String FILEMENUBAR_OPENSPOOL_TOGGLE         = "FILEMENUBAR_OPENSPOOL_TOGGLE";
  public static final String FILEMENUBAR_FILEMANAGER_TOGGLE       = "FILEMENUBAR_FILEMANAGER_TOGGLE";
  public static final String FILEMENUBAR_FILEINFO_TOGGLE          = "FILEMENUBAR_FILEINFO_TOGGLE";
  public static final String FILEMENUBAR_SAVEFILE_TOGGLE          = "FILEMENUBAR_SAVEFILE_TOGGLE";
  public static final String FILEMENUBAR_SAVEASFILE_TOGGLE        = "FILEMENUBAR_SAVEASFILE_TOGGLE";
  public static final String FILEMENUBAR_REVERTFILE_TOGGLE        = "FILEMENUBAR_REVERTFILE_TOGGLE";
  public static final String FILEMENUBAR_CLOSEFILE_TOGGLE         = "FILEMENUBAR_CLOSEFILE_TOGGLE";
  public static final String FILEMENUBAR_PRINTFILE_TOGGLE         = "FILEMENUBAR_PRINTFILE_TOGGLE";
  
  /**
   * Fired for the compare item in the Tools menu rather than the File menu.
   */
  public static final String TOOLSMENUBAR_COMPARE_TOGGLE = "TOOLSMENUBAR_COMPARE_TOGGLE";

}
