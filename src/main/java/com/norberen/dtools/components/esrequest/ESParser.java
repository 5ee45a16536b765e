package com.norberen.dtools.components.esrequest;

import com.norberen.dtools.components.esrequest.enums.ESDatasetAccessLevel;
import com.norberen.dtools.components.esrequest.exceptions.ESConnectionException;
import com.norberen.dtools.components.esrequest.returns.booleanresponse.ESDequeueResponse;
import com.norberen.dtools.components.esrequest.returns.booleanresponse.ESEnqueueResponse;
import com.norberen.dtools.components.esrequest.returns.booleanresponse.ESPermResponse;
import com.norberen.dtools.components.esrequest.returns.complexresponse.ESChangeLockResponse;
import com.norberen.dtools.components.esrequest.returns.complexresponse.ESPingResponse;
import com.norberen.dtools.components.filesystem.ConnectionInfo;
import com.norberen.dtools.components.filesystem.resources.DSOrganization;
import com.norberen.dtools.components.filesystem.resources.DatasetInfo;
import com.norberen.dtools.components.filesystem.resources.ResourceInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Class used to parse the information returned from the ES Connection (ESMAC).
 */
public class ESParser
{

    /**
     * Given a Buffered Reader of HTML from the ES Connection, parses it and 
     * places each dataset into an ArrayList of DatasetInfo objects holding only the name and organization of the datasets
     * @param reader - the buffered reader to receive
     * @return - the arrayList of datasets
     * @throws ESConnectionException - thrown if an error occurs parsing/retrieving html
     * @throws IOException  - thrown if an error occurs parsing/retrieving html
     */
    public static ArrayList<ResourceInfo> parseDatasetListHtml(BufferedReader reader) throws ESConnectionException, IOException
    {
        // Instantiate return resource List
        ArrayList<ResourceInfo> datasetList = new ArrayList<>();

        // Parse each line for dataset objects,
        String line;
        String dsn;
        String org;
        DatasetInfo di = null;
        String[] items;

        // Only lines that start with "<dt>" after trimming are read. If none appear, the list is
        // empty.
        while((line = reader.readLine()) != null)
        {
            line = line.trim();

            if(line.startsWith("<dt>"))
            {

                // One entry is added per <dt> line that passes the error check, even if the line
                // has no organization field.
                di = new DatasetInfo();
                // Drops the 4-character "<dt>" and the last 5 characters, expected to be "</dt>".
                // "<dt>A.B,PO</dt>" becomes "A.B,PO". A line shorter than 9 characters makes
                // substring throw.
                line = line.substring(4, line.length() - 5);

                // checkConnectionError returns true or throws. An error line ends the whole parse
                // with ESConnectionException.
                if(!checkConnectionError(line))
                {
                    continue;
                }

                // Comma-separated fields: index 0 is the DSN and index 1 is the organization.
                // Further fields are ignored.
                items = line.split(",");
                // createNewDataObject items into object
                for(int i = 0; i < items.length; i++)
                {
                    items[i] = items[i].trim();

                    switch(i)
                    {
                        case 0:
                            dsn = items[i];
                            di.setDSN(dsn);
                            break;
                        case 1:
                            org = items[i];
                            di.setOrganization(DSOrganization.getOrganization(org));
                            break;
                    }
                }
                // add this dataset information to our results and then continue until no more lines
                datasetList.add(di);
            }

        }

        return datasetList;
    }

