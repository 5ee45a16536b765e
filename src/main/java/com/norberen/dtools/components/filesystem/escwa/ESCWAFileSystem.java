/*
 * Presents an enterprise server administration endpoint as a browsable file system: the top level
 * lists MFDS directory servers, each MFDS lists its regions, each region lists its datasets, and
 * partitioned (PO) datasets list their members. Every service call goes through clients built by
 * one shared generator, and the catalog, readAttributes and authResource calls first make sure a
 * session exists, logging on with stored credentials when validation fails. Listing a region finds
 * an active listener, builds an ESMAC connection for it and stores it in the shared connection
 * info. Member listing, readAttributesForDataset and the lock operations later look up that stored
 * connection and delegate to the file system the factory builds from it, so a region must be
 * listed before they find anything to use. Service failures are converted by private handlers,
 * each of which always throws an MFFileSystemException or ResourceAuthException.
 */
package com.norberen.dtools.components.filesystem.escwa;

import com.norberen.dtools.components.escwa.ESCWAServiceGenerator;
import com.norberen.dtools.components.escwa.exceptions.ESCWAAuthException;
import com.norberen.dtools.components.escwa.exceptions.ESCWAErrorException;
import com.norberen.dtools.components.escwa.models.ErrorResponse;
import com.norberen.dtools.components.escwa.models.admin.MFDS;
import com.norberen.dtools.components.escwa.models.authorization.ESMACLogonRequest;
import com.norberen.dtools.components.escwa.models.esmac.Catalog;
import com.norberen.dtools.components.escwa.models.esmac.CatalogEntry;
import com.norberen.dtools.components.escwa.models.esmac.CatalogEntryDetail;
import com.norberen.dtools.components.escwa.models.esmac.CatalogRequest;
import com.norberen.dtools.components.escwa.models.mfds.CommsServer;
import com.norberen.dtools.components.escwa.models.mfds.Listener;
import com.norberen.dtools.components.escwa.models.mfds.Region;
import com.norberen.dtools.components.escwa.models.mfds.RegionList;
import com.norberen.dtools.components.escwa.services.ESAdminService;
import com.norberen.dtools.components.escwa.services.ESAuthorizationService;
import com.norberen.dtools.components.escwa.services.ESESMACService;
import com.norberen.dtools.components.escwa.services.ESMFDSService;
import com.norberen.dtools.components.esrequest.enums.ESLockType;
import com.norberen.dtools.components.esrequest.enums.ESOperation;
import com.norberen.dtools.components.esrequest.exceptions.ESConnectionException;
import com.norberen.dtools.components.esrequest.returns.booleanresponse.ESDequeueResponse;
import com.norberen.dtools.components.esrequest.returns.booleanresponse.ESEnqueueResponse;
import com.norberen.dtools.components.esrequest.returns.booleanresponse.ESPermResponse;
import com.norberen.dtools.components.esrequest.returns.complexresponse.ESChangeLockResponse;
import com.norberen.dtools.components.esrequest.returns.complexresponse.ESPingResponse;
import com.norberen.dtools.components.filesystem.ConnectionInfo;
import com.norberen.dtools.components.filesystem.FileSystemFactory;
import com.norberen.dtools.components.filesystem.ISupportESLocking;
import com.norberen.dtools.components.filesystem.MFESFileSystem;
import com.norberen.dtools.components.filesystem.MFFileSystem;
import com.norberen.dtools.components.filesystem.esmac.ESMACConnectionInfo;
import com.norberen.dtools.components.filesystem.exceptions.MFFileSystemException;
import com.norberen.dtools.components.filesystem.exceptions.ResourceAuthException;
import com.norberen.dtools.components.filesystem.resources.DSOrganization;
import com.norberen.dtools.components.filesystem.resources.DatasetInfo;
import com.norberen.dtools.components.filesystem.resources.MFDSInfo;
import com.norberen.dtools.components.filesystem.resources.RegionInfo;
import com.norberen.dtools.components.filesystem.resources.ResourceInfo;
import com.norberen.dtools.nls.NLS;

