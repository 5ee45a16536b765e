/*
 * Builds an XML coverage report as a DOM tree in memory and serializes it to a file or to standard
 * output. The constructor builds the whole tree at once: a testCoverage root carrying schema
 * attributes, one resultsFileName per input file, the machine name, a programCoverage section, and
 * a sourceFileCoverage section. The programCoverage section holds report totals and one program
 * element per covered and uncovered program. Callers may then add a style sheet instruction and
 * must call writeXMLToFile last. All values go through small helpers that create, append and
 * return an element, and percentages are written with two decimals.
 */
package com.norberen.tcutil;

import com.norberen.testcoverage.ICoveredProgram;
import com.norberen.testcoverage.ISourceFileCoverage;
import com.norberen.testcoverage.ISummary;
import com.norberen.testcoverage.ITestCoverage;
import com.norberen.testcoverage.IUncoveredProgram;
import com.norberen.testcoverage.NLSReader;

import java.io.File;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.ProcessingInstruction;

public class TCXmlWriter
{
    /**
     * The document and its root are set once by the constructor and shared by every write method;
     * each new element is created from doc.
     */
    private Document doc;
    private Element rootNode;
    
    /**
     * The order of the calls below fixes the order of the root's children: resultsFileName
     * elements, machineName, programCoverage, then sourceFileCoverage, which is appended from
     * inside writeProgramCoverage. A parser configuration failure is only printed.
     */
    public TCXmlWriter(ITestCoverage coverage, TCUtilData data)
    {
        try
        {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            
            doc = docBuilder.newDocument();
            doc.setXmlStandalone(true);
            rootNode = doc.createElement("testCoverage");
            rootNode.setAttribute("xmlns", "http://xml.vendor.example/schema/tcov/v1.0/mftcov.xsd");
            rootNode.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            rootNode.setAttribute("xsi:schemaLocation", "http://xml.vendor.example/schema/tcov/v1.0/mftcov.xsd mftcov.xsd");
            doc.appendChild(rootNode);
            
            writeResultsFiles(data.getTCZFiles());
            
            writeMachineName(coverage);
            writeProgramCoverage(coverage);
        } 
        catch (ParserConfigurationException ex)
        {
            ex.printStackTrace();
        }
    }
    
    public void addStyleSheet(String styleSheetPath)
    {
        // The instruction is inserted before the root rather than appended, because a style sheet
        // link must come before the root element to be applied. The href is the absolute path
        // stored by TCUtilData.
        ProcessingInstruction styleSheet = doc.createProcessingInstruction("xml-stylesheet", "type=\"text/xsl\" href=\""+ styleSheetPath + "\"" + " version=\"1.0\"");
        doc.insertBefore(styleSheet, rootNode);
    }
    
    /**
     * Returns 0 for a zero total instead of dividing, since float 0/0 gives NaN; otherwise, e.g.,
     * 3 covered of 4 gives 75.0, written as 75.00.
     */
    private float calcPercentage(float covered, float total)
    {
        if (total == 0)
        {
            return 0;
        } 
        else
        {
            return (covered / total) * 100;
        }
    }
    
    private void writeSourceFile(Element coveredNode, ISourceFileCoverage fileCoverage)
    {
        ISummary summary = fileCoverage.getSummary();
        
        Element sourceFileNode = doc.createElement("sourceFile");
        sourceFileNode.setAttribute("name", fileCoverage.getSourceFile().getShortName());
        coveredNode.appendChild(sourceFileNode);
        
        String path = fileCoverage.getSourceFile().getSourcePath();
        // The location is the source path cut at the last occurrence of the short name, e.g.
        // /src/copy/ABC.cpy with short name ABC.cpy gives /src/copy/. A bare file name leaves an
        // empty location, and then the element is omitted.
        path = path.substring(0, path.lastIndexOf(fileCoverage.getSourceFile().getShortName()));

        if(!path.isEmpty())
        {
            xmlSimpleStringNode(sourceFileNode, "location", path);
        }

        xmlSimpleIntegerNode(sourceFileNode, "lines", summary.getLinesTotal());
        xmlSimpleIntegerNode(sourceFileNode, "linesCovered", summary.getLinesCovered());
        xmlSimpleFloatNode(sourceFileNode, "linesCoveredPercent", calcPercentage((float) summary.getLinesCovered(), (float) summary.getLinesTotal()));

        xmlSimpleIntegerNode(sourceFileNode, "blocks", summary.getBlocksTotal());
        xmlSimpleIntegerNode(sourceFileNode, "blocksCovered", summary.getBlocksCovered());
        xmlSimpleFloatNode(sourceFileNode, "blocksCoveredPercent", calcPercentage((float) summary.getBlocksCovered(), (float) summary.getBlocksTotal()));                                
    }