    /**
     * Given a Dataset Info object, fills in information about the dataset
     * @param reader the buffered reader to receive
     * @param conInfo the connection info to use
     * @param di the Dataset info to update
     * @throws ESConnectionException - thrown if an error occurs parsing/retrieving html
     * @throws IOException  - thrown if an error occurs parsing/retrieving html
     */
    public static void parseDatasetInfoHtml(BufferedReader reader, ConnectionInfo conInfo, DatasetInfo di) throws ESConnectionException, IOException
    {

        // Parse each line for additional attributes.
        String line;
        String[] info;

        // go line by line supplying all data into object
        while((line = reader.readLine()) != null)
        {
            line = line.trim();

            // Same <dt> framing and error handling as the list parser.
            if(line.startsWith("<dt>"))
            {

                // Cut out any beginning and ending tags
                line = line.substring(4, line.length() - 5);

                if(!checkConnectionError(line))
                {
                    continue;
                }

                // Cut into pieces using equals
                info = line.split("=", 2);
                // Splitting with a limit of 2 keeps any '=' in the value: "FILENAME=a=b" gives key
                // "FILENAME" and value "a=b".
                for(int j = 0; j < info.length; j++)
                {
                    info[j] = info[j].trim();
                }

                // Based on function, place proper information into the Dataset through switch
                switch(info[0])
                {
                    // Keys not listed here are ignored. Only FILENAME tolerates a missing '=' and
                    // then stores null. The other keys read info[1] directly, so a bare key throws
                    // ArrayIndexOutOfBoundsException.
                    case "FILENAME":

                        di.setPhysicalFilename(info.length > 1 ? info[1] : null);
                        break;

                    case "RECFM":

                        di.setRECFM(info[1]);
                        break;

                    case "CODESET":

                        di.setCodeset(info[1]);
                        break;

                    case "CREATED_TIME":

                        di.setCreatedTime(info[1]);
                        break;

                    case "CREATED_DATE":

                        di.setCreatedDate(info[1]);
                        break;

                    case "LRECL_MIN":

                        di.setLRECLMin(info[1]);
                        break;

                    case "LRECL_MAX":

                        di.setLRECLMax(info[1]);
                        break;

                    case "PERMISSION":

                        switch(info[1])
                        {
                            // ALTER maps to UPDATE, since there is no separate alter level. A
                            // PERMISSION value not listed leaves the access level unchanged.
                            case "ALTER":
                            case "UPDATE":

                                di.setAccessLevel(ESDatasetAccessLevel.UPDATE);
                                break;

                            case "READ":

                                di.setAccessLevel(ESDatasetAccessLevel.READ);
                                break;

                            case "NONE":

                                di.setAccessLevel(ESDatasetAccessLevel.NONE);
                                break;
                        }

                        break;
                }
            }
        }
    }

    /**
     * Given a buffered reader, reads from it to determine if a dequeue was successful.
     * @param reader - reader with http from the server
     * @return - response telling whether the lock was dequeued
     * @throws ESConnectionException - error occured in connection
     * @throws IOException - error occured parsing the html.
     */
    public static ESDequeueResponse parseDequeueHtml(BufferedReader reader) throws ESConnectionException, IOException
    {        
        String line;
        // Stays false unless some <dt> line contains "RELEASED" anywhere in it. Once set, it is
        // never cleared.
        boolean dequeued = false;

        while((line = reader.readLine()) != null)
        {
            line = line.trim();
            if(line.startsWith("<dt>"))
            {
                line = line.substring(4, line.length() - 5);

                if(!checkConnectionError(line))
                {
                    continue;
                }

                // IF LOCK RELEASED, then dequeued lock
                if(line.contains("RELEASED"))
                {
                    dequeued = true;
                }

            }
        }
        return new ESDequeueResponse(dequeued);

    }

    /**
     * Assuming a valid newlock request is from the server, it determines if the lock was accquired and returns the necessary info from the 
     * New Lock Response.
     * @param reader - the reader to read from
     * @return the new lock response
     * @throws ESConnectionException - thrown if an error occurs parsing/retrieving html
     * @throws IOException  - thrown if an error occurs parsing/retrieving html
     */
    public static ESEnqueueResponse parseNewLockHtml(BufferedReader reader) throws ESConnectionException, IOException
    {
        // The acquired flag and the request id are found independently. A missing REQID leaves
        // null, and if REQID repeats, the last one wins.
        boolean lockAcquired = false;
        String reqId = null;

        String line;
        String[] items;
        // Go through each line, noting whether the lock was acquired and the request id
        while((line = reader.readLine()) != null)
        {
            line = line.trim();
            if(line.startsWith("<dt>"))
            {
                line = line.substring(4, line.length() - 5);

                if(!checkConnectionError(line))
                {
                    continue;
                }

                // Split into items using the "=" sign
                items = line.split("=");
                // The split has no limit, so "REQID=a=b" keeps only "a" as items[1].
                for(int j = 0; j < items.length; j++)
                {
                    items[j] = items[j].trim();
                }

                // If contains the "LOCK ACQUIRED" header, found the lock, return success and set the ID to the REQID line
                switch(items[0])
                {
                    case "LOCK ACQUIRED":
                        lockAcquired = true;
                        break;
                    case "REQID":
                        reqId = items[1];
                        break;
                }
            }
        }
        return new ESEnqueueResponse(lockAcquired, reqId);
    }

