/*
 * These are the property names the model publishes. The double-click constant's value ends in
 * CLICKED, so listeners should compare against the constant rather than its name.
 */
package com.norberen.dtools.mvc.spool.jobdatasettable.model;

public class JobDatasetTableModelEvents
{
    public static final String JOBDATASET_TABLE_LISTING_STARTED = "JOBDATASET_TABLE_LISTING_STARTED";
    public static final String JOBDATASET_TABLE_LISTING_ENDED = "JOBDATASET_TABLE_LISTING_ENDED";
    public static final String JOBDATASET_LISTING_DOUBLECLICKED = "JOBDATASET_LISTING_CLICKED";
}
