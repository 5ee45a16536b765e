package com.norberen.dtools.mvc.common.about;

import com.norberen.dtools.applicationstartup.ApplicationEnvironment;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;
import com.norberen.dtools.nls.NLS;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AboutModel extends AbstractPropertyChangeSupportModel {
  /*******************************
   * Attributes
   */
  public static final String   RESOURCE_LOCATION = "/resources/versioninfo/version.rc";

  private String               _bitString;
  private String               _copyrightString;
  private String               _fileDescriptionString;
  private String               _fileVersionString;
  private String               _javaVersionString;

  /*******************************
   * Constructors
   */
  public AboutModel() {
    initFileDescription();
    initVersionInfo();
    initJavaVersion();
    initBitString();
  }

  private void initFileDescription() {
    _fileDescriptionString = NLS.get("ApplicationName");
  }

  private void initVersionInfo() {
    // open the version.rc file that contains all the versioning information
    InputStream is = getClass().getResourceAsStream(RESOURCE_LOCATION);
    InputStreamReader isReader = new InputStreamReader(is);
    BufferedReader reader = new BufferedReader(isReader);

    try {
      String line;

      while ((line = reader.readLine()) != null) {
        String trimmed = line.trim();
        // The key is the text before the first space, so a blank line, a line with no space or a #
        // comment line is skipped.
        int indexOfSpace = trimmed.indexOf(" ");
        // parse out the fields we need
        if (indexOfSpace == -1 || trimmed.startsWith("#")) {
          continue;
        }

        // The key must match exactly, including case. If a key appears twice, the later line
        // overwrites the earlier value.
        switch (trimmed.substring(0, indexOfSpace)) {
        case "FILEVERSION":
          String fromVersion = trimmed.substring(indexOfSpace + 1).trim();
          String[] fromVersionValues = fromVersion.split(",");
          StringBuilder builder = new StringBuilder();
          for (int i = 0; i < fromVersionValues.length; i++) {

            // we need this check to ensure 05.xx changes to 5.xx (also 03.00 to 3.00 etc)
            builder.append(Integer.valueOf(fromVersionValues[i]));
            // add the dots back in if there are more elements to print
            if (i < fromVersionValues.length - 1) {
              builder.append(".");
            }
          }
          // The field is set only after every part parses. A part that is not a number throws, the
          // catch below ends the whole read, and the version stays null.
          _fileVersionString = builder.toString();

          break;
        case "COPYRIGHT":
          _copyrightString = trimmed.substring(indexOfSpace + 1).trim();
          break;
        default:
          continue;
        }
      }
    }
    catch (Exception e) { /* ignore */}
    finally {
      try {
        // Closing the reader also closes the resource stream under it.
        reader.close();
      }
      catch (IOException e) { /* ignore */}
    }

  }

  private void initJavaVersion() {
    _javaVersionString = ApplicationEnvironment.getJREString();
  }

  private void initBitString() {
    // The JVM's width fills the NLS pattern. For example, a pattern "%d-bit" gives "64-bit" on a
    // 64-bit JVM.
    _bitString = String.format(NLS.get("AboutDialog.BitString"), ApplicationEnvironment.is64BitJVM() ? 64 : 32);
  }

  /*******************************
   * Start public Methods
   */
  public String getBitString() {
    return _bitString;
  }

  public String getCopyrightString() {
    return _copyrightString;
  }

  public String getFileDescriptionString() {
    return _fileDescriptionString;
  }

  public String getFileVersionString() {
    return _fileVersionString;
  }

  public String getJavaVersion() {
    return _javaVersionString;
  }

}