import feign.FeignException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ESCWAFileSystem extends MFESFileSystem {

	/**
	 * The same object passed to the superclass, cast to its ESCWA type; it holds the logon
	 * credentials, region filters and the per-region ESMAC connections that getCatalogFromRegion
	 * stores.
	 */
	private ESCWAConnectionInfo _connectionInfo;
	/**
	 * Builds the authorization, admin, MFDS and ESMAC service clients from the connection info,
	 * and reports through hasSession whether checkSession must reconnect.
	 */
	private ESCWAServiceGenerator _generator;

	public ESCWAFileSystem(ConnectionInfo info) {
		super(info);
		// The cast throws ClassCastException for any other ConnectionInfo type, so callers must
		// pass an ESCWAConnectionInfo.
		this._connectionInfo = (ESCWAConnectionInfo) info;
		this._generator = new ESCWAServiceGenerator(_connectionInfo);
	}

	@Override
	public void verifyConnection() throws ResourceAuthException, MFFileSystemException, IOException {
		ESAuthorizationService service = this._generator.getAuthorizeService();
		try {
			service.validate();
		} catch (ESCWAErrorException ese) {
			// handleESCWAErrorExceptionForValidation always throws, so when no login is needed the
			// validation error is reported and the logon below is never attempted.
			if (!this._connectionInfo.needLogin()) {
				handleESCWAErrorExceptionForValidation(ese);
			}

			try {
				// Logs on with the stored ESCWA credentials; an auth failure keeps the server's
				// title and message when a response body exists, otherwise falls back to the
				// localized invalid user and password text.
				service.logon(this._connectionInfo.getESCWALogon());
			} catch (ESCWAAuthException ase) {
				ErrorResponse err = ase.getResponse();
				if (err != null) {
					throw new MFFileSystemException(err.getErrorTitle(), err.getErrorMessage());
				}
				throw new MFFileSystemException(null, NLS.get("FileSystem.ConnectionError.InvalidUserPasswordCombination"));
			} catch (ESCWAErrorException ee) {
				handleESCWAErrorException(ee);
			} catch (FeignException fe) {
				// A FeignException from logon is caught here without its cause, so the outer catch
				// only sees failures from validate, where the cause is kept.
				throw new MFFileSystemException(null, fe.getMessage());
			}
		} catch (FeignException fe) {
			throw new MFFileSystemException(null, fe.getMessage(), fe);
		}
	}

	@Override
	public void cleanup() throws ResourceAuthException, MFFileSystemException, IOException {
		ESAuthorizationService service = this._generator.getAuthorizeService();
		try {
			// Any service or transport failure during logoff becomes an MFFileSystemException
			// carrying only the message.
			service.logoff();
		} catch (ESCWAErrorException | FeignException e) {
			throw new MFFileSystemException(null, e.getMessage());
		}
	}

	@Override
	public void authResource(ResourceInfo info) throws ResourceAuthException, MFFileSystemException, IOException {
		ESAuthorizationService service = this._generator.getAuthorizeService();
		// The ESCWA session is ensured first, so the MFDS or region logon below is only sent once
		// that session exists.
		checkSession();
		try {
			// Only MFDS and region resources need a logon; any other resource type gets just the
			// session check.
			if (info instanceof MFDSInfo) {
				MFDSInfo mfdsInfo = (MFDSInfo)info;
				// An MFDS can only be logged on when it has a uid and the connection info holds
				// credentials under that uid; otherwise a ResourceAuthException with no title or
				// message is raised.
				if (mfdsInfo.getUid() == null || !this._connectionInfo.hasMFDSLogon(mfdsInfo.getUid())) {
					throw new ResourceAuthException(info, null, null);
				}
				service.MFDSlogon(mfdsInfo.getHost(), mfdsInfo.getPort().toString(), this._connectionInfo.getMFDSLogon(mfdsInfo.getUid()));
			}
			
			else if (info instanceof RegionInfo) {
				RegionInfo regionInfo = (RegionInfo)info;
				if (regionInfo.getMFDS() == null) {
					throw new ResourceAuthException(info, null, null);
				}
				
				MFDSInfo mfdsInfo = regionInfo.getMFDS();
				// Region credentials are keyed by the MFDS uid together with the region DSN, so
				// both must be present and a logon stored for that pair.
				if (mfdsInfo.getUid() == null || regionInfo.getDSN() == null || !this._connectionInfo.hasRegionLogon(mfdsInfo.getUid(), regionInfo.getDSN())) {
					throw new ResourceAuthException(info, null, null);
				}
				service.ESMACLogon(mfdsInfo.getHost(), mfdsInfo.getPort().toString(), regionInfo.getDSN(), this._connectionInfo.getRegionLogon(mfdsInfo.getUid(), regionInfo.getDSN()));
			}
		} catch (ESCWAAuthException ase) {
			handleESCWAAuthException(ase, info);
		} catch (ESCWAErrorException ese) {
			handleESCWAErrorException(ese);
		} catch (FeignException fe) {
			throw new MFFileSystemException(null, fe.getMessage());
		}
	}

	@Override
	public List<ResourceInfo> getCatalog() throws ResourceAuthException, MFFileSystemException, IOException {
		ESAdminService service = this._generator.getAdminService();
		List<ResourceInfo> infos = new ArrayList<>();
		checkSession();
		try {
			// Each MFDS becomes a top-level MFDSInfo whose identifier is used as its DSN; the uid
			// copied here is the key later used for credentials, filters and stored ESMAC
			// connections.
			List<MFDS> mfdsList = service.getMfdsList();
			for(MFDS mfds : mfdsList) {
				MFDSInfo info = new MFDSInfo();
				info.setDSN(mfds.getMfdsIdentifier());
				info.setUid(mfds.getUid());
				info.setHost(mfds.getMfdsHost());
				info.setPort(mfds.getMfdsPort());
				info.setDescription(mfds.getMfdsDescription());
				infos.add(info);
			}
		}catch(ESCWAAuthException ase) {
			// No resource is passed, so an MFDS or REGION auth failure here yields a
			// ResourceAuthException with a null resource.
			handleESCWAAuthException(ase, null);
		} catch (ESCWAErrorException ese) {
			handleESCWAErrorException(ese);
		} catch (FeignException fe) {
			throw new MFFileSystemException(null, fe.getMessage());
		}
		return infos;
	}

	@Override
	public List<ResourceInfo> getCatalog(ResourceInfo info) throws ResourceAuthException, MFFileSystemException, IOException{
		checkSession();
		List<ResourceInfo> infos = null;
		try {
			// Dispatch by resource type: an MFDS lists its regions, a region its datasets, and
			// only a dataset with PO organization lists members; any other resource gets an empty
			// list.
			if (info instanceof MFDSInfo) {
				infos = getCatalogFromMFDS((MFDSInfo)info);
			}
			else if (info instanceof RegionInfo) {
				infos = getCatalogFromRegion((RegionInfo)info);
			}
			else if (info instanceof DatasetInfo &&
					DSOrganization.PO == ((DatasetInfo)info).getOrganization()) {
				infos = getCatalogFromPO((DatasetInfo)info);
			}
			else {
				infos = new ArrayList<ResourceInfo>();
			}
		} catch(ESCWAAuthException ase) {
			// The handlers always throw, so a null infos is never returned after a failure.
			handleESCWAAuthException(ase, info);
		} catch (ESCWAErrorException ese) {
			handleESCWAErrorException(ese);
		} catch (FeignException fe) {
			throw new MFFileSystemException(null, fe.getMessage());
		}
		
		return infos;
	}

	private List<ResourceInfo> getCatalogFromMFDS(final MFDSInfo info){
		ESMFDSService service = this._generator.getMfdsService();
		// The MFDS host and port select the directory server whose regions are listed.
		RegionList regionList = service.getRegionList(info.getHost(), info.getPort().toString());
		
		// A missing region list becomes an empty list, so an MFDS without regions yields an empty
		// catalog.
		List<Region> sortedRegions = regionList.getRegionList() != null ? regionList.getRegionList() : new ArrayList<Region>();
		// Sort regions by name, treating a missing name as empty
		sortedRegions.sort(new Comparator<Region>() {
			@Override
			public int compare(Region o1, Region o2) {
				String cn1 = o1.getCN() == null ? "" : o1.getCN();
				String cn2 = o2.getCN() == null ? "" : o2.getCN();
				return cn1.compareTo(cn2);
			}
		});
		
		List<ResourceInfo> resources = new ArrayList<>(sortedRegions.size());
		
		for (Region region : sortedRegions) {
			RegionInfo regionInfo = new RegionInfo();
			regionInfo.setDSN(region.getCN());
			// Each region records its MFDS both as owner and as parent, so later calls reach the
			// uid, host and port through getMFDS.
			regionInfo.setMFDS(info);
			regionInfo.setParent(info);
			regionInfo.setType(region.getMfServerType());
			regionInfo.setStatus(region.getMfServerStatus());
			regionInfo.setDescription(region.getDescription());
			resources.add(regionInfo);
		}
		return resources;
	}
	
	private List<ResourceInfo> getCatalogFromRegion(RegionInfo info) throws ResourceAuthException, MFFileSystemException, IOException {
		// Obtener los datasets de la region
		ESMFDSService service = this._generator.getMfdsService();
		// The MFDS uid keys this region's credentials, filter and stored ESMAC connection.
		final MFDSInfo mfdsInfo = info.getMFDS();
		
		// Obtener la informacioin del listener
		List<CommsServer> commsServer = service.getCommsServer(info.getMFDSHost(), info.getMFDSPort(), info.getDSN());
		
		// Sort CommsServers by search order, missing order last
		Collections.sort(commsServer, new Comparator<CommsServer>() {
			@Override
			public int compare(CommsServer o1, CommsServer o2) {
				// A missing order counts as Integer.MAX_VALUE; for example orders 2, null, 1 sort
				// as 1, 2, null, so servers are tried in ascending search order.
				Integer i1 = o1.getMfSearchOrder() == null ? Integer.MAX_VALUE : o1.getMfSearchOrder().intValue();
				Integer i2 = o2.getMfSearchOrder() == null ? Integer.MAX_VALUE : o2.getMfSearchOrder().intValue();
				return i1.compareTo(i2);
			}
		});

		// Listener fields from an earlier listing are cleared first, so when no usable listener is
		// found hasListenerInfo is false and the stored connection is removed below.
		info.clearListenerInfo();
		for(CommsServer cm : commsServer) {
			// Inactive comms servers are skipped; the first active server that yields a usable
			// listener supplies host, port and SSL flag, and the break stops further listener
			// requests.
			if (!cm.isServerActive()) continue;
			Listener l = findActiveListener(service.getListeners(info.getMFDSHost(), info.getMFDSPort(), info.getDSN(), cm.getMfServerUID()));
			if (l != null) {
				info.setListenerHost(l.getHost());
				info.setListenerPort(l.getPort());
				info.setListenerSSLEnabled(l.isSSLEnabled());
				break;
			}
		}
		
		if (info.hasListenerInfo()) {
			ESMACConnectionInfo conn;
			// Region credentials are optional: without a stored logon the ESMAC connection is
			// built with null user, group and password.
			ESMACLogonRequest regionInfo = this._connectionInfo.getRegionLogon(mfdsInfo.getUid(), info.getDSN());
			if(regionInfo != null) {
				conn = new ESMACConnectionInfo(info.getListenerHost(), info.getListenerPort(), regionInfo.getMfUser(), regionInfo.getMfGroup(), regionInfo.getMfPassword(), info.isListenerSSLEnabled(), null, false);
			}else {
				conn = new ESMACConnectionInfo(info.getListenerHost(), info.getListenerPort(), null, null, null, info.isListenerSSLEnabled(), null, false);
			}
			// The region's catalog filter and additional-qualifier setting, when configured, are
			// copied onto the new connection before it is used.
			ESCWAConnectionInfo.FilterInfo filterInfo = this._connectionInfo.getRegionFilter(mfdsInfo.getUid(), info.getDSN());
			if(filterInfo != null) {
				conn.setFilter(filterInfo.getFilter());
				conn.setDisableAdditionalQualifiersEnabled(filterInfo.isDaqEnabled());
			}
			// Storing the connection under uid and DSN is what lets getCatalogFromPO,
			// readAttributesForDataset and the locking methods reach this region later.
			this._connectionInfo.setRegionESMAC(mfdsInfo.getUid(), info.getDSN(), conn);
			
			// The factory's unmanaged file system lists the region's datasets over the listener;
			// only DatasetInfo entries are kept, each re-linked to this MFDS and region with the
			// region as parent.
			MFFileSystem fs = FileSystemFactory.getFileSystemUnmanaged(conn);
			List<ResourceInfo> catalog = fs.getCatalog();
			List<ResourceInfo> newsInfo = new ArrayList<>(catalog.size());
			for(ResourceInfo i : catalog) {
				if (i instanceof DatasetInfo) {
					DatasetInfo e = (DatasetInfo)i;
					e.setMFDS(mfdsInfo);
					e.setRegion(info);
					e.setParent(info);
					newsInfo.add(e);
				}
			}
			return newsInfo;
		}else {
			// Without a usable listener any stored connection is dropped, so later member,
			// attribute and lock calls for this region return empty results, do nothing, or return
			// null.
			this._connectionInfo.removeRegionESMAC(mfdsInfo.getUid(), info.getDSN());
		}

		return new ArrayList<>();
	}
	
	@SuppressWarnings("unused")
	private List<ResourceInfo> getCatalogFromRegionWithESCWA(RegionInfo info) {
		ESESMACService service = this._generator.getESMACService();
		final MFDSInfo mfdsInfo = info.getMFDS();
		
		CatalogRequest request = new CatalogRequest();
		if(this._connectionInfo.hasRegionFilter(mfdsInfo.getUid(), info.getDSN())) {
			ESCWAConnectionInfo.FilterInfo filterInfo = this._connectionInfo.getRegionFilter(mfdsInfo.getUid(), info.getDSN());
			request.setCtFilter(filterInfo.getFilter());
			request.setjCataddnQual(filterInfo.isDaqEnabled() ? "On" : null);
		}
		Catalog catalog = service.getCatalog(info.getMFDSHost(), info.getMFDSPort().toString(), info.getDSN(), request);
		
		List<ResourceInfo> resources = new ArrayList<>(catalog.getCatEntries() != null ? catalog.getCatEntries().size() : 0);
		for (CatalogEntry entry : catalog.getCatEntries()) {
			DatasetInfo resource = new DatasetInfo();
			resource.setMFDS(info.getMFDS());
			resource.setRegion(info);
			resource.setParent(info);
			resource.setDSN(entry.getDSName());
			resource.setOrganization(DSOrganization.getOrganization(entry.getDSOrg()));
			resources.add(resource);
		}
		return resources;
	}

	/**
	 * Sorts the given list in place, active listeners first, then MP connectors before others,
	 * then SOAP connectors, and returns the first that qualifies, or null when none does.
	 */
	private Listener findActiveListener(List<Listener> listeners) {
		Collections.sort(listeners,new Comparator<Listener>() {
			@Override
			public int compare(Listener o1, Listener o2) {
				if (o1.isListenerActive() && !o2.isListenerActive()) {
					return -1;
				}
				if (!o1.isListenerActive() && o2.isListenerActive()) {
					return 1;
				}
				if (o1.isMpConnector() && !o2.isMpConnector()) {
					return -1;
				}
				if (!o1.isMpConnector() && o2.isMpConnector()) {
					return 1;
				}
				if (o1.isSoapConnector() && !o2.isSoapConnector()) {
					return -1;
				}
				if (!o1.isSoapConnector() && o2.isSoapConnector()) {
					return 1;
				}
				return 0;
			}
		});

		// A listener must be active, be an MP or SOAP connector and have both host and port; with
		// A inactive MP, B active SOAP-only and C active MP the order is C, B, A, so C is returned
		// if its host and port are set, else B.
		for (Listener l : listeners) {
			if(l.isListenerActive() && (l.isMpConnector() || l.isSoapConnector()) && l.getHost() != null && l.getPort() != null) {
				return l;
			}
		}
		return null;
	}
	
	/**
	 * Members can only be listed through the connection stored when the owning region was listed;
	 * a dataset without region, a region without MFDS, or no stored connection yields an empty
	 * list.
	 */
	private List<ResourceInfo> getCatalogFromPO(DatasetInfo info) throws ResourceAuthException, MFFileSystemException, IOException {
		if (info.getRegion() != null) {
			RegionInfo regionInfo = info.getRegion();
			if (regionInfo.getMFDS() != null) {
				MFDSInfo mfdsInfo = regionInfo.getMFDS();
				
				if (this._connectionInfo.hasRegionESMAC(mfdsInfo.getUid(), regionInfo.getDSN())) {
					ESMACConnectionInfo connInfo = this._connectionInfo.getRegionESMAC(mfdsInfo.getUid(), regionInfo.getDSN());
					// The region's current filter settings are copied onto the stored connection
					// before each member listing.
					ESCWAConnectionInfo.FilterInfo filterInfo = this._connectionInfo.getRegionFilter(mfdsInfo.getUid(), regionInfo.getDSN());
					if(filterInfo != null) {
						connInfo.setFilter(filterInfo.getFilter());
						connInfo.setDisableAdditionalQualifiersEnabled(filterInfo.isDaqEnabled());
					}
					MFFileSystem fs = FileSystemFactory.getFileSystemUnmanaged(connInfo);
					List<ResourceInfo> catalog = fs.getCatalog(info);
					List<ResourceInfo> newsInfo = new ArrayList<>(catalog.size());
					// Returned members are re-linked with this dataset as parent and its MFDS and
					// region as owners; non-dataset entries are dropped.
					for(ResourceInfo i : catalog) {
						if (i instanceof DatasetInfo) {
							DatasetInfo e = (DatasetInfo)i;
							e.setMFDS(info.getMFDS());
							e.setRegion(info.getRegion());
							e.setParent(info);
							newsInfo.add(e);
						}
					}
					return newsInfo;
				}
			}
		}
		return new ArrayList<>();
	}
	
	@SuppressWarnings("unused")
	private List<ResourceInfo> getCatalogFromPOWithESCWA(DatasetInfo info) {
		ESESMACService service = this._generator.getESMACService();
		
		List<ResourceInfo> resources = new ArrayList<>();
		
		if (info.getRegion() != null) {
			RegionInfo region = info.getRegion();
			Catalog catalog = service.getCatalogPO(region.getMFDSHost(), region.getMFDSPort().toString(), region.getDSN(), info.getDSN());
			
			for (CatalogEntry entry : catalog.getCatEntries()) {
				DatasetInfo resource = new DatasetInfo();
				resource.setMFDS(info.getMFDS());
				resource.setRegion(info.getRegion());
				resource.setParent(info);
				resource.setDSN(entry.getDSName());
				resource.setOrganization(DSOrganization.getOrganization(entry.getDSOrg()));
				resources.add(resource);
			}
		}

		return resources;
	}
	
	@Override
	public void readAttributes(ResourceInfo info) throws ResourceAuthException, MFFileSystemException, IOException {
		checkSession();
		// Only datasets have attributes read; any other resource passes the session check and is
		// left unchanged.
		if (info instanceof DatasetInfo) {
			readAttributesForDataset((DatasetInfo)info);
		}
	}
	
	/**
	 * Reads attributes through the stored ESMAC connection of the dataset's region and does
	 * nothing when none was stored; unlike readAttributes it makes no session check.
	 */
	public void readAttributesForDataset(DatasetInfo info) throws ResourceAuthException, MFFileSystemException, IOException {
		if (info.getRegion() != null) {
			RegionInfo regionInfo = info.getRegion();
			if (regionInfo.getMFDS() != null) {
				MFDSInfo mfdsInfo = regionInfo.getMFDS();
				
				if (this._connectionInfo.hasRegionESMAC(mfdsInfo.getUid(), regionInfo.getDSN())) {
					ESMACConnectionInfo connInfo = this._connectionInfo.getRegionESMAC(mfdsInfo.getUid(), regionInfo.getDSN());
					MFFileSystem fs = FileSystemFactory.getFileSystemUnmanaged(connInfo);
					fs.readAttributes(info);
				}
			}
		}
	}
	
	/**
	 * Reads attributes straight from the ESMAC catalog entry through the service rather than a
	 * stored region connection; a dataset without a region is left untouched.
	 */
	public void readAttributesForDatasetWithESCWA(DatasetInfo info) throws ResourceAuthException, MFFileSystemException {
		if (info.getRegion() != null) {
			ESESMACService service = this._generator.getESMACService();
			RegionInfo region = info.getRegion();
			
			// resetDatasetInfo runs before the request, so it takes effect even when the request
			// below fails and throws.
			info.resetDatasetInfo();
			
			try {
				// The region's MFDS host and port plus the region and dataset names select the
				// entry; organization, physical file name, record format, codeset, creation and
				// record length bounds are copied from it.
				CatalogEntryDetail entry = service.getCatalogEntry(region.getMFDSHost(), region.getMFDSPort().toString(), region.getDSN(), info.getDSN());
				info.setOrganization(entry.getCatDSOrg());
				info.setPhysicalFilename(entry.getjPCN());
				info.setRECFM(entry.getRecFM());
				info.setCodeset(entry.getCharset());
				info.setCreated(entry.getjCreate());
				info.setLRECLMin(entry.getjLrecMin());
				info.setLRECLMax(entry.getjLrecMax());
			} catch(ESCWAAuthException ase) {
				handleESCWAAuthException(ase, info);
			} catch (ESCWAErrorException ese) {
				handleESCWAErrorException(ese);
			} catch (FeignException fe) {
				throw new MFFileSystemException(null, fe.getMessage());
			}
		}
	}
	
	@Override
	public ESPermResponse requestPermission(DatasetInfo info, ESOperation operation) throws ESConnectionException, IOException {
		// Delegates to the file system built from the region's stored connection; null is returned
		// when the dataset lacks region or MFDS, no connection is stored, or that file system does
		// not support locking, so callers must handle null.
		if (info.getRegion() != null && info.getMFDS() != null) {
			MFDSInfo mfdsInfo = info.getMFDS();
			RegionInfo regionInfo = info.getRegion();
			if (this._connectionInfo.hasRegionESMAC(mfdsInfo.getUid(), regionInfo.getDSN())) {
				MFFileSystem fs = FileSystemFactory.getFileSystemUnmanaged(this._connectionInfo.getRegionESMAC(mfdsInfo.getUid(), regionInfo.getDSN()));
				if (fs instanceof ISupportESLocking) {
					return ((ISupportESLocking)fs).requestPermission(info, operation);
				}
			}
		}
		return null;
	}

	@Override
	public ESChangeLockResponse changeLockType(DatasetInfo info, String str, ESLockType lockType) throws ESConnectionException, IOException {
		// Same lookup and null cases as requestPermission; str and lockType are passed through
		// unchanged.
		if (info.getRegion() != null && info.getMFDS() != null) {
			MFDSInfo mfdsInfo = info.getMFDS();
			RegionInfo regionInfo = info.getRegion();
			if (this._connectionInfo.hasRegionESMAC(mfdsInfo.getUid(), regionInfo.getDSN())) {
				MFFileSystem fs = FileSystemFactory.getFileSystemUnmanaged(this._connectionInfo.getRegionESMAC(mfdsInfo.getUid(), regionInfo.getDSN()));
				if (fs instanceof ISupportESLocking) {
					return ((ISupportESLocking)fs).changeLockType(info, str, lockType);
				}
			}
		}
		return null;
	}

	@Override
	public ESEnqueueResponse requestEnqueue(DatasetInfo info, ESLockType lockType) throws ESConnectionException, IOException {
		// Same lookup and null cases as requestPermission, with the requested lock type passed
		// through.
		if (info.getRegion() != null && info.getMFDS() != null) {
			MFDSInfo mfdsInfo = info.getMFDS();
			RegionInfo regionInfo = info.getRegion();
			if (this._connectionInfo.hasRegionESMAC(mfdsInfo.getUid(), regionInfo.getDSN())) {
				MFFileSystem fs = FileSystemFactory.getFileSystemUnmanaged(this._connectionInfo.getRegionESMAC(mfdsInfo.getUid(), regionInfo.getDSN()));
				if (fs instanceof ISupportESLocking) {
					return ((ISupportESLocking)fs).requestEnqueue(info, lockType);
				}
			}
		}
		return null;
	}

	@Override
	public ESDequeueResponse requestDequeue(DatasetInfo info, String str, ESLockType lockType) throws ESConnectionException, IOException {
		// Same lookup and null cases as requestPermission; str and lockType are passed through
		// unchanged.
		if (info.getRegion() != null && info.getMFDS() != null) {
			MFDSInfo mfdsInfo = info.getMFDS();
			RegionInfo regionInfo = info.getRegion();
			if (this._connectionInfo.hasRegionESMAC(mfdsInfo.getUid(), regionInfo.getDSN())) {
				MFFileSystem fs = FileSystemFactory.getFileSystemUnmanaged(this._connectionInfo.getRegionESMAC(mfdsInfo.getUid(), regionInfo.getDSN()));
				if (fs instanceof ISupportESLocking) {
					return ((ISupportESLocking)fs).requestDequeue(info, str, lockType);
				}
			}
		}
		return null;
	}

	@Override
	public ESPingResponse pingAlive(DatasetInfo info, String str, ESLockType lockType) throws ESConnectionException, IOException {
		// Same lookup and null cases as requestPermission, forwarding the ping with str and
		// lockType unchanged.
		if (info.getRegion() != null && info.getMFDS() != null) {
			MFDSInfo mfdsInfo = info.getMFDS();
			RegionInfo regionInfo = info.getRegion();
			if (this._connectionInfo.hasRegionESMAC(mfdsInfo.getUid(), regionInfo.getDSN())) {
				MFFileSystem fs = FileSystemFactory.getFileSystemUnmanaged(this._connectionInfo.getRegionESMAC(mfdsInfo.getUid(), regionInfo.getDSN()));
				if (fs instanceof ISupportESLocking) {
					return ((ISupportESLocking)fs).pingAlive(info, str, lockType);
				}
			}
		}
		return null;
	}
	
	/**
	 * Calls verifyConnection only when the generator reports no session, so an existing session is
	 * reused without a validate request.
	 */
	private void checkSession()  throws ResourceAuthException, MFFileSystemException, IOException{
		if(!this._generator.hasSession()) {
			verifyConnection();
		}
	}
	
	/**
	 * Always throws; title and message are null when the exception carries no response body.
	 */
	private void handleESCWAAuthException(ESCWAAuthException ase, ResourceInfo info) throws ResourceAuthException, MFFileSystemException {
		ErrorResponse err = ase.getResponse();
		String title = err == null ? null : err.getErrorTitle();
		String message = err == null ? null : err.getErrorMessage();
		switch(ase.getResource()) {
			// The MFDS is resolved from an MFDS, region or dataset; any other info, including
			// null, leaves it null in the thrown exception.
			case MFDS:			
				MFDSInfo dsInfo = null;

				if (info instanceof MFDSInfo) {
					dsInfo = (MFDSInfo)info;
				}else if (info instanceof RegionInfo) {
					dsInfo = ((RegionInfo)info).getMFDS();
				}else if (info instanceof DatasetInfo) {
					dsInfo = ((DatasetInfo)info).getMFDS();
				}
				
				throw new ResourceAuthException(dsInfo, title, message);
				
			// The region is resolved from a region or dataset; for an MFDS or null info it stays
			// null.
			case REGION:
				RegionInfo rinfo = null;

				if (info instanceof RegionInfo) {
					rinfo = (RegionInfo)info;
				}else if (info instanceof DatasetInfo) {
					rinfo = ((DatasetInfo)info).getRegion();
				}
				
				throw new ResourceAuthException(rinfo, title, message);
			case ESCWA:
				// An ESCWA-level auth failure without a server message falls back to the localized
				// invalid user and password text.
				throw new MFFileSystemException(title, message == null ? NLS.get("FileSystem.ConnectionError.InvalidUserPasswordCombination") : message);
			default:
				throw new MFFileSystemException(title, message);
		}
	}

	/**
	 * Called only while validating the session: a response without a message gets the localized
	 * empty-response text, and no response gives an exception with null title and message.
	 */
	private void handleESCWAErrorExceptionForValidation(ESCWAErrorException ese) throws MFFileSystemException{
		ErrorResponse err = ese.getResponse();
		if (err != null) {
			throw new MFFileSystemException(err.getErrorTitle(), err.getErrorMessage() == null ? NLS.get("FileSystem.ESCWA.Validation.EmptyResponse") : err.getErrorMessage());
		}
		throw new MFFileSystemException(null, null);
	}

	/**
	 * Always throws, passing the server's title and message through unchanged, or nulls when there
	 * is no response.
	 */
	private void handleESCWAErrorException(ESCWAErrorException ese) throws MFFileSystemException{
		ErrorResponse err = ese.getResponse();
		if (err != null) {
			throw new MFFileSystemException(err.getErrorTitle(), err.getErrorMessage());
		}
		throw new MFFileSystemException(null, null);
	}
}