    private void writeMachineName(ITestCoverage coverage)
    {
        Element mcNameNode = doc.createElement("machineName");
        mcNameNode.setTextContent(coverage.getMachineName());
        rootNode.appendChild(mcNameNode);       
    }
    
    /**
     * Writes one covered program with an upper-cased name. Program-wide line and block totals come
     * from the full summary, while section and paragraph counts and the per-file breakdown come
     * from the program summary itself.
     */
    private void writeProgram(Element programCoverageNode, ICoveredProgram program)
    {               
        ISummary coverageSummary = program.getSummary().getFullSummary();
        
        Element programNode = doc.createElement("program");
        programNode.setAttribute("name", program.getProgramName().toUpperCase());
        programCoverageNode.appendChild(programNode);
        
        xmlSimpleIntegerNode(programNode, "lines", coverageSummary.getLinesTotal());
        xmlSimpleIntegerNode(programNode, "linesCovered", coverageSummary.getLinesCovered());
        xmlSimpleFloatNode(programNode, "linesCoveredPercent", calcPercentage(coverageSummary.getLinesCovered(), coverageSummary.getLinesTotal()));
        xmlSimpleIntegerNode(programNode, "blocks", coverageSummary.getBlocksTotal());
        xmlSimpleIntegerNode(programNode, "blocksCovered", coverageSummary.getBlocksCovered());
        
        xmlSimpleFloatNode(programNode, "blocksCoveredPercent", calcPercentage(coverageSummary.getBlocksCovered(), coverageSummary.getBlocksTotal()));
        xmlSimpleIntegerNode(programNode, "sectionCount", program.getSummary().getSectionCount());
        xmlSimpleIntegerNode(programNode, "paragraphCount", program.getSummary().getParagraphCount());
        
        Element sourceFilesNode = doc.createElement("sourceFiles");
        programNode.appendChild(sourceFilesNode);
                
        // The copyfile flag compares object identity with the main source reference, not file
        // names, so only that same object is written as false.
        for (ISummary fileSummary : program.getSummary().getSourceSummaries())
        {            
            // every source other than the main source reference is marked as a copyfile
            writeSource(sourceFilesNode, fileSummary, (program.getMainSourceReference() != fileSummary.getSourceFile()));
        } 
    }
    
    /**
     * Writes the programCoverage and sourceFileCoverage sections and computes the report-wide
     * totals placed at the head of programCoverage. Totals are built from three sources: the first
     * source summary of each covered program, the full statement and block counts of each
     * uncovered program with nothing covered, and every entry of the source list.
     */
    private void writeProgramCoverage(ITestCoverage coverage)
    {
        int linesTotal = 0;
        int linesCovered = 0;
        float linesCoveredPercent = 0;
        int blocksTotal = 0;
        int blocksCovered = 0;
        float blocksCoveredPercent = 0;
        
        ISummary summary = null;
        
        Element programCoverageNode = doc.createElement("programCoverage");
        rootNode.appendChild(programCoverageNode);
 
        List<ICoveredProgram> coverageList = coverage.getProgramList();
        List<IUncoveredProgram> uncoverageList = coverage.getUncoveredPrograms();
        List<ISourceFileCoverage> sourceCoverage = coverage.getSourceList();
        
        // write out covered programs and add the first source summary of each
        // to the total values
        for(ICoveredProgram program : coverageList)
        {
            writeProgram(programCoverageNode, program);
            summary = null;
            
            // The loop exits after one pass, so only the first summary in getSourceSummaries order
            // is counted. summary was reset to null above, so a program with no summaries adds
            // nothing.
            for(ISummary s : program.getSummary().getSourceSummaries())
            {
                summary = s;
                break;
            }
            
            if(summary != null)
            {
                if(program.getMainSourceReference() != summary.getSourceFile())
                {
                        
                }
                
                linesCovered += summary.getLinesCovered();
                linesTotal += summary.getLinesTotal();
                
                blocksCovered += summary.getBlocksCovered();
                blocksTotal += summary.getBlocksTotal();
            }
        }
        
        // write out uncovered programs and add columns to total values
        for(IUncoveredProgram program : uncoverageList)
        {
            writeUncoveredProgram(programCoverageNode, program);
            // Uncovered programs raise the totals but never the covered counts, which lowers the
            // overall percentage; e.g. 30 of 40 lines plus a 20-statement uncovered program gives
            // 30 of 60, written as 50.00.
            linesTotal += program.getStatementCount();
            blocksTotal += program.getBlockCount();
        }
        
        // sourceFileCoverage is appended to the root, not to programCoverage, so it follows
        // programCoverage as a sibling.
        Element sourceNode = xmlEmptyNode(rootNode, "sourceFileCoverage");
        
        for (ISourceFileCoverage fileCoverage : sourceCoverage)
        {
            summary = fileCoverage.getSummary();
                                    
            writeSourceFile(sourceNode, fileCoverage);
            
            linesCovered += summary.getLinesCovered();
            linesTotal += summary.getLinesTotal();
            
            blocksCovered += summary.getBlocksCovered();
            blocksTotal += summary.getBlocksTotal();
        }
        
        linesCoveredPercent = calcPercentage(linesCovered, linesTotal);
        blocksCoveredPercent = calcPercentage(blocksCovered, blocksTotal);
        
        Element totalLinesNode = doc.createElement("totalLines");
        totalLinesNode.setTextContent(Integer.toString(linesTotal));
        
        Element totalLinesCoveredNode = doc.createElement("totalLinesCovered");
        totalLinesCoveredNode.setTextContent(Integer.toString(linesCovered));
        
        Element totalLinesCoveredPercentNode = doc.createElement("totalLinesCoveredPercent");
        // String.format uses the default locale, so the decimal separator follows it.
        totalLinesCoveredPercentNode.setTextContent(String.format("%.02f", linesCoveredPercent));
        
        Element totalBlocksNode = doc.createElement("totalBlocks");
        totalBlocksNode.setTextContent(Integer.toString(blocksTotal));
        
        Element totalBlocksCoveredNode = doc.createElement("totalBlocksCovered");
        totalBlocksCoveredNode.setTextContent(Integer.toString(blocksCovered));
        
        Element totalBlocksCoveredPercentNode = doc.createElement("totalBlocksCoveredPercent");
        totalBlocksCoveredPercentNode.setTextContent(String.format("%.02f", blocksCoveredPercent));
        
        // Each total is inserted before the previously inserted one, starting in front of the
        // first program element. The six totals therefore end up in reading order (totalLines
        // first, totalBlocksCoveredPercent last) ahead of all programs. With no programs,
        // getFirstChild is null and the first insert appends.
        programCoverageNode.insertBefore(totalBlocksCoveredPercentNode, programCoverageNode.getFirstChild());
        programCoverageNode.insertBefore(totalBlocksCoveredNode, totalBlocksCoveredPercentNode);
        programCoverageNode.insertBefore(totalBlocksNode, totalBlocksCoveredNode);
        programCoverageNode.insertBefore(totalLinesCoveredPercentNode, totalBlocksNode);
        programCoverageNode.insertBefore(totalLinesCoveredNode, totalLinesCoveredPercentNode);
        programCoverageNode.insertBefore(totalLinesNode, totalLinesCoveredNode);
    }

