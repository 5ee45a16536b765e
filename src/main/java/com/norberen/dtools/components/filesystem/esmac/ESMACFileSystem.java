/*
 * Adapts an ESMAC connection to the MFESFileSystem operations by forwarding catalog listing,
 * attribute reads, permission checks, lock changes, enqueue, dequeue and ping to static
 * ESConnectionCenter calls. Each call uses the connection info captured at construction. Each
 * IOException from these calls is rethrown as a new IOException whose message comes from
 * ConnectionExceptionHandler using host and port, with the original kept as the cause. The two
 * catalog methods and readAttributes convert ESConnectionException into MFFileSystemException. The
 * permission, lock, enqueue, dequeue and ping methods let ESConnectionException propagate
 * unchanged. cleanup and authResource do nothing, and the class holds no state besides the
 * connection info.
 */
package com.norberen.dtools.components.filesystem.esmac;

import com.norberen.dtools.components.esrequest.ESConnectionCenter;
import com.norberen.dtools.components.esrequest.enums.ESLockType;
import com.norberen.dtools.components.esrequest.enums.ESOperation;
import com.norberen.dtools.components.esrequest.exceptions.ConnectionExceptionHandler;
import com.norberen.dtools.components.esrequest.exceptions.ESConnectionException;
import com.norberen.dtools.components.esrequest.returns.booleanresponse.ESDequeueResponse;
import com.norberen.dtools.components.esrequest.returns.booleanresponse.ESEnqueueResponse;
import com.norberen.dtools.components.esrequest.returns.booleanresponse.ESPermResponse;
import com.norberen.dtools.components.esrequest.returns.complexresponse.ESChangeLockResponse;
import com.norberen.dtools.components.esrequest.returns.complexresponse.ESPingResponse;
import com.norberen.dtools.components.filesystem.ConnectionInfo;
import com.norberen.dtools.components.filesystem.MFESFileSystem;
import com.norberen.dtools.components.filesystem.exceptions.MFFileSystemException;
import com.norberen.dtools.components.filesystem.exceptions.ResourceAuthException;
import com.norberen.dtools.components.filesystem.resources.DatasetInfo;
import com.norberen.dtools.components.filesystem.resources.ResourceInfo;
import com.norberen.dtools.nls.NLS;

import java.io.IOException;
import java.util.List;

public class ESMACFileSystem extends MFESFileSystem {
    
	/**
	 * Typed view of the connection info passed to the superclass; it gives ESConnectionCenter and
	 * the error messages access to host and port.
	 */
	private ESMACConnectionInfo _connectionInfo;

    public ESMACFileSystem(ConnectionInfo connectionInfo) {
        super(connectionInfo);

        // Throws ClassCastException if given any ConnectionInfo other than ESMACConnectionInfo.
        this._connectionInfo = (ESMACConnectionInfo)connectionInfo;
    }

    @Override
    public void verifyConnection() throws MFFileSystemException, IOException {
        try {
            // Only I/O failures are rewrapped here; other exceptions from the handshake propagate
            // unchanged.
            ESConnectionCenter.handshake(_connectionInfo);
        } catch (IOException ex) {
            throw new IOException(ConnectionExceptionHandler.handleIOException(ex, _connectionInfo.getHostname(), _connectionInfo.getPort()), ex);
        }
    }

    @Override
    public void cleanup() throws ResourceAuthException, MFFileSystemException, IOException {
        // nothing to do
    }

    @Override
    public void authResource(ResourceInfo resourceInfo) throws ResourceAuthException, MFFileSystemException, IOException {
        // nothing to do
    }

    @Override
    public List<ResourceInfo> getCatalog() throws MFFileSystemException, IOException {
        try {
            return ESConnectionCenter.requestDatasetsList(_connectionInfo);
        } catch (ESConnectionException cEx) {
            // The error's name and its message become the two MFFileSystemException arguments.
            throw new MFFileSystemException(cEx.getError().getName(), cEx.getError().getErrorMessage());
        } catch (IOException ex) {
            throw new IOException(ConnectionExceptionHandler.handleIOException(ex,_connectionInfo.getHostname(), _connectionInfo.getPort()), ex);
        }
    }

    @Override
    public List<ResourceInfo> getCatalog(ResourceInfo resourceInfo) throws MFFileSystemException, IOException {
        try {
        	// The resource must be a DatasetInfo; any other ResourceInfo raises ClassCastException
        	// before the request is sent.
        	return ESConnectionCenter.requestDatasetMembers(_connectionInfo, (DatasetInfo)resourceInfo);
        } catch (ESConnectionException eScEx) {
            throw new MFFileSystemException(eScEx.getError().getName(), eScEx.getError().getErrorMessage());
        } catch (IOException ex) {
            throw new IOException(ConnectionExceptionHandler.handleIOException(ex,_connectionInfo.getHostname(), _connectionInfo.getPort()), ex);
        }
    }

