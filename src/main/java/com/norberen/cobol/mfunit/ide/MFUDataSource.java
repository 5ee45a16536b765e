package com.norberen.cobol.mfunit.ide;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.OptionalChar;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.mfunit.framework.extensions.StringExtensions;
import com.norberen.cobol.program.Control;

/**
 * Provides utility functions on DataSources.
 */
@Settings(value1 = 49155, value2 = 5124, value3 = 0)
@Charset("ASCII")
public final class MFUDataSource {
	/**
	 * Prefixes are stored without the trailing colon that IsValid tests for.
	 */
	private static String[] validDSNPrefixes;

	static {
		Control.init(MFUDataSource.class);
		validDSNPrefixes = new String[] { "csv", "dsv" };

	}

	/**
	 * Examines a DataSourceName and determines its type
	 * 
	 * @param dataHolder the value of the data source. Can be a filename or string to parse
	 * @return a MFUDataSourceType representing the type of data the data holder contains.
	 */	
	public static MFUDataSourceType IsValid(String dataHolder) {
		MFUDataSourceType rv = null;

		rv = MFUDataSourceType.UnknownDataSource;

		// Each check can only set CSV, so their order does not matter; a "dsv:" prefix is also
		// reported as CSV.
		if (StringExtensions.StartsWith(dataHolder, "csv:")) {
			rv = MFUDataSourceType.CSV;
		}
		if (StringExtensions.StartsWith(dataHolder, "dsv:")) {
			rv = MFUDataSourceType.CSV;
		}
		if (StringExtensions.EndsWith(dataHolder, ".csv")) {
			rv = MFUDataSourceType.CSV;
		}

		return rv;
	}

	/**
	 * Retrieve the CSV header from the specified data holder
	 * 
	 * @param dataHolder the value of the data source
	 * @param csvSep the separator character of the CSV data
	 * @return the CSV header, or null if the data holder is not CSV data
	 */
	public static MFUCSVHeader GetCSVHeader(String dataHolder, @OptionalChar(',') char csvSep) {
		MFUCSVHeader rv = null;

		// Every recognised type is currently CSV, so a header is built for any valid holder and
		// null is returned otherwise.
		if (IsValid(dataHolder) != MFUDataSourceType.UnknownDataSource) {
			if (IsValid(dataHolder) == MFUDataSourceType.CSV) {
				rv = new MFUCSVHeader(dataHolder, csvSep);
			}
		}

		return rv;
	}

	@GetProperty("ValidDSNPrefixes")
	public static String[] getValidDSNPrefixes() {
		return validDSNPrefixes;
	}
}
