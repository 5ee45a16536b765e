/*
 * Declares the lock operations a file system offers for a dataset: asking permission for an
 * operation, taking a lock of a given type, changing or releasing a lock identified by its ID, and
 * pinging with a lock ID and type. Each call may fail with ESConnectionException or IOException.
 */
package com.norberen.dtools.components.filesystem;

import com.norberen.dtools.components.esrequest.enums.ESLockType;
import com.norberen.dtools.components.esrequest.enums.ESOperation;
import com.norberen.dtools.components.esrequest.exceptions.ESConnectionException;
import com.norberen.dtools.components.esrequest.returns.booleanresponse.ESDequeueResponse;
import com.norberen.dtools.components.esrequest.returns.booleanresponse.ESEnqueueResponse;
import com.norberen.dtools.components.esrequest.returns.booleanresponse.ESPermResponse;
import com.norberen.dtools.components.esrequest.returns.complexresponse.ESChangeLockResponse;
import com.norberen.dtools.components.esrequest.returns.complexresponse.ESPingResponse;
import com.norberen.dtools.components.filesystem.resources.DatasetInfo;

import java.io.IOException;

public interface ISupportESLocking
{
	public ESPermResponse requestPermission(DatasetInfo dsInfo, ESOperation op) throws ESConnectionException, IOException;

	public ESChangeLockResponse changeLockType(DatasetInfo dsInfo, String lockID, ESLockType newLockType) throws ESConnectionException,
			IOException;

	public ESEnqueueResponse requestEnqueue(DatasetInfo dsInfo, ESLockType lockType) throws ESConnectionException, IOException;

	public ESDequeueResponse requestDequeue(DatasetInfo dsInfo, String lockID, ESLockType lockType) throws ESConnectionException, IOException;

	/**
	 * Like requestDequeue, pingAlive needs both the lock ID and the lock type, so a caller must
	 * keep both for any lock it later pings or releases.
	 */
	public ESPingResponse pingAlive(DatasetInfo dsInfo, String lockID, ESLockType lockType) throws ESConnectionException, IOException;
}