    /**
     * Writes the input file names in command-line order, exactly as typed, since TCUtilData stores
     * them unchanged.
     */
    private void writeResultsFiles(List<String> resultsFiles)
    {
        Element resFileNode;
        
        for(String file : resultsFiles)
        {
            resFileNode = doc.createElement("resultsFileName");
            resFileNode.setTextContent(file);
            rootNode.appendChild(resFileNode);
        }
    }
        
    /**
     * Writes one per-file entry of a covered program. The name comes from the summary name, and
     * the location is the source file's path trimmed at that name, as in writeSourceFile. copyfile
     * is written as true or false.
     */
    private void writeSource(Element srcFileListNode, ISummary sourceSummary, boolean copyfile)
    {
        Element sourceFileNode = doc.createElement("sourceFile");
        
        sourceFileNode.setAttribute("name", sourceSummary.getSummaryName());
        sourceFileNode.setAttribute("copyfile", String.valueOf(copyfile));
        srcFileListNode.appendChild(sourceFileNode);
        
        String path = sourceSummary.getSourceFile().getFilePath();
        path = path.substring(0, path.lastIndexOf(sourceSummary.getSummaryName()));

        if(!path.isEmpty())
        {
            xmlSimpleStringNode(sourceFileNode, "location", path);
        }

        xmlSimpleIntegerNode(sourceFileNode, "lines", sourceSummary.getLinesTotal());
        xmlSimpleIntegerNode(sourceFileNode, "linesCovered", sourceSummary.getLinesCovered());
        xmlSimpleFloatNode(sourceFileNode, "linesCoveredPercent", calcPercentage((float) sourceSummary.getLinesCovered(), (float) sourceSummary.getLinesTotal()));

        xmlSimpleIntegerNode(sourceFileNode, "blocks", sourceSummary.getBlocksTotal());
        xmlSimpleIntegerNode(sourceFileNode, "blocksCovered", sourceSummary.getBlocksCovered());
        xmlSimpleFloatNode(sourceFileNode, "blocksCoveredPercent", calcPercentage((float) sourceSummary.getBlocksCovered(), (float) sourceSummary.getBlocksTotal()));                                
    }
    