    @Override
    public void readAttributes(ResourceInfo resourceInfo) throws MFFileSystemException, IOException {
    	try {
            // The attribute request receives the DatasetInfo itself and returns nothing, so any
            // result reaches the caller only through that object.
            ESConnectionCenter.requestSelectedDatasetInfo(_connectionInfo, (DatasetInfo)resourceInfo);
        } catch (ESConnectionException eScEx) {
			// Unlike the catalog methods, the message comes from getDCBErrorMessage, so an access
			// failure gets a localized text.
			throw new MFFileSystemException(eScEx.getError().getName(), getDCBErrorMessage(eScEx));
        } catch (IOException ex) {
            throw new IOException(ConnectionExceptionHandler.handleIOException(ex,_connectionInfo.getHostname(), _connectionInfo.getPort()), ex);
        }
    }

    /**
     * Picks the message for an attribute-read failure: the exception's own message, or the
     * localized insufficient-access DCB text when the error is INSUFFICIENT_ACCESS.
     */
    private String getDCBErrorMessage(ESConnectionException eScEx) {
		String retVal = eScEx.getMessage();
		// Switching on an enum throws NullPointerException if getError() returns null.
		switch (eScEx.getError()) {			
			case INSUFFICIENT_ACCESS:
				retVal = NLS.get("FileSystem.ConnectionError.InsufficientAccessDCB");
				break;
		default:
			break;
		}

		return retVal;
	}

	@Override
	public ESPermResponse requestPermission(DatasetInfo dsInfo, ESOperation operation) throws ESConnectionException, IOException {
		try{
			// ESConnectionException is not caught here, so callers get the server's error object
			// directly instead of an MFFileSystemException.
			return ESConnectionCenter.requestPermission(_connectionInfo, dsInfo, operation);
		} catch (IOException ex) {
			throw new IOException(ConnectionExceptionHandler.handleIOException(ex, _connectionInfo.getHostname(), _connectionInfo.getPort()), ex);
		}
	}

	@Override
	public ESChangeLockResponse changeLockType(DatasetInfo dsInfo, String datasetMember, ESLockType lockType) throws ESConnectionException, IOException {
		try{
			// datasetMember is forwarded as given, together with the dataset and the new lock
			// type.
			return ESConnectionCenter.changeLockType(_connectionInfo, dsInfo, datasetMember, lockType);
		} catch (IOException ex) {
			throw new IOException(ConnectionExceptionHandler.handleIOException(ex, _connectionInfo.getHostname(), _connectionInfo.getPort()), ex);
		}
	}

	@Override
	public ESEnqueueResponse requestEnqueue(DatasetInfo dsInfo, ESLockType lockType) throws ESConnectionException, IOException {
		try{
			// The ESEnqueueResponse comes straight back to the caller; requestDequeue and
			// pingAlive take an enqueue key as a parameter.
			return ESConnectionCenter.requestEnqueue(_connectionInfo, dsInfo, lockType);
		} catch (IOException ex) {
			throw new IOException(ConnectionExceptionHandler.handleIOException(ex, _connectionInfo.getHostname(), _connectionInfo.getPort()), ex);
		}
	}

	@Override
	public ESDequeueResponse requestDequeue(DatasetInfo dsInfo, String enqueueKey, ESLockType lockType) throws ESConnectionException, IOException {
		try{
			// The enqueue key and lock type are forwarded as given to the dequeue request.
			return ESConnectionCenter.requestDequeue(_connectionInfo, dsInfo, enqueueKey, lockType);
		} catch (IOException ex) {
			throw new IOException(ConnectionExceptionHandler.handleIOException(ex, _connectionInfo.getHostname(), _connectionInfo.getPort()), ex);
		}
	}

	@Override
	public ESPingResponse pingAlive(DatasetInfo dsInfo, String enqueueKey, ESLockType lockType) throws ESConnectionException, IOException {
		try{
			// The ping carries the same dataset, enqueue key and lock type arguments as
			// requestDequeue, and is wrapped in the same way.
			return ESConnectionCenter.pingServer(_connectionInfo, dsInfo, enqueueKey, lockType);
		} catch (IOException ex) {
			throw new IOException(ConnectionExceptionHandler.handleIOException(ex, _connectionInfo.getHostname(), _connectionInfo.getPort()), ex);
		}
	}
}
