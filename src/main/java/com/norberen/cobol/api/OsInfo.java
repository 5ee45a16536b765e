/*
 * Fills a caller-owned OS information block and returns the host name. The block starts with a
 * 2-byte length: its first 13 bytes are always written, and later parts are written only if that
 * incoming length is large enough. The length of the part actually filled is then stored back at
 * offset 0. The OS name, version numbers and a map from ISO3 country code to country id are all
 * set up once in the static initializer. The host-name call first checks that some non-loopback
 * interface is up, and reports each failure as a separate return code.
 */
package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.APIEvents;
import com.norberen.cobol.runtime.core.CTFTraceLevel;
import com.norberen.cobol.runtime.core.CodePage;
import com.norberen.cobol.runtime.core.IRuntimePlatform;
import com.norberen.cobol.runtime.core.RTSTraceBinaryData;
import com.norberen.cobol.runtime.core.RTSTraceFlags;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.RuntimePlatform;
import com.norberen.cobol.runtime.core.RuntimePlatformTuneables;
import com.norberen.cobol.runtime.core.RuntimeTracing;

import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Provide basic information about the current operating system.
 */
@Callable
public class OsInfo extends SystemProgram
{
    /**
     * Source of the os.name and os.version properties and of the DISPLAY environment variable.
     */
    private static final IRuntimePlatform platform = RuntimePlatform.getPlatform();

    /**
     * Only UNIX (128) and NT (131) are written, chosen by whether the OS name starts with
     * "Windows"; a null name gives 0.
     */
    private static final int OSINFO_TYPE_UNIX = 128;
    private static final int OSINFO_TYPE_XENIX = 129;
    private static final int OSINFO_TYPE_OS2 = 130;
    private static final int OSINFO_TYPE_NT = 131;
    private static final int OSINFO_TYPE_MACOS = 140;

    private static final int OSINFO_DBCS_NONE = 0;
    private static final int OSINFO_DBCS_SUPPORTED = 3;

    private static final int OSINFO_CHARCODE_ASCII = 0;
    private static final int OSINFO_CHARCODE_SJ = 1;
    private static final int OSINFO_CHARCODE_EUC_JPN = 2;
    private static final int OSINFO_CHARCODE_BIG5 = 3;
    private static final int OSINFO_CHARCODE_5550 = 4;
    private static final int OSINFO_CHARCODE_GB_CODE = 5;
    private static final int OSINFO_CHARCODE_KS_CODE = 6;
    private static final int OSINFO_CHARCODE_PC_CODE = 7;
    private static final int OSINFO_CHARCODE_EUC_TAIWAN = 8;
    private static final int OSINFO_CHARCODE_EUC_OTHER = 9;

    /**
     * Each flag is a distinct bit, so adding them gives the same result as OR-ing them; a threaded
     * 64-bit run unit gives 0x40 + 0x01 + 0x04 = 0x45.
     */
    private static final int OSINFO_RTSCAP_NONE = 0x0000;
    private static final int OSINFO_RTSCAP_THREADED = 0x0001;
    private static final int OSINFO_RTSCAP_MAINFRAME = 0x0002;
    private static final int OSINFO_RTSCAP_64_BIT = 0x0004;
    private static final int OSINFO_RTSCAP_APPSRV = 0x0008;
    private static final int OSINFO_RTSCAP_SERVERMODE = 0x0010;
    private static final int OSINFO_RTSCAP_DNET = 0x0020;
    private static final int OSINFO_RTSCAP_JVM = 0x0040;
    private static final int OSINFO_RTSCAP_DOCKER = 0x0080;
    private static final int OSINFO_RTSCAP_COMMUNITY = 0x0400;

    private static final int OSINFO_RTSCAP_SUBPLATFORM_MS_SQL_SERVER = 0x01000000;
    private static final int OSINFO_RTSCAP_SUBPLATFORM_AZURE = 0x02000000;
    private static final int OSINFO_RTSCAP_SUBPLATFORM_JVM_EJB = 0x04000000;

    /**
     * Written into the product revision, service pack and fixpack fields.
     */
    private static final int OSINFO_NOT_APPLICABLE = 0;