    // all lines/blocks on uncovered programs are 'uncovered'
    private void writeUncoveredProgram(Element programCoverageNode, IUncoveredProgram program)
    {
        Element programNode = doc.createElement("program");
        programNode.setAttribute("name", program.getProgramName().toUpperCase());
        programCoverageNode.appendChild(programNode);
        
        // Each metric is appended to the program element, and a deep clone is kept for the
        // sourceFile element below. A DOM node has a single parent, so appending the same node
        // again would move it; keeping a clone lets both levels show identical values.
        Element linesNode = (Element) xmlSimpleIntegerNode(programNode, "lines", program.getStatementCount()).cloneNode(true);
        Element linesCoveredNode = (Element) xmlSimpleIntegerNode(programNode, "linesCovered", 0).cloneNode(true);
        Element linesCoveredPercentNode = (Element) xmlSimpleFloatNode(programNode, "linesCoveredPercent", (float) 0).cloneNode(true);
                
        Element blocksNode =  (Element) xmlSimpleIntegerNode(programNode, "blocks", program.getBlockCount()).cloneNode(true);
        Element blocksCoveredNode =  (Element) xmlSimpleIntegerNode(programNode, "blocksCovered", 0).cloneNode(true);
        Element blocksCoveredPercentNode = (Element) xmlSimpleFloatNode(programNode, "blocksCoveredPercent", (float) 0).cloneNode(true);
        
        // Section and paragraph counts come after the six metrics, matching the element order
        // writeProgram produces for covered programs.
        xmlSimpleIntegerNode(programNode, "sectionCount", program.getSectionCount());
        xmlSimpleIntegerNode(programNode, "paragraphCount", program.getParagraphCount());
                
        Element sourceFilesNode = xmlEmptyNode(programNode, "sourceFiles");
        
        Element sourceFileNode = doc.createElement("sourceFile");
        sourceFileNode.setAttribute("name", program.getSourceLocation().getShortName());
        sourceFilesNode.appendChild(sourceFileNode);

        String path = program.getSourceLocation().getSourcePath();
        path = path.substring(0, path.lastIndexOf(program.getSourceLocation().getShortName()));
        
        if(!path.isEmpty())
        {
            xmlSimpleStringNode(sourceFileNode, "location", path);
        }                                   
        
        // The cloned metrics are appended after the optional location, giving the same child order
        // as writeSource.
        sourceFileNode.appendChild(linesNode);
        sourceFileNode.appendChild(linesCoveredNode);
        sourceFileNode.appendChild(linesCoveredPercentNode);
        
        sourceFileNode.appendChild(blocksNode);
        sourceFileNode.appendChild(blocksCoveredNode);
        sourceFileNode.appendChild(blocksCoveredPercentNode);
    }
    
    /**
     * Serializes the tree with two-space indentation to XMLPath, or to standard output when it is
     * null. On a transformer failure the stack trace is printed and -1 is returned without the
     * success message; otherwise the message is printed and 0 is returned.
     */
    public int writeXMLToFile(String XMLPath)
    {
        try
        {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");

            DOMSource source = new DOMSource(doc);

            StreamResult writeTo;
            
            if(XMLPath == null)
            {
                writeTo = new StreamResult(System.out);
            }
            else
            {
                writeTo = new StreamResult(new File(XMLPath));
            }
            
            transformer.transform(source, writeTo);

        } 
        catch (TransformerException ex)
        {
            ex.printStackTrace();
            return -1;
        }
        
        NLSReader NLS = new NLSReader("tcov", (short) 4);
        System.out.print(NLS.GetMessage(1));
        
        return 0;
    }
    
    /**
     * Creates an element with no content, appends it to parent and returns it so that children can
     * be added.
     */
    private Element xmlEmptyNode(Element parent, String nodeElementName)
    {
        Element newParent = doc.createElement(nodeElementName);
        parent.appendChild(newParent);
        
        return newParent;
    }

    /**
     * Float values are written with two decimals, e.g. 66.666 as 66.67.
     */
    private Element xmlSimpleFloatNode(Element parent, String nodeElementName, float value)
    {
        Element floatEl = doc.createElement(nodeElementName);
        floatEl.setTextContent(String.format("%.02f", value));
        parent.appendChild(floatEl);
        return floatEl;
    }

    /**
     * The integer and string helpers also return the appended element, so callers such as
     * writeUncoveredProgram can clone it.
     */
    private Element xmlSimpleIntegerNode(Element parent, String nodeElementName, int value)
    {
        Element integerEl = doc.createElement(nodeElementName);
        integerEl.setTextContent(Integer.toString(value));
        parent.appendChild(integerEl);
        return integerEl;
    }

    private Element xmlSimpleStringNode(Element parent, String nodeElementName, String value)
    {
        Element stringEl = doc.createElement(nodeElementName);
        stringEl.setTextContent(value);
        parent.appendChild(stringEl);
        return stringEl;
    }
}
