/*
 * Declares the run-unit management view: live and logical counts, a reset, the id list, status for
 * one id, and tabular dumps that can be filtered by elapsed time.
 */
package com.norberen.runtimeservices.management;

import javax.management.openmbean.TabularData;

/** Provides the details of the MBean information */
public interface RunUnitMBean {

	public long getLiveRunUnitCount();

	public long getLogicalRunUnitCount();

	public void resetLogicalRunUnitCount();


	public long[] getAllRunUnitIds();

	public String getRunUnitStatus(long id);

	public TabularData dumpAllRunUnitInfo();

	public TabularData dumpAllLongRunningRunUnitInfo(long filterInMillis);

}
