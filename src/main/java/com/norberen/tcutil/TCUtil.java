/*
 * Merges one or more .tcz coverage result files into a single coverage model and can then report
 * on it. main parses the arguments into a TCUtilData and builds the search directory list. It then
 * loads each .tcz file in turn, pairing every program location with a .idy file found beside the
 * program or in the search directories, and merges the source coverage. Afterwards it can scan
 * those directories for uncovered programs, write an XML report through TCXmlWriter and compare
 * overall line coverage with a threshold, which sets the exit code. Argument errors and load
 * failures exit with -1.
 */
package com.norberen.tcutil;

import com.norberen.testcoverage.IProgramLocation;
import com.norberen.testcoverage.ISourceFileCoverage;
import com.norberen.testcoverage.ISummary;
import com.norberen.testcoverage.ITestCoverage;
import com.norberen.testcoverage.IUncoveredProgram;
import com.norberen.testcoverage.NLSReader;
import com.norberen.testcoverage.TCOVException;
import com.norberen.testcoverage.TestCoverage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TCUtil
{   
    /**
     * Prints the usage text as six catalogue messages in order; both callers exit with 0 right
     * after it.
     */
    private static void printUsage()
    {
        NLSReader NLS = new NLSReader("tcov", (short) 4);
        System.out.print(NLS.GetMessage(6));
        System.out.print(NLS.GetMessage(7));
        System.out.print(NLS.GetMessage(8));
        System.out.print(NLS.GetMessage(9));
        System.out.print(NLS.GetMessage(10));
        System.out.print(NLS.GetMessage(11));
    }
    
    /**
     * Walks args left to right and stops at the first error. Flags match exactly, in upper or
     * lower case. Any other argument is kept only if it ends with .tcz (checked case-sensitively),
     * so unknown options are skipped silently. Having no .tcz file at all is also an error, and
     * any error prints a last message and exits with -1.
     */
    private static void parseArgs(String [] args, TCUtilData data)
    {
        boolean error = false;
        
        for(int i = 0; i < args.length && !error; i++)
        {
            switch(args[i])
            {
                case "-x":
                case "-X":
                    data.setGenerateXML(true);
                    // The XML path is optional: the next argument is taken only if it ends in .xml
                    // in any case, so in '-x run.tcz' the run.tcz argument is still read as an
                    // input file.
                    if((i+1 < args.length) && (args[i+1].toLowerCase().endsWith(".xml")))
                    {
                        i++;
                        data.setXMLPath(args[i]);
                    }
                break;
                    
                case "-s":
                case "-S":
                    // Unlike -x, -s always consumes the next argument, which must end in .xsl.
                    i++;
                    if((i < args.length) && (args[i].toLowerCase().endsWith(".xsl")))
                    {
                        data.setStyleSheet(args[i]);
                    }
                    else
                    {
                        NLSReader NLS = new NLSReader("tcov", (short) 4);
                        System.out.print(NLS.GetMessage(2));
                        error = true;
                    }
                break;
                    
                case "-t":
                case "-T":
                    data.setCheckThreshold(true);
                    // The value is the next argument and must parse as an int, e.g. '-t 80'.
                    i++;
                    if(i < args.length)
                    {
                        try
                        {
                            data.setThreshold(Integer.parseInt(args[i]));
                        } 
                        catch(NumberFormatException e)
                        {
                            NLSReader NLS = new NLSReader("tcov", (short) 4);
                            System.out.print(NLS.GetMessage(3));
                            error = true;
                        }
                    }
                break;
                    
                case "-u":
                case "-U":
                    data.setIncludeUncovered(true);
                break;
                    
                case "-?":
                    // Usage is printed and the process exits with 0 as soon as -? is reached,
                    // whatever was parsed before it.
                    printUsage();
                    System.exit(0);
                break;
                    
                default:
                    if(args[i].endsWith(".tcz"))
                    {
                        data.addToTCZList(args[i]);
                    }                    
            }
        }
        
        if(!error  && data.getTCZFiles().size() == 0)
        {
            NLSReader NLS = new NLSReader("tcov", (short) 4);
            System.out.print(NLS.GetMessage(4));
            
            error = true;
        }
        
        if(error)
        {
            NLSReader NLS = new NLSReader("tcov", (short) 4);
            System.out.print(NLS.GetMessage(5));
            System.exit(-1);
        }
        
        // The default path is chosen only after all arguments are read, because it depends on how
        // many .tcz files were given and -x may come before them.
        if(data.getGenerateXML() && (data.getXMLPath().isEmpty()))
        {
            data.setDefaultXMLPath();
        }
    }

    // look for the .idy file beside the program first, then in the search directories
    private static String findIDYFile(IProgramLocation program, List<String> searchDirs)
    {
        String idyPath = null;
        
        // The first candidate joins the directory of the program path with the program name, e.g.
        // /src/app/PAY.cbl and PAY give /src/app/PAY.idy.
        int pos = program.getProgramPath().lastIndexOf(File.separator);                    
        idyPath = program.getProgramPath().substring(0, pos) + File.separator + program.getProgramName() + ".idy";
        
        try
        {
            // toRealPath throws IOException for a missing file, which moves the search on to the
            // directories in list order; the first existing file wins, and null means no directory
            // held one.
            return Paths.get(idyPath).toRealPath().normalize().toString();
        } 
        catch (IOException e)
        {
            for(String dir : searchDirs)
            {
                idyPath = dir + File.separator + program.getProgramName() + ".idy";

                try
                {
                    return Paths.get(idyPath).toRealPath().normalize().toString();
                }
                catch(IOException e1)
                {
                    continue;
                }
            }
        }
        
        return null;    
    }

    /**
     * The working directory comes first, then each COBIDY entry split on the platform path
     * separator; this order is both the .idy search order and the order of the uncovered-program
     * scan in main.
     */
    private static void generateDirectoryList(List<String> directories)
    {
        String dirStr = Paths.get(".").toAbsolutePath().normalize().toString();
        directories.add(dirStr);
        
        dirStr = System.getenv("COBIDY");
        if((dirStr!= null) && !dirStr.isEmpty())
        {
            for(String dir :dirStr.split(File.pathSeparator))
            {
                // An entry starting with a quote loses its first and last characters, e.g.
                // "/opt/my idy" becomes /opt/my idy.
                if(dir.startsWith("\""))
                {
                    dir = dir.substring(1, dir.length() - 1);
                }
                
                dir = Paths.get(dir).toAbsolutePath().normalize().toString() + File.separator;
                directories.add(dir);
            }
        }
    }

    /**
     * A style sheet instruction is added only when -s set a path, since the path otherwise stays
     * an empty string.
     */
    private static void generateXML(TCUtilData data, ITestCoverage coverage)
    {
        TCXmlWriter xmlWriter = new TCXmlWriter(coverage, data);

        if(!data.getStyleSheet().isEmpty())
        {
            xmlWriter.addStyleSheet(data.getStyleSheet());
        }

        xmlWriter.writeXMLToFile(data.getXMLPath());
    }
    /**
     * Loads one .tcz file into the shared coverage object, maps each program location to its .idy
     * file (locations without one are left out), then merges source coverage. Returns -1 after
     * printing the exception message if loading fails, otherwise 0.
     */
    private static int openTCZ(String tczFile, ITestCoverage coverage, List<String> searchDirs)
    {
        int returnCode = 0;
        
        List<IProgramLocation> programLocations = null;
        Map<IProgramLocation, String> locations = new HashMap<>();

        try
        {
            programLocations = coverage.LoadTCZBinary(tczFile);
        } 
        catch (Exception ex)
        {
            System.out.println(ex.getMessage());
            return -1;
        }

        for (IProgramLocation location : programLocations)
        {
            String idyPath = findIDYFile(location, searchDirs);
            if(idyPath != null)
            {
                locations.put(location, idyPath);
            }
        }

        coverage.MapProgramLocations(locations);

        coverage.MergeAllSourceCoverage();
        
        return returnCode;
    }
    
    /**
     * Steps run in a fixed order: load all .tcz files, scan for uncovered programs, write XML,
     * check the threshold. As a result the report includes uncovered programs and is written even
     * when the threshold then fails.
     */
    public static void main(String[] args) throws TCOVException
    {
        int returnCode = 0;
        
        List<String> directories = new ArrayList<>();
        TCUtilData data = new TCUtilData();

        if(args.length != 0)
        {
            parseArgs(args, data);
        }
        else
        {
            printUsage();
            System.exit(0);
        }        
        
        TestCoverage coverage = new TestCoverage();
        
        generateDirectoryList(directories);
        
        for(String tczFile : data.getTCZFiles())
        {            
            if(openTCZ(tczFile, coverage, directories) != 0)
            {
                System.exit(-1);
            }
        }
        
        if(data.getIncludeUncovered())
        {
            for(String dir : directories)
            {
                coverage.CheckDirForNewUncoveredPrograms(dir);
            }
        }
        
        if(data.getGenerateXML())
        {
            generateXML(data, coverage);
        }
        
        if(data.getCheckThreshold())
        {
            returnCode = checkThreshold(data, coverage);
        }

        if(returnCode != 0)
        {
            NLSReader NLS = new NLSReader("tcov", (short) 4);
            System.out.print(NLS.GetMessage(12));
        }
        
    coverage.UnloadTCBinaries();
    
    System.exit(returnCode);
    }

    /**
     * Only source-file summaries and uncovered programs count, and the latter add their statements
     * to the total with none covered. Example: 30 of 40 source lines plus a 20-statement uncovered
     * program give 30/60 = 50%, so a threshold of 60 returns -1 and 50 returns 0.
     */
    private static int checkThreshold(TCUtilData data, ITestCoverage coverage)
    {
        int covered = 0;
        int total = 0;
        float covPercent = 0f;
        for (IUncoveredProgram uncoveredProgram : coverage.getUncoveredPrograms())
        {
            total += uncoveredProgram.getStatementCount();
        }

        for (ISourceFileCoverage fileCoverage : coverage.getSourceList())
        {
            ISummary summary = fileCoverage.getSummary();
            covered += summary.getLinesCovered();
            total += summary.getLinesTotal();
        }

        if(total > 0)
        {
            covPercent = ((float) covered / (float) total) * 100;
        }

        // no lines at all never meets the threshold
        return (total > 0 && covPercent >= data.getThreshold()) ? 0 : -1;
    }
}