    /**
     * Assuming a valid changelock request is from the server, it determines if the lock was changed and returns the necessary info from the 
     * Changed Lock Response.
     * @param reader - the reader to read from
     * @return the changed lock response
     * @throws ESConnectionException - thrown if an error occurs parsing/retrieving html
     * @throws IOException - thrown if an error occurs parsing/retrieving html
     */
    public static ESChangeLockResponse parseChangedLockHtml(BufferedReader reader) throws ESConnectionException, IOException
    {

        // Stays FAIL when neither status header appears. If several appear, the last one read
        // decides.
        ESChangeLockResponse.ChangeLockResponseValue responseVal = ESChangeLockResponse.ChangeLockResponseValue.FAIL;
        String reqId = null;

        String line;
        String[] items;
        // Go through each line, noting the lock change result and the request id
        while((line = reader.readLine()) != null)
        {
            line = line.trim();
            if(line.startsWith("<dt>"))
            {
                line = line.substring(4, line.length() - 5);

                if(!checkConnectionError(line))
                {
                    continue;
                }

                // Split into items using the "=" sign
                items = line.split("=");
                for(int j = 0; j < items.length; j++)
                {
                    items[j] = items[j].trim();
                }

                // If contains the "LOCK ACQUIRED" header, the lock was changed
                // If contains the "LOCK CHANGE FAILED" header, the lock is retained with the new ID from the REQID line

                switch(items[0])
                {
                    case "LOCK ACQUIRED":
                        responseVal = ESChangeLockResponse.ChangeLockResponseValue.SUCCESS_LOCK_CHANGED;
                        break;
                    case "LOCK CHANGE FAILED":
                        responseVal = ESChangeLockResponse.ChangeLockResponseValue.NO_CHANGE_BUT_RETAIN_LOCK_WITH_NEW_ID;
                        break;
                    case "REQID":
                        reqId = items[1];
                        break;
                }

            }
        }
        return new ESChangeLockResponse(responseVal, reqId);
    }

    /**
     * Parses the server's permission response to resolve the permission level
     * @param reader used to read in the permission data.
     * @return returns whether or not the permission was successful, and if it was, the accessLevel value with it.
     * @throws IOException - thrown if error occurs parsing/retrieving http 
     * @throws ESConnectionException - thrown if error occurs parsing/retrieving html
     */
    public static ESPermResponse parsePermissionHtml(BufferedReader reader) throws ESConnectionException, IOException
    {
        // success becomes true only when a line's key is a known level. Otherwise the response
        // carries false and a null level.
        ESDatasetAccessLevel accessLevel = null;
        boolean success = false;

        String line;
        String[] items;
        // Go through each line looking for a permission value
        while((line = reader.readLine()) != null)
        {
            line = line.trim();
            if(line.startsWith("<dt>"))
            {
                line = line.substring(4, line.length() - 5);

                if(!checkConnectionError(line))
                {
                    continue;
                }

                // Split into items using the "=" sign
                items = line.split("=");
                for(int i = 0; i < items.length; i++)
                {
                    items[i] = items[i].trim();
                }

                // Place the right permission value
                switch(items[0])
                {
                    case "ALTER":
                    case "UPDATE":
                        accessLevel = ESDatasetAccessLevel.UPDATE;
                        success = true;
                        break;
                    case "READ":
                        accessLevel = ESDatasetAccessLevel.READ;
                        success = true;
                        break;
                    case "NONE":
                        accessLevel = ESDatasetAccessLevel.NONE;
                        success = true;
                        break;
                }

            }

        }

        return new ESPermResponse(success, accessLevel);
    }

