package com.norberen.dtools.components.filesystem.mfdbfh;

import com.norberen.dtools.common.Utils.MFDBFHUtil;
import com.norberen.dtools.components.esrequest.enums.ESDatasetAccessLevel;
import com.norberen.dtools.components.filesystem.ConnectionInfo;
import com.norberen.dtools.components.filesystem.MFFileSystem;
import com.norberen.dtools.components.filesystem.exceptions.MFFileSystemException;
import com.norberen.dtools.components.filesystem.exceptions.ResourceAuthException;
import com.norberen.dtools.components.filesystem.resources.DSOrganization;
import com.norberen.dtools.components.filesystem.resources.DatasetInfo;
import com.norberen.dtools.components.filesystem.resources.MFDBFHDatasetInfo;
import com.norberen.dtools.components.filesystem.resources.ResourceInfo;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * <code>MFDBFHFileSystem</code> is a SQL implementation of {@link MFFileSystem}.
 * To access resources on MF SQL, this will query the data store for a list of file system objects.
 *
 * <p>
 * A mainstream usage is to get data set names from MF SQL data store.
 * it looks like "sql://mfserver/ds1/testfile_2", where "testfile_2" is file name; "ds1" is parent directory paths name.
 *
 */

public class MFDBFHFileSystem extends MFFileSystem {

    /**
     * The connection info object describing this filesystem
     */
    private MFDBFHConnectionInfo _connectionInfo;

    /**
     * Creates a new instance of this class
     *
     * @param connectionInfo The connection info describing this filesystem.
     */
    public MFDBFHFileSystem(ConnectionInfo connectionInfo) {
        super(connectionInfo);
        // The connection info must be an MFDBFHConnectionInfo. Any other type fails this cast with
        // ClassCastException.
        _connectionInfo = (MFDBFHConnectionInfo) connectionInfo;
    }

    /**
     * No connection needs to be verified for this file system
     * @throws com.norberen.dtools.components.filesystem.exceptions.ResourceAuthException never
     * @throws MFFileSystemException never
     * @throws IOException never
     */
    @Override
    public void verifyConnection() throws ResourceAuthException, MFFileSystemException, IOException {
         // Do Nothing
    }

    /**
     * No cleanup is needed for this file system
     * @throws com.norberen.dtools.components.filesystem.exceptions.ResourceAuthException never
     * @throws MFFileSystemException never
     * @throws IOException never
     */
    @Override
    public void cleanup() throws ResourceAuthException, MFFileSystemException, IOException {
        // Do Nothing
    }


    /**
     * No authentication is needed for resources of this file system
     *
     * @param resourceInfo The resource to authenticate
     * @throws com.norberen.dtools.components.filesystem.exceptions.ResourceAuthException never
     * @throws MFFileSystemException never
     * @throws IOException never
     */
    @Override
    public void authResource(ResourceInfo resourceInfo) throws ResourceAuthException, MFFileSystemException, IOException {
        // Do Nothing
    }

    /**
     * Gets and returns a catalog listing of resources for this file system
     *
     * @return A list of resources for this file system
     *
     * @throws ResourceAuthException If the resource authentication fails
     * @throws MFFileSystemException If the file system fails
     * @throws IOException
    */
    @Override
    public List<ResourceInfo> getCatalog() throws ResourceAuthException, MFFileSystemException, IOException {
        return getList(_connectionInfo.toString(), "/", _connectionInfo.getFilter());
    }