    /* structure fields offsets */
    private static final int offset_osi_length = 0;  /* 2 bytes */
    /**
     * The version field runs from offset 3 to 6: byte 3 is 1, byte 4 is 128, byte 5 is the minor
     * version and byte 6 the major version.
     */
    private static final int offset_osi_os_type = 2;
    private static final int offset_osi_os_version = 3;
    private static final int offset_osi_dbcs_support = 7;
    private static final int offset_osi_char_coding = 8;
    private static final int offset_osi_country_id = 9;  /* 2 bytes */
    private static final int offset_osi_code_page = 11;  /* 2 bytes */
    private static final int offset_osi_process_type = 13;
    private static final int offset_osi_rts_capabilities = 14; /* 4 bytes */
    private static final int offset_osi_product = 18; /* 2 bytes */
    private static final int offset_osi_product_version = 20;
    private static final int offset_osi_product_revision = 22;
    private static final int offset_osi_product_sp = 24;
    private static final int offset_osi_product_fixpack = 26;

    private static final String osName;
    /**
     * Parsed from os.version; stays 0 when that part is missing or not a plain integer.
     */
    public static final int majorVersion;
    public static final int minorVersion;

    /**
     * Locale-to-id table, used only to fill CountryMappings; only the country part of each Locale
     * matters for the lookup.
     */
    private static final CountryInfo[] Countries =
        {
            new CountryInfo(Locale.US,            1), // USA
            new CountryInfo(Locale.CANADA,        1), // Canada
            new CountryInfo(new Locale("nl","NL"),31),  // Netherlands
            new CountryInfo(Locale.FRANCE,       33), // France
            new CountryInfo(new Locale("es","ES"),34),  // Spain
            new CountryInfo(Locale.ITALY,        39), // Italy
            new CountryInfo(new Locale("de", "AT"),43), // Austria
            new CountryInfo(Locale.UK,           44), // United Kingdom
            new CountryInfo(new Locale("da", "DK"),45), // Denmark
            new CountryInfo(new Locale("sv", "SE"),46), // Sweden
            new CountryInfo(new Locale("no", "NO"),47), // Norway
            new CountryInfo(Locale.GERMANY,      49), // Germany
            new CountryInfo(new Locale("th","TH"),66),  // Thailand
            new CountryInfo(Locale.JAPAN,        81), // Japan
            new CountryInfo(Locale.KOREA,        82), // Korea
            new CountryInfo(Locale.CHINA,        86), // PR of China
            new CountryInfo(new Locale("pt","PT"),351), // Portugal
            new CountryInfo(new Locale("fi","FI"),358), // Finland
            new CountryInfo(Locale.TAIWAN,       886), // Taiwan
        };

    /**
     * Keyed by three-letter ISO country code, so the language is ignored: any locale whose country
     * is Germany maps to 49.
     */
    private static final Hashtable<String, Integer> CountryMappings = new Hashtable<String, Integer>();

    static class CountryInfo
    {
        public Locale countryname;
        public int country_id;

        public CountryInfo(Locale cn, int cid)
        {
            countryname = cn;
            country_id = cid;
        }
    }

    static
    {
        // Built before first use; Locale.US and Locale.CANADA give distinct keys, USA and CAN,
        // even though both map to 1.
        for(int i = 0; i < Countries.length; ++i)
            CountryMappings.put(Countries[i].countryname.getISO3Country(), Countries[i].country_id);

        osName = platform.getProperty("os.name");
        // Splits on dots, so "10.15.7" gives major 10 and minor 15, while "5.15.0-91-generic"
        // gives 5 and 15.
        String[] versionParts = platform.getProperty("os.version").split("\\.");
        int tmpMajorVersion = 0;
        try
        {
            // An empty string or a part such as "3a" throws NumberFormatException, which is caught
            // so the value stays 0.
            tmpMajorVersion = Integer.valueOf(versionParts.length >= 1 ? versionParts[0] : "0");
        }
        catch (NumberFormatException n) {}
        majorVersion = tmpMajorVersion;
        int tmpMinorVersion = 0;
        try
        {
            // A version with no dot, such as "6", leaves the minor version 0.
            tmpMinorVersion = Integer.valueOf(versionParts.length >= 2 ? versionParts[1] : "0");
        }
        catch (NumberFormatException n) {}
        minorVersion = tmpMinorVersion;
    }

