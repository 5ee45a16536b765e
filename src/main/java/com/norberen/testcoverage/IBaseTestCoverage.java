package com.norberen.testcoverage;

import com.norberen.cobol.info.GetProperty;

/**
 * Interface specification for the TestCoverage class
 */
public interface IBaseTestCoverage {

    /** Individual tests provide the name of the machine used */
    @GetProperty("MachineName")
    String getMachineName();

    /** Individual tests provide the bitism of the machine used */
    @GetProperty("MachineBitism")
    public int getMachineBitism();

    /** Source File level coverage, accessed via SFL Sequence Numbers */
    @GetProperty("SourceList")
    java.util.List<ISourceFileCoverage> getSourceList();

    /** Flag to denote whether TC File has been loaded via LoadTCBinary(BINARIES) */
    @GetProperty("IsLoaded")
    boolean getIsLoaded();

    /** List of uncovered programs in this test coverage object */
    @GetProperty("UncoveredPrograms")
    java.util.List<IUncoveredProgram> getUncoveredPrograms();

    /** Load test coverage from a set of cob.tc binary files identified by path */
    java.util.List<String> LoadTCBinary(String tCPath);

    /** Bulk-Load test coverage from a set of cob.tc binary files */
    java.util.List<String> LoadTCBinaries(java.util.List<String> tCPaths);

    /** Load test coverage from a set of cob.tcz binary files identified by path */
    java.util.List<IProgramLocation> LoadTCZBinary(String tCZPath);

    /** Bulk-Load test coverage from a set of cob.tcz binary files */
    java.util.List<IProgramLocation> LoadTCZBinaries(java.util.List<String> tCZPaths);

    /** Unloads all test coverage data */
    void UnloadTCBinaries();

    /** Save Coverage to disk (no events) */
    short SaveTCBinary(String tCFilePath);

    /**
     * Reads requisite information from Program files
     */
    void ParseCoverageInfo(java.util.Map<IProgramLocation, String> coveredIDYLocations);

    /** Async version of MapProgramLocations */
    java.util.concurrent.Future<Void> MapProgramLocationsAsync(java.util.Map<IProgramLocation, String> programLocations);

    /** Async version of ParseCoverageInfo */
    java.util.concurrent.Future<Void> ParseCoverageInfoAsync(java.util.Map<IProgramLocation, String> programLocations);

    /** Async version of CheckDirForNewUncoveredPrograms */
    java.util.concurrent.Future<Boolean> CheckDirForNewUncoveredProgramsAsync(String idyFileDir);

    /** Async versions of MergeAllSourceCoverage */
    java.util.concurrent.Future<Void> MergeAllSourceCoverageAsync();

    /** Async versions of MergeCoveredSources */
    java.util.concurrent.Future<Void> MergeCoveredSourcesAsync();

    /** Async versions of MergeUncoveredSources */
    java.util.concurrent.Future<Void> MergeUncoveredSourcesAsync();
 
}
