/*
 * Parses MFDBFH sql: URIs into a path and key=value properties. It also lists the files in a data
 * store folder by having a WrappedFCD fill a buffer with length-prefixed names, which are then
 * decoded into strings.
 */
package com.norberen.dtools.common.Utils;

import com.norberen.dtools.common.Utils.conversion.ConversionUtil;
import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.fileio.components.WrappedFCD;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utilities for files held in MFDBFH (sql:) data stores.
 *
 */
public class MFDBFHUtil {

	/**
	 * Parsed form of an MFDBFH SQL URI:
	 * sql://dsname/path with optional properties, e.g. ?folder=folder;type=folder
	 * <br>- sql://BNKDEMO
	 * <br>- sql://BNKDEMO/Customer-File
	 * <br>- sql://BNKDEMO/public?folder=DBFH;type=folder
	 *
	 */
	public static class SQLURI {
		URI _uri;
		Map<String, String> _props;
		
		
		public SQLURI(String sqlURI) throws URISyntaxException 
		{
			super();
			_uri = new URI(sqlURI);
			String[] parts = sqlURI.split("\\?");
			if (parts.length > 1) {
				_props = new HashMap<String, String>();
				String[] keyValuePairs = parts[1].split(";");
				for (String keyValuePair : keyValuePairs) {
					String[] keyValueAry = keyValuePair.split("=");
					_props.put(keyValueAry[0], keyValueAry[1]);
				}
			}
		}
		
		public String getBase() {
			// The name comes from the folder property for folder URIs and from the URI path
			// otherwise, and the last segment is returned with one trailing slash ignored: '/a/b/'
			// finds the slash at index 4, steps back to index 2 and returns 'b', the same as
			// '/a/b'.
			String fileString = isFolder() ? _props.get("folder") : _uri.getPath();
			int pos = fileString.lastIndexOf("/");
			if (pos >= 0 && pos == fileString.length() - 1) {
				// Last was a slash
				pos = fileString.substring(0, pos).lastIndexOf("/");
				return fileString.substring(pos + 1, fileString.length() - 1);
			} else {
				return fileString.substring(pos + 1);
			}
		}
		
		public String getType() {
			if (_props != null && _props.containsKey("type")) {
				return _props.get("type");
			}		
			return "";
		}
		
		public boolean isFolder() {
			return getType().equals("folder");
		}
	}
	   
	public static List<String> getFileList(String baseDir, String folder, String filter)
    {
    	WrappedFCD wfcd = new WrappedFCD(new MFFile( baseDir + folder ));
    	String path = baseDir + "?folder=" + folder +";type=folder";

    	byte[] buff = new byte[65536];

      	wfcd.getMfdbfhFileList( path, filter, buff );

        ByteBuffer encodedfile = ByteBuffer.wrap(buff).order(
                ByteOrder.nativeOrder());
        // Each entry is a native int length followed by that many bytes of name;
        // a zero length ends the list
        int len;
        List<String> list = new ArrayList<String>();
        // Besides a zero length, the scan also stops when the 64 KB buffer is exhausted.
        while (encodedfile.hasRemaining()) {
            len = encodedfile.getInt();
            if (len == 0) {
                break;
            }
            byte[] fname = new byte[len];
            encodedfile.get(fname);
            String fileName = ConversionUtil.bytesToString(fname, EncodingName.ANSI);
            list.add(fileName);
        }		
        return list;
	}
	
}