    /*
     * Gets information about the current operating system.
     * CBL_GET_OS_INFO
     */
    @Callable
    public int CBL_GET_OS_INFO(Reference OSInfo)
    {
        RunUnit runUnit = RunUnit.getCurrentRunUnit(this);
        RuntimeTracing rtsTrace = runUnit.rtsTrace();
        int traceFlags = rtsTrace.flags();
        // API tracing runs only when the API flag is set and the configured level is at or below
        // Info.
        boolean API = RTSTraceFlags.API.isSetOn(traceFlags) && CTFTraceLevel.Info.value() >= rtsTrace.level.value();
        int returnCode = 0;

        // The caller's declared length is read before offset 0 is overwritten; it decides which
        // optional parts are filled and how many bytes the trace dumps.
        int size = OSInfo.get2CompX(offset_osi_length);
        if(API) rtsTrace.apiEntry(APIEvents.CBL_GET_OS_INFO);

        // check current Operating system
        if (osName == null)
        {
            // Without an OS name, type 0 is stored, which then counts as non-Windows in the
            // process-type test.
            OSInfo.putByte(offset_osi_os_type, (byte)0);
        }
        else if (osName.startsWith("Windows"))
        {
            OSInfo.putByte(offset_osi_os_type, (byte)OSINFO_TYPE_NT);
        }
        else
        {
            OSInfo.putByte(offset_osi_os_type, (byte)OSINFO_TYPE_UNIX);
        }

        // fixed leading bytes of the version field
        OSInfo.putByte(offset_osi_os_version, (byte)1);
        OSInfo.putByte(4, (byte)128);

        // minor version value 
        OSInfo.putByte(5, (byte)minorVersion);

        // major version value 
        OSInfo.putByte(6, (byte)majorVersion);

        // Writes 1 or 0 directly, based on the current code page's charset.
        OSInfo.putByte(offset_osi_dbcs_support, (byte)(CodePage.isDbcsCharset() ? 1 : 0));
        OSInfo.putByte(offset_osi_char_coding,  (byte)CodePage.getCharCoding());
        // Uses the JVM default locale; a country missing from the table gives 0.
        OSInfo.put2CompX(offset_osi_country_id, (short)getCountryID(Locale.getDefault()));
        OSInfo.put2CompX(offset_osi_code_page,  0); // 0 unknown code page

        // Offset 13 and later are written only when the length is at least 14; otherwise the
        // returned length is 13.
        if (size > offset_osi_process_type)
        {
            // Any exception from the headless check leaves isHeadless false.
            boolean isHeadless = false;
            try
            {
                isHeadless = GraphicsEnvironment.isHeadless();
            }
            catch (HeadlessException h) {}
            catch (Exception e) {}
            // Reads back the type byte just written, so the Windows test matches the one used
            // above.
            if ((OSInfo.getByte(offset_osi_os_type) & 0xff) == OSINFO_TYPE_NT)
            {
                // Windows: 5 when headless, 3 otherwise.
                OSInfo.putByte(offset_osi_process_type, (byte)(isHeadless ? 5 : 3));
            }
            else
            {
                // Elsewhere, a non-empty DISPLAY gives 3 even when headless; with no DISPLAY the
                // value is 5 if headless, else 0.
                String display = platform.getEnv("DISPLAY");
                if (display != null && display.length() != 0)
                {
                    OSInfo.putByte(offset_osi_process_type, (byte)3);
                }
                else
                {
                    OSInfo.putByte(offset_osi_process_type, (byte)(isHeadless ? 5 : 0));
                }
            }
            // The 4-byte capability field at offset 14 is written only when the caller's length
            // is at least 18.
            if (size >= offset_osi_rts_capabilities + 4)
            {
                // The JVM bit is always set, and the other bits are added only when their run-unit
                // or tuneable check holds.
                int rtsCapabilities = OSINFO_RTSCAP_JVM;
                if (runUnit.isThreaded())
                {
                    rtsCapabilities += OSINFO_RTSCAP_THREADED;
                }
                if (runUnit.is64bit())
                {
                    rtsCapabilities += OSINFO_RTSCAP_64_BIT;
                }
                if (RuntimePlatformTuneables.getEjbSupport())
                    rtsCapabilities += OSINFO_RTSCAP_SUBPLATFORM_JVM_EJB;
                if (runUnit.isCommunityEdition())
                    rtsCapabilities += OSINFO_RTSCAP_COMMUNITY;
                OSInfo.put4CompX(offset_osi_rts_capabilities, rtsCapabilities);

                // Capabilities written, so the filled length is 18; a length of 14 to 17 reports
                // 14 instead.
                OSInfo.put2CompX(0, 18);
            }
            else
            {
                OSInfo.put2CompX(0, 14);
            }
        }
        else
            OSInfo.put2CompX(0, 13);

        // A length of 28 or more also passes the test for 18, so the capabilities are filled too,
        // and offset 0 ends up as 28.
        if (size >= 28)
        // Add product information.
        {
            OSInfo.put2CompX(offset_osi_product, 5);
            OSInfo.put2CompX(offset_osi_product_version, 9);
            OSInfo.put2CompX(offset_osi_product_revision, OSINFO_NOT_APPLICABLE);
            OSInfo.put2CompX(offset_osi_product_sp, OSINFO_NOT_APPLICABLE);
            OSInfo.put2CompX(offset_osi_product_fixpack, OSINFO_NOT_APPLICABLE);
            OSInfo.put2CompX(0, 28);
        }
        // The trace dumps as many bytes as the caller's original length, not the length written
        // back.
        if (API) rtsTrace.apiExit(APIEvents.CBL_GET_OS_INFO, returnCode, new RTSTraceBinaryData(OSInfo, size));
        return returnCode;
    }