    /**
     * Searches through the pingserver response and returns the supporting information. Timeout and insufficient access errors are ignored,
     * any other error throws an exception.
     * @param reader the reader that will provide the information
     * @return the information necessary to determine the results
     * @throws IOException - error occurred in retrieving/parsing
     * @throws ESConnectionException - error occurred in retrieving/parsing
     */
    public static ESPingResponse parsePingServerHtml(BufferedReader reader) throws ESConnectionException, IOException
    {
        // With no status line, the result is FAIL_NO_ACCESS, the same as an explicit release.
        // Status, reqId and access level are tracked separately, and the last occurrence of each
        // wins.
        ESPingResponse.PingResponseValue response = ESPingResponse.PingResponseValue.FAIL_NO_ACCESS;
        String reqId = null;
        ESDatasetAccessLevel accessLevel = null;

        String line;
        String[] items;
        // Go through each line, noting the ping result, request id and access level
        while((line = reader.readLine()) != null)
        {
            line = line.trim();

            if(line.startsWith("<dt>"))
            {
                line = line.substring(4, line.length() - 5);

                // The ping variant lets timeout and insufficient-access lines continue into the
                // switch below. Any other connection error aborts.
                if(!checkPingConnectionError(line))
                {
                    continue;
                }

                // Split into items using the "=" sign
                items = line.split("=");
                for(int i = 0; i < items.length; i++)
                {
                    items[i] = items[i].trim();
                }

                // Place the right permission value
                switch(items[0])
                {
                    case "TIMEOUT REFRESHED":
                        response = ESPingResponse.PingResponseValue.SUCCESS_LOCK_REFRESHED;
                        break;
                    case "INSUFFICIENT ACCESS, CHANGING LOCK":
                        response = ESPingResponse.PingResponseValue.FAIL_LOCK_ACCESS_REDUCED;
                        break;
                    case "INSUFFICIENT ACCESS, RELEASING LOCK":
                        response = ESPingResponse.PingResponseValue.FAIL_NO_ACCESS;
                        break;
                    case "REQID":
                        reqId = items[1];
                        break;
                    case "ALTER":
                    case "UPDATE":
                        accessLevel = ESDatasetAccessLevel.UPDATE;
                        break;
                    case "READ":
                        accessLevel = ESDatasetAccessLevel.READ;
                        break;
                    case "NONE":
                        accessLevel = ESDatasetAccessLevel.NONE;
                        break;
                }

            }

        }
        return new ESPingResponse(response, reqId, accessLevel);
    }

    /**
     * Function used to extract any connection messages from the es connection during pingserver calls. <br>
     * Timeout and insufficient access errors are tolerated; any other connection error is treated as critical.
     * @param html - the html string to search
     * @return always true when no critical error is found
     * @throws ESConnectionException - thrown if any connection error occurs other than timeout or insufficient access.
     */
    private static boolean checkPingConnectionError(String html) throws ESConnectionException
    {
        // A null result means the line is not a connection error.
        ESConnectionError error = ESConnectionError.getConnectionError(html);

        if(error != null)
        {
            switch(error)
            {

                case TIMEOUT_ERROR:
                case INSUFFICIENT_ACCESS:
                    return true;
                default:
                    throw new ESConnectionException(error);
            }
        }
        // Returns true or throws, never false.
        return true;

    }

    /**
     * Used to throw exceptions if there are connection errors that result from requests in the <b>DT</b> tokens. If these 
     * errors document a connection error, they throw an Exception. Otherwise it returns true.
     * @param html - the html string to search
     * @return true if there is no error
     * @throws ESConnectionException - thrown if there is a connection error
     */
    private static boolean checkConnectionError(String html) throws ESConnectionException
    {

        // Unlike the ping variant, every recognized connection error is fatal here.
        ESConnectionError error = ESConnectionError.getConnectionError(html);
        if(error != null)
        {
            throw new ESConnectionException(error);
        }

        return true;

    }
}
