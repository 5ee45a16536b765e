/*
 * Holds the options collected by the command-line parser and read by the main flow and the XML
 * writer: three flags, an integer threshold, style sheet and XML paths, and the list of .tcz
 * inputs. Path setters store absolute, normalized paths resolved against the working directory. An
 * empty path string means the option was not set.
 */
package com.norberen.tcutil;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class TCUtilData
{
    private boolean checkThreshold = false;
    private boolean generateXML = false;
    private boolean includeUncovered = false;
    private int threshold = 0;
    private String styleSheetPath = "";
    private String xmlPath = "";
    private List<String> tczFiles = new ArrayList<>();

    public boolean getCheckThreshold()
    {
        return checkThreshold;
    }

    public void setCheckThreshold(boolean checkThreshold)
    {
        this.checkThreshold = checkThreshold;
    }

    public boolean getGenerateXML()
    {
        return generateXML;
    }

    public void setGenerateXML(boolean generateXML)
    {
        this.generateXML = generateXML;
    }

    public boolean getIncludeUncovered()
    {
        return includeUncovered;
    }

    public void setIncludeUncovered(boolean includeUncovered)
    {
        this.includeUncovered = includeUncovered;
    }

    public int getThreshold()
    {
        return threshold;
    }

    public void setThreshold(int threshold)
    {
        this.threshold = threshold;
    }

    public String getStyleSheet()
    {
        return styleSheetPath;
    }

    public void setStyleSheet(String styleSheetPath)
    {
        this.styleSheetPath = Paths.get(styleSheetPath).toAbsolutePath().normalize().toString();
    }

    public String getXMLPath()
    {
        return xmlPath;
    }

    public void setXMLPath(String xmlPath)
    {
        this.xmlPath = Paths.get(xmlPath).toAbsolutePath().normalize().toString();
    }

    // generate a default xml path
    public void  setDefaultXMLPath()
    {
        // With exactly one input the report goes beside it with the extension replaced, e.g.
        // run.tcz in /work gives /work/run.xml; with several inputs it is tcresult.xml in the
        // working directory.
        if(tczFiles.size() == 1)
        {
            xmlPath = Paths.get(tczFiles.get(0)).toAbsolutePath().normalize().toString();
            int pos = xmlPath.lastIndexOf(".");
            xmlPath = xmlPath.substring(0, pos) + ".xml";
        }
        else
        {
            setXMLPath("tcresult.xml");
        }
    }

    public List<String> getTCZFiles()
    {
        // Returns the live list, not a copy, so additions made by a caller show up here.
        return tczFiles;
    }

    public void addToTCZList(String tczFilePath)
    {
        tczFiles.add(tczFilePath);
    }

}
