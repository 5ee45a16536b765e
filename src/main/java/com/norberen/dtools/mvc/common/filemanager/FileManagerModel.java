package com.norberen.dtools.mvc.common.filemanager;

import com.norberen.dtools.components.filesystem.ConnectionInfo;
import com.norberen.dtools.components.filesystem.ConnectionManager;
import com.norberen.dtools.components.filesystem.FileSystemFactory;
import com.norberen.dtools.components.filesystem.ISupportFilter;
import com.norberen.dtools.components.filesystem.MFFileSystem;
import com.norberen.dtools.components.filesystem.exceptions.MFFileSystemException;
import com.norberen.dtools.components.filesystem.exceptions.ResourceAuthException;
import com.norberen.dtools.components.filesystem.resources.DatasetInfo;
import com.norberen.dtools.components.filesystem.resources.ESCWAResourceInfo;
import com.norberen.dtools.components.filesystem.resources.ResourceInfo;
import com.norberen.dtools.components.preferences.PreferenceManager;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;
import com.norberen.dtools.nls.NLS;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

/**
 * Model behind the file manager view. It holds the saved connections, the selected connection and
 * its file system, the catalog and the selected resource, and reports every change as a property
 * event. File system calls run on background threads, and their results are posted back to the
 * event dispatch thread with SwingUtilities.invokeLater.
 */
public class FileManagerModel extends AbstractPropertyChangeSupportModel {

	/**
	 * List of data set connection information
	 */
	private List<ConnectionInfo> _connections;

	/**
	 * Which connection is selected
	 */
	private ConnectionInfo _selectedConnection;

	/**
	 * -1 means no connection is selected. The constructor sets 0 when at least one saved
	 * connection exists.
	 */
	private int _selectedConnectionIndex = -1;

	/**
	 * Set only from the selected connection, or by the test hook. Every catalog, auth and DCB
	 * request goes through it, not through the connection passed in.
	 */
	private MFFileSystem _selectedFilesystem;

	/**
	 * List of discovered data sets
	 */
	private List<ResourceInfo> _catalog;

	/**
	 * Resource that is selected in the UI
	 */
	private ResourceInfo _selectedResource;