    /**
     * Gets and returns a catalog listing of resources underneath the provided parent
     *
     * @param parentResourceInfo The parent for this request
     * @return A list of resources for the specified parent, or null if the parent is not a folder
     *
     * @throws ResourceAuthException If the resource authentication fails
     * @throws MFFileSystemException If the file system fails
     * @throws IOException
     */
    @Override
    public List<ResourceInfo> getCatalog(ResourceInfo parentResourceInfo) throws ResourceAuthException, MFFileSystemException, IOException {
        // A parent that is not a DatasetInfo, or a dataset that is not a FOLDER, gets null rather
        // than an empty list.
        if (parentResourceInfo instanceof DatasetInfo) {
            DatasetInfo dsInfo = (DatasetInfo)parentResourceInfo;

            // only folder has member data files
            if (dsInfo.getOrganization() == DSOrganization.FOLDER) {

                // set the member files
                List<ResourceInfo> infoList = getList(this._connectionInfo.toString(), getFullFolderPath (dsInfo),
                        this._connectionInfo.getFilter());

                // Each child gets this folder as its parent, so getFullFolderPath can later climb
                // from the child to build the child's own path.
                for (ResourceInfo childInfo : infoList) {
                  childInfo.setParent(parentResourceInfo);
                }

                return infoList;
            }
        }

        // Null means the parent is not a folder. A folder with no entries yields an empty list
        // instead.
        return null;
   }

    /**
     * Gets the full path for a folder
     *
     * @param dsInfo the folder
     * @return String full path for the folder
     */
    public String getFullFolderPath(DatasetInfo dsInfo) {

        // Prepends each name while walking up the parents, so the result runs from the top
        // ancestor down. Example: folder "sub" whose parent "top" has no parent gives "/top/sub".
        // Every ancestor must be a DatasetInfo or the cast throws ClassCastException. The do-while
        // reads dsInfo once before any check, so a null argument throws NullPointerException.
        StringBuilder sb = new StringBuilder();

        do {
              // push parent folder name on front of path so far
              sb.insert(0, "/" + dsInfo.getDSN());

              // go up the parent tree
              dsInfo = (DatasetInfo)dsInfo.getParent();
        }
        while (dsInfo != null);  // loop until no more parent (we are at root)

        return sb.toString();

    }


   /**
    * Gets the resources found under a folder of the data store.
    *
    * @param uri The uri to use to get the list.
    * @param parent The folder path to list
    * @param filter The filter expression to apply to dataset names
    * @return The resource list for the uri.
    */
    protected List<ResourceInfo> getList(String uri, String parent, String filter) {
         // Each returned name is parsed as a SQL URI. Names that fail to parse are skipped, so the
         // result can be shorter than the name list.
         List<String> datasetNames = MFDBFHUtil.getFileList(uri, parent, filter);
         List<ResourceInfo> datasets = new ArrayList<>();

         for (String datasetName : datasetNames) {
            try {
                MFDBFHUtil.SQLURI sqlUri = new MFDBFHUtil.SQLURI(datasetName);
                MFDBFHDatasetInfo info = new MFDBFHDatasetInfo();
                info.setDSN(sqlUri.getBase());
                // The URI alone decides between folder and data file. No other organization is
                // produced here.
                info.setOrganization(sqlUri.isFolder() ? DSOrganization.FOLDER : DSOrganization.DATAFILE);
                // An empty type defaults the RECFM to "KSDS", and any other type is upper-cased,
                // so "seq" becomes "SEQ".
                info.setRECFM((sqlUri.getType().isEmpty()) ? "KSDS" : sqlUri.getType().toUpperCase());
                // The full name as returned is kept as the physical file name, while the DSN holds
                // only the base part.
                info.setPhysicalFilename(datasetName);
                // Every entry gets UPDATE access, since no per-file access is read. The codeset
                // stays null because the empty constructor is used.
                info.setAccessLevel(ESDatasetAccessLevel.UPDATE);
                datasets.add(info);
            } catch (URISyntaxException ex) {
                // A malformed name is printed to standard error and the loop goes on with the next
                // one.
                ex.printStackTrace();
            }
         }

         // The entries have no parent yet. getCatalog(ResourceInfo) sets it for folder listings.
         return datasets;
   }

    /**
     * No attributes are read for resources of this file system
     *
     * @param resourceInfo The resource information to auth against
     * @throws com.norberen.dtools.components.filesystem.exceptions.ResourceAuthException never
     * @throws MFFileSystemException never
     * @throws IOException never
     */
    @Override
    public void readAttributes(ResourceInfo resourceInfo) throws ResourceAuthException, MFFileSystemException, IOException {
        // Do Nothing
    }

}