    /**
     * Maps a locale's country to its id, or 0 when the locale is null, the country has no ISO3
     * code, or the country is not in the table.
     */
    private static int getCountryID(Locale locale)
    {        
        if(locale == null)
            return 0;
        try
        {
            // For an unmapped country, get returns null and unboxing it throws the
            // NullPointerException caught below.
            return CountryMappings.get(locale.getISO3Country());
        }
        catch(NullPointerException e) 
        {
            return 0;
        }
        catch(MissingResourceException e) 
        {
            return 0;
        }
    }

    /**
     * Returns true at the first interface that is up and not loopback, and false when none
     * qualifies or listing the interfaces fails.
     */
    private static boolean IsNetworkAvailable()
    {
        try
        {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
            {
                // Ignore network interface if loopback or not up
                if (! ni.isUp() || ni.isLoopback())
                    continue;
                
                return true;
            }
        }
        catch (SocketException e)
        {
            return false;
        }
        
        return false;
    }

    /*
     * Program API to get a host name
     * CBL_GET_HOSTNAME
     */
    @Callable
    public int CBL_GET_HOSTNAME(Reference pvBuffer_Mod, int cBufferSize)
    {
        RunUnit currentRunUnit = RunUnit.getCurrentRunUnit(this);

        int returnCode = 0;
        String hostname = null;

        // Return codes: 1 for a null buffer, 3 for no network, 5 when the host-name lookup throws,
        // 2 when the name does not fit, and 0 on success.
        if (pvBuffer_Mod.isNull())
            returnCode = 1;

        else
            // Checking Network Availability
            if(!IsNetworkAvailable()) 
                returnCode = 3;

            else
            {
                // Checking Host Name
                try 
                {
                    hostname = InetAddress.getLocalHost().getHostName();
                }
                catch (Exception e) 
                {
                    returnCode = 5;
                }

                // Finishing Call
                if(returnCode == 0 && hostname.length() < cBufferSize)
                {
                    int n = pvBuffer_Mod.putString(hostname, currentRunUnit);
                    // The byte after the copied text is set to a space, at the offset returned by
                    // putString.
                    pvBuffer_Mod.putByte(n, (byte)' ');
                }
                else if (returnCode == 0)
                    returnCode = 2; // Result too large
            }
        return returnCode;
    }
}