	/**
	 * Static, so it is shared by every model instance and sized to the processor count. Its
	 * threads join _asyncGroup so that stopCurrentAsyncTasks can interrupt them all at once.
	 */
	private static final ExecutorService _asyncPool = 
		Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors(), new ThreadFactory() {

			@Override
			public Thread newThread(Runnable runnable) {
				// _asyncGroup is declared below, but this is read only when the first task is
				// submitted, after static initialization has finished.
				return new Thread(_asyncGroup, runnable);
			}
			
		});
	
	/**
	 * Thread for the selection-driven DCB lookup. A newer selection interrupts it and replaces it.
	 */
	private Thread _asyncTask;
	private FilaManagerTask _asyncTaskRunnable;
	private static final ThreadGroup _asyncGroup = new ThreadGroup("file manager task pool");
	/**
	 * Counts tasks constructed and not yet finished. LOADING_STOPPED fires when it reaches zero,
	 * and every decrement is clamped at zero.
	 */
	private static final AtomicInteger _asyncActiveCount = new AtomicInteger(0);
	
	/**
	 * Flag that indicates that an async request to reload the data set catalog is in progress.
	 */
	private final AtomicReference<Future<?>> _reloadCatalogFlag = new AtomicReference<Future<?>>();

	/**
	 * Pending requests to get the member list for a resource.
	 * 
	 * The resource is the key to the map, and the value is the future of its request.
	 */
	private final Map<ResourceInfo, Future<?>> _requestSubCatalogFlag = new ConcurrentHashMap<ResourceInfo, Future<?>>();
	
	public FileManagerModel() {
		// Load any saved connection info from previous session
		_connections = ConnectionManager.load();
		
		// If there is at least one connection in the list, then select it by default
		if (_connections.size() > 0) {
			_selectedConnectionIndex = 0;
		}
	}

	public List<ConnectionInfo> getConnections() {
		return _connections;
	}

	/**
	 * Selects the last list entry as the new connection, which assumes _connections is the list
	 * ConnectionManager appends to.
	 */
	public void createConnection(){
		ConnectionManager.add(null);
		setProperty(FileManagerModelEvents.CONNECTIONS_UPDATED, _connections);
		setSelectedConnection(_connections.get(_connections.size() - 1));
		setSelectedConnectionIndex(_connections.size() - 1);
		clearCatalog();
	}

	/**
	 * Overwrites the entry at the current selection index and reselects it so the file system is
	 * rebuilt from the new settings.
	 */
	public void updateConnection( ConnectionInfo theConnection ) {
		int index = _selectedConnectionIndex;

		ConnectionManager.update(index, theConnection);
		setProperty(FileManagerModelEvents.CONNECTIONS_UPDATED, _connections);
		setSelectedConnection(theConnection);
		setSelectedConnectionIndex(index);
	}

	/**
	 * Removes the selected entry, then selects the last one left. On an empty list the selection
	 * becomes null and the index -1.
	 */
	public void deleteConnection(){
		ConnectionManager.remove(_selectedConnectionIndex);
		setProperty(FileManagerModelEvents.CONNECTIONS_UPDATED, _connections);
		setSelectedConnection(_connections.size() > 0 ? _connections.get(_connections.size() - 1) : null);
		setSelectedConnectionIndex(_connections.size() - 1);
		clearCatalog();
	}
	
	public ConnectionInfo getSelectedConnection() {
		return _selectedConnection;
	}

	public boolean canFilterSelectedConnection(){
		return (_selectedConnection instanceof ISupportFilter);
	}
	
	/**
	 * Also replaces the file system, so every later request uses this connection.
	 */
	public void setSelectedConnection(ConnectionInfo theConnection) {
		ConnectionInfo previousValue = _selectedConnection;
		_selectedConnection = theConnection;
		_selectedFilesystem = FileSystemFactory.getFileSystem(theConnection);
		setProperty(FileManagerModelEvents.CONNECTION_SELECTION_CHANGED, previousValue, _selectedConnection);
	}
	
	/**
	 * Test load point for injecting mock connection and mock file system
	 * 
	 * @param connection
	 * @param filesystem
	 */
	public void setSelectedConnection_TEST(ConnectionInfo connection, MFFileSystem filesystem) {
		_selectedConnection = connection;
		_selectedFilesystem = filesystem;
	}

	public boolean verifySelectedConnection() {
		return verifyConnection(_selectedConnection);
	}

	/**
	 * Returns the result to the caller at once. The matching UI event is posted later, and only if
	 * this thread was not interrupted. Only an IOException wipes the catalog.
	 */
	public boolean verifyConnection(ConnectionInfo theConnection) {
		boolean verified = false;
		Exception error = null;

		if (theConnection != null) {
			try {
				_selectedFilesystem.verifyConnection();
				verified = true;
			} catch (ResourceAuthException | MFFileSystemException | IOException e) {
				error = e;
				}

			/*
			 * Check if this is not the calling thread has been interrupted. This can happen if the user quickly switches
			 * from one connection to another to execute a yet to be executed request which has also been interrupted. With
			 * interruption has occurred the thread is dead so it can't update the UI state.
			 */
			if (!Thread.currentThread().isInterrupted()) {
				final Exception capturedError = error;
				final boolean capturedVerified = verified;
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						if (capturedError == null) {
							setProperty(FileManagerModelEvents.CONNECTION_SELECTED_VERIFIED, capturedVerified);
						} else if (capturedError instanceof ResourceAuthException) {
							setProperty(FileManagerModelEvents.RESOURCE_AUTH_ERROR, capturedError);
						} else if (capturedError instanceof MFFileSystemException) {
							setProperty(FileManagerModelEvents.MFFILESYSTEM_ERROR, capturedError);
						} else if (capturedError instanceof IOException) {
							// Wipe out any previous catalog
							setCatalog(new ArrayList<ResourceInfo>());
							// Set an error message
							setProperty(FileManagerModelEvents.CONNECTION_ERROR, capturedError.getMessage());
						}
					}
				});
			}
		}
		return verified;
	}
	
	public int getSelectedConnectionIndex() {
		return _selectedConnectionIndex;
	}

	public void setSelectedConnectionIndex(int theConnectionIndex) {
		int previousValue = _selectedConnectionIndex;
		_selectedConnectionIndex = theConnectionIndex;
		setProperty(FileManagerModelEvents.CONNECTION_SELECTION_INDEX_CHANGED, previousValue, _selectedConnectionIndex);
	}
	
	public void authResourceAsync(final ResourceInfo resourceInfo) {
		startAsyncTask(new FilaManagerTask() {
			@Override
			protected void runTask() {
				authResource(resourceInfo);
			}
		});
	}

	public void authResource(final ResourceInfo resourceInfo) {
		Exception error = null;

		try {
			// ESCWA resources already marked logged in skip authentication and go straight to
			// opening.
			if (!(resourceInfo instanceof ESCWAResourceInfo) || !((ESCWAResourceInfo) resourceInfo).getLoggedIn())
				_selectedFilesystem.authResource(resourceInfo);
		} catch (ResourceAuthException | MFFileSystemException | IOException e) {
			error = e;
		}

		/*
		 * Check if this is not the calling thread has been interrupted. This can happen if the user quickly switches
		 * from one connection to another to execute a yet to be executed request which has also been interrupted. With
		 * interruption has occurred the thread is dead so it can't update the UI state.
		 */
		if (!Thread.currentThread().isInterrupted()) {
			final Exception capturedError = error;
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					if (capturedError == null) {
						// Opening may start a sub-catalog or DCB request in turn.
						openSelectedResource(resourceInfo);
					} else if (capturedError instanceof ResourceAuthException) {
						setProperty(FileManagerModelEvents.RESOURCE_AUTH_ERROR, capturedError);
					} else if (capturedError instanceof MFFileSystemException) {
						setProperty(FileManagerModelEvents.MFFILESYSTEM_ERROR, capturedError);
					} else if (capturedError instanceof IOException) {
						// Wipe out any previous catalog
						setCatalog(new ArrayList<ResourceInfo>());
						// Set an error message
						setProperty(FileManagerModelEvents.CONNECTION_ERROR, capturedError.getMessage());
					}
				}
			});
		}
	}

	/**
	 * Null until the first setCatalog or clearCatalog call.
	 */
	public List<ResourceInfo> getCatalog() {
		return _catalog;
	}

	/**
	 * A null list is stored as an empty list, so listeners never receive null.
	 */
	public void setCatalog(List<ResourceInfo> datasets) {
		if (null != datasets) {
			_catalog = datasets;
		} else {
			_catalog = new ArrayList<ResourceInfo>();
		}
		setProperty(FileManagerModelEvents.DATASETS_UPDATED, _catalog);
	}

	/**
	 * Clear the previous data set catalog, set to empty list, and clear the DCB
	 */
	public void clearCatalog() {
		setCatalog(new ArrayList<ResourceInfo>());
		clearDCB();
	}

	private void requestCatalogForSelectedConnection() {
		requestCatalog(_selectedConnection);
	}

	private void requestCatalog(ConnectionInfo connection) {
		List<ResourceInfo> datasets = new ArrayList<ResourceInfo>();
		Exception error = null;
		try {
			datasets = _selectedFilesystem.getCatalog();
		} catch (ResourceAuthException | MFFileSystemException | IOException e) {
			error = e;
		}

		/*
		 * Check if this is not the calling thread has been interrupted. This can happen if the user quickly switches
		 * from one connection to another to execute a yet to be executed request which has also been interrupted. With
		 * interruption has occurred the thread is dead so it can't update the UI state.
		 */
		if (!Thread.currentThread().isInterrupted()) {
			final Exception capturedError = error;
			final List<ResourceInfo> capturedDatasets = datasets;
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					if (capturedError == null) {
						
						setCatalog(capturedDatasets);
						// Both tests are needed: setCatalog swapped null for an empty list
						// internally, but capturedDatasets can still be null.
						if ((null == capturedDatasets) || (capturedDatasets.isEmpty())) {
							setProperty(FileManagerModelEvents.DATASETS_REQUEST_EMPTY, NLS.get("FileManager.PopUp.NoDatasets"));
						}
					} else if (capturedError instanceof ResourceAuthException) {
						setProperty(FileManagerModelEvents.RESOURCE_AUTH_ERROR, capturedError);
					} else if (capturedError instanceof MFFileSystemException) {
						setProperty(FileManagerModelEvents.DATASETS_REQUEST_ERROR, capturedError);
					} else if (capturedError instanceof IOException) {
						setProperty(FileManagerModelEvents.CONNECTION_ERROR, capturedError.getMessage());
					}
				}
			});
		}
	}

	/**
	 * Synchronized so that two callers cannot both start a request for the same resource. Finished
	 * entries are overwritten, never removed.
	 */
	private synchronized void requestSubCatalogAsync(final ConnectionInfo connection, final ResourceInfo resource) {
		if (_requestSubCatalogFlag.containsKey(resource) && !_requestSubCatalogFlag.get(resource).isDone())
			return;

		_requestSubCatalogFlag.put(resource, startAsyncTask(new FilaManagerTask() {
			@Override
			protected void runTask() {
				requestSubCatalog(connection, resource);
			}
		}));
	}

	private void requestSubCatalog(ConnectionInfo connection, final ResourceInfo dataset) {
		List<ResourceInfo> subDatasets = null;
		Exception error = null;
		try {
			// Catalogue sub-datasets
			subDatasets = _selectedFilesystem.getCatalog(dataset);
			// The logged-in flag written here and below is what authResource checks before
			// authenticating again.
			if (dataset instanceof ESCWAResourceInfo)
				((ESCWAResourceInfo) dataset).setLoggedIn(true);
		} catch (ResourceAuthException | MFFileSystemException | IOException e) {
			if (dataset instanceof ESCWAResourceInfo)
				((ESCWAResourceInfo) dataset).setLoggedIn(false);
			error = e;
		}

		/*
		 * Check if this is not the calling thread has been interrupted. This can happen if the user quickly switches
		 * from one connection to another to execute a yet to be executed request which has also been interrupted. With
		 * interruption has occurred the thread is dead so it can't update the UI state.
		 */
		if (!Thread.currentThread().isInterrupted()) {
			final Exception capturedError = error;
			final List<ResourceInfo> capturedSubDatasets = subDatasets;
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					
					if (capturedError == null) {
						dataset.setMemberChildren(capturedSubDatasets);
						setProperty(FileManagerModelEvents.DATASETS_SUB_UPDATED, dataset);
					} else if (capturedError instanceof ResourceAuthException) {
						setProperty(FileManagerModelEvents.RESOURCE_AUTH_ERROR, capturedError);
					} else if (capturedError instanceof MFFileSystemException) {
						setProperty(FileManagerModelEvents.DATASETS_REQUEST_ERROR, capturedError);
					} else if (capturedError instanceof IOException) {
						setProperty(FileManagerModelEvents.CONNECTION_ERROR, capturedError.getMessage());
					}
				}
			});
		}
	}

	public ResourceInfo getSelectedResource() {
		return _selectedResource;
	}

	/**
	 * The DCB lookup runs on the single task thread, so a quick change of selection interrupts the
	 * older lookup before it can update the UI.
	 */
	public void setSelectedResource(ResourceInfo theResource) {
			ResourceInfo previousValue = _selectedResource;
			_selectedResource = theResource;
			setProperty(FileManagerModelEvents.DATASET_SELECTION_CHANGED, previousValue, _selectedResource);
			
			/*
			 * Fire off an asynchronous task to lookup and get parameters (DCB - data set control block) for the newly
			 * selected data set.
			 */
			startSingleAsyncTask(new FilaManagerTask() {
				@Override
				protected void runTask() {
					requestDCBForSelectedDataset();
				}
			});
	}

	private void clearDCB() {
		setProperty(FileManagerModelEvents.DCB_UPDATED, null);
	}

	/**
	 * It is assumed that this is not being called from the event dispatch thread (not on the EDT)
	 */
	private boolean requestDCBForSelectedDataset() {
		final ResourceInfo resource = _selectedResource;
		boolean success = false;
		Exception error = null;
		try {
			
			if (resource != null) {
				
				_selectedFilesystem.readAttributes(resource);
				
			}
			success = true;
			
		} 
		catch (ResourceAuthException | MFFileSystemException | IOException e) {
			error = e;
		}

		/*
		 * Check if this is not the calling thread has been interrupted. This can happen if the user quickly switches
		 * from one connection to another to execute a yet to be executed request which has also been interrupted. With
		 * interruption has occurred the thread is dead so it can't update the UI state.
		 */
		if (!Thread.currentThread().isInterrupted()) {
			final Exception capturedError = error;
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					
					if (capturedError == null) {
						setProperty(FileManagerModelEvents.DCB_UPDATED, resource);
					} else if (capturedError instanceof ResourceAuthException) {
						setProperty(FileManagerModelEvents.RESOURCE_AUTH_ERROR, capturedError);
					} 
					else if (capturedError instanceof MFFileSystemException) {
						// Failed reads reset the resource's dataset info so stale attributes are
						// not shown.
						resource.resetDatasetInfo();
						setProperty(FileManagerModelEvents.DATASETS_REQUEST_ERROR, capturedError);
						setProperty(FileManagerModelEvents.DCB_REQUEST_ERROR);
					} 
					else if (capturedError instanceof IOException) {
						resource.resetDatasetInfo();
						setProperty(FileManagerModelEvents.CONNECTION_ERROR, capturedError.getMessage());
						setProperty(FileManagerModelEvents.DCB_REQUEST_ERROR);
					}
					// Enable the open button only if the selected resource can be opened
					setOpenDatasetEnabled((null != resource) && (resource.canOpen()));
				}
			});
		}
		return success;
	}

	public void setOpenDatasetEnabled(boolean enable) {
		setProperty(FileManagerModelEvents.DATASET_OPEN_ENABLE_TOGGLE, enable);
	}

	/**
	 * Any unfinished reload is cancelled with interruption before a new one starts, so only the
	 * latest reload updates the catalog.
	 */
	public synchronized void reloadCatalog(final boolean shouldVerifyConnection, final boolean shouldAlertIfInsecure) {
		if (_reloadCatalogFlag.get() != null && !_reloadCatalogFlag.get().isDone() && !_reloadCatalogFlag.get().isCancelled()) {
			synchronized (_asyncActiveCount) {
				_reloadCatalogFlag.get().cancel(true);
				// An interrupted or never-run task skips its own decrement, so the canceller
				// decrements for it.
				if (_asyncActiveCount.decrementAndGet() < 0)
					_asyncActiveCount.set(0);
			}
		}
		
		_reloadCatalogFlag.set(startAsyncTask(new FilaManagerTask() {
			@Override
			protected void runTask() {
				// Verification runs on the pool thread. If the connection is insecure and the
				// alert is not suppressed, only the alert is raised and the catalog is not
				// requested.
				if (!shouldVerifyConnection || verifySelectedConnection()) {
					if (shouldAlertIfInsecure && !_selectedConnection.isSecuredConnection() && !PreferenceManager.getInsecureconnAlertSuppressed()) {
						setPropertyLater(FileManagerModelEvents.CONNECTION_SECURITY_ALERT);
					} else {
						requestCatalogForSelectedConnection();
					}
				}
			}
		}));
	}
	
	public void reloadCatalog() {
		reloadCatalog(false, false);
	}

	public void openSelectedResource(final ResourceInfo dataset) {
		// Containers and ESCWA resources expand into a sub-catalog. Plain data sets read their DCB
		// and then ask for the open dialog if they can be opened. Other resource types are
		// ignored.
		if (dataset instanceof ESCWAResourceInfo || (dataset instanceof DatasetInfo && ((DatasetInfo) dataset).isContainer())) {
			requestSubCatalogAsync(_selectedConnection, dataset);
		} else if (dataset instanceof DatasetInfo && !((DatasetInfo) dataset).isContainer()) {
			startAsyncTask(new FilaManagerTask() {
				@Override
				protected void runTask() {
					if (requestDCBForSelectedDataset() && dataset.canOpen())
						setPropertyLater(FileManagerModelEvents.DATASET_OPEN_FILEDIALOG, (DatasetInfo)dataset);
				}
			});
		}
	}

	private synchronized void startSingleAsyncTask(FilaManagerTask runnable) {
		// The isInterrupted test keeps one thread from being decremented twice.
		if (_asyncTask != null && _asyncTask.isAlive() && !_asyncTask.isInterrupted()) {
			synchronized (_asyncActiveCount) {
				if (!_asyncTaskRunnable._finished) {
					_asyncTask.interrupt();
					if (_asyncActiveCount.decrementAndGet() < 0)
						_asyncActiveCount.set(0);
				}
			}
		}
		_asyncTask = new Thread(_asyncGroup, runnable);
		_asyncTaskRunnable = runnable;
		_asyncTask.start();
	}

	private Future<?> startAsyncTask(FilaManagerTask runnable) {
		return _asyncPool.submit(runnable);
	}

	public void stopCurrentAsyncTasks() {
		synchronized (_asyncActiveCount) {
			// Interrupts the pool workers and the single task thread alike.
			_asyncGroup.interrupt();
			_asyncActiveCount.set(0);
			setPropertyLater(FileManagerModelEvents.LOADING_STOPPED);
		}
	}

	/**
	 * Counted in the constructor, so a task still queued already keeps the loading state active.
	 */
	private abstract class FilaManagerTask implements Runnable {

		private boolean _finished;

		public FilaManagerTask() {
			synchronized (_asyncActiveCount) {
				_asyncActiveCount.incrementAndGet();
			}
		}
		
		@Override
		public void run() {
			setPropertyLater(FileManagerModelEvents.LOADING_STARTED);
			try {
				runTask();
			} finally {
			synchronized (_asyncActiveCount) {
				_finished = true;
				// Interrupted tasks skip this, because whoever interrupted them adjusted the
				// count. Example: two tasks give a count of 2; the first to finish brings it to 1
				// with no event, and the second brings it to 0 and fires LOADING_STOPPED.
				if (!Thread.currentThread().isInterrupted() && _asyncActiveCount.decrementAndGet() <= 0) {
					if (_asyncActiveCount.get() < 0)
						_asyncActiveCount.set(0);
					setPropertyLater(FileManagerModelEvents.LOADING_STOPPED);
				}
			}
			}
		}

		protected abstract void runTask();
		
	}

	/**
	 * Test accessors expose the shared static pool and group, so tests affect other instances.
	 */
	public ExecutorService getAsyncPool_TEST() {
		return _asyncPool;
	}

	public Thread getAsyncTask_TEST() {
		return _asyncTask;
	}

	public ThreadGroup getAsyncGroup_TEST() {
		return _asyncGroup;
	}

	public Future<?> getReloadCatalogFlag_TEST() {
		return _reloadCatalogFlag.get();
	}
}
