/*
 * Detects the host operating system once at class load and uses it to choose the runner executable
 * name when locating a product install. Product lookup tries an explicit folder, then the folder
 * or jar holding the task class, then the first COBDIR entry holding the runner, and returns the
 * first match. Helpers also strip a parent path prefix and turn file: URLs into local paths.
 */
package com.norberen.mfunit.ant.internal;

import com.norberen.mfunit.ant.MFURunMFUTask;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MFUnitUtils
//======================
{
	private static boolean windows, mac, unix;
	static
	//============
	{
		try {
			// The mac test comes first because "darwin" contains "win" and would otherwise be
			// taken as Windows; if reading os.name is refused, every flag stays false.
			if ( System.getProperty( "os.name", "generic" )
				   .toLowerCase(Locale.ENGLISH)
					.indexOf( "mac" ) >= 0 ||
				 System.getProperty( "os.name", "generic" )
				   .toLowerCase(Locale.ENGLISH)
					.indexOf( "darwin" ) >= 0 )
				mac = true;
			else if ( System.getProperty( "os.name", "generic" )
					.toLowerCase(Locale.ENGLISH)
					.indexOf( "win" ) >= 0 )
				windows = true;
			else
			{
				String os[] = {"Linux", "SunOS", "MPE/iX", "HP-UX", "AIX", "OSF1"};
				for (String s : os)
					if (System.getProperty( "os.name", "generic" )
							.toLowerCase(Locale.ENGLISH)
							.indexOf(s.toLowerCase(Locale.ENGLISH)) >= 0)
						unix = true;
				// Any system matching neither mac nor win is treated as unix.
				unix = true;
				windows = false;
			}
		} catch ( SecurityException ex ) { }		
	}
	
	/**
	 * Initialised after the static block above, so the lookup already sees the OS flags when
	 * choosing the runner name.
	 */
	private static final String locationOnPath = getProductFromCOBDIR();
	
	public static boolean isWindows()
	{
		return windows;
	}

	static boolean isMac()
	{
		return mac;
	}

	static boolean isUnix()
	{
		return unix;
	}
	
	/**
	 * Removes parent as a textual prefix of child, plus one following separator: child "/w/out",
	 * parent "/w" gives "out". A child without that prefix comes back unchanged, and "/work" minus
	 * "/w" gives "ork".
	 */
	public static String subtractPathString( String child, String parent )
	//------------------------------------------------------------------
	{
		int len = parent.length();
		if (child.startsWith(parent))
		{
			String l = child.substring(len);
		    if (l.startsWith(File.separator))
		    	l = child.substring(1 + len);
		    return l;
		}
		return child; // error condition
	}
	
	/**
	 * Finds where the class file was loaded from: "jar:file:/a/b.jar!/x/Y.class" is cut to
	 * "file:/a/b.jar", and "file:/a/classes/x/Y.class" to the "file:/a/classes/" root, both turned
	 * into a File; other URL kinds give null.
	 */
	static File findJar( Class clazz )
	//---------------------------------
	{
		if (clazz == null)
			return null;
		
		String className = clazz.getName().replace('.', '/') + ".class";
		ClassLoader cldr = clazz.getClassLoader();
		URL url = cldr.getResource(className);
		if ( null == url )
			return null;
		
		String surl = url.toString();
		if ( surl.startsWith( "jar:file:" ) )
		{
			surl = surl.substring( 4, surl.indexOf("!") );
			return new File(fromURI(surl));
		}
		else if ( surl.startsWith( "file:" ) )
		{
			surl = surl.substring( 0, surl.indexOf( className ) );
			return new File(fromURI(surl));
		}
		return null;
	}
	
	public static MFUProductLocation locateProduct(String mfuProduct)
	//-------------------------------
	{
		List<File> searchList = new ArrayList<File>();
		//-------------------------------------------------------------------
		// The given product folder
		//--------------------
		
		if (mfuProduct != null)
			searchList.add(new File(mfuProduct));
		
		//-------------------------------------------------------------------
		// The folder that contains this class
		//------------------------------------
		searchList.add(findJar( MFURunMFUTask.class ));
	
		//--------------------------------------------
		// Product location found through COBDIR
		//---------------------------
		if (locationOnPath != null)
			searchList.add(new File(locationOnPath));
	
		MFUProductLocation ret = new MFUProductLocation();
		String mfurun = "mfurun.exe"; 
		if (MFUnitUtils.isUnix())
			mfurun = "cobmfurun";
		
		for (File f : searchList)
		{
			if (f == null)
				continue;
			
			if ( f.isDirectory() )
			{
				File mf = new File(f, "bin");
				if ( mf.isDirectory() )
				{
					// A directory matches only if bin holds the runner; on Windows Bin64 is set to
					// bin64 without checking that it exists.
					File l = new File(mf, mfurun);
					if (l.exists())
					{
						ret.Base = f.toString();
						ret.Bin32 = mf.toString();
						if (MFUnitUtils.isUnix())
							ret.Bin64 = ret.Bin32;
						else
							ret.Bin64 = new File(f, "bin64").toString();
						return ret;
					}
				}
			}
			
			// If the entry is a jar file then look for the runner in its folder.
			if (f.toString().endsWith(".jar"))
			{
				String l = f.getParentFile().toString();
				String p = (MFUnitUtils.isUnix() ? "cobmfurun" : "mfurun.exe");
				File mf = new File(l, p);
				if ( mf.exists() )
				{
					int len = l.length();
					// Checking for suffix "/bin"
					boolean depth1 = l.endsWith(File.separator + "bin");
					if (depth1)
					{
						ret.Bin32 = l;
						if (MFUnitUtils.isUnix())
							ret.Bin64 = ret.Bin32;
						else
							ret.Bin64 = l + "64";
						ret.Base = l.substring(0, len - 3);
					}
					return ret;
				}
			}
		}
		// Nothing found gives an object whose fields are all null, not a null result.
		return ret;
	}
	
	/**
	 * Returns the first COBDIR entry whose bin folder holds the runner; an unset COBDIR makes
	 * split throw, which is caught, so the result is null.
	 */
	private static String getProductFromCOBDIR()
	//------------------
	{
		try {			
			String mpath = MFUnitUtils.isUnix() ? "cobmfurun" : "mfurun.exe";
			String cobdir = System.getenv("COBDIR");
			String[] folders = cobdir.split(File.pathSeparator);
			for( String f : folders )
			{
				File m = new File(f, "bin");
				File n = new File(m, mpath);
				if (n != null && n.exists())
					return f;
			}
		} catch (Exception ex)
		{
			// COBDIR is unset or set to a non-valid value
		}
		return null;
	}		
	
	private static String fromURI(String name)
	//-----------------------------------------
	{
		URL url = null;
		try
		{
			url = new URL(name);
		}
		catch (MalformedURLException mue)
		{
			url = null;
		}
		if (null == url || !("file".equals(url.getProtocol())))
		    throw new IllegalArgumentException("Can only handle valid file: URIs");

		StringBuffer buf = new StringBuffer(url.getHost());
		if (buf.length() > 0)
		    buf.insert(0, File.separatorChar).insert(0, File.separatorChar);

		String file = url.getFile();
		int queryPos = file.indexOf('?');
		buf.append((queryPos < 0) ? file : file.substring(0, queryPos));	  
		String path = buf.toString().replace('/', File.separatorChar);
		
		// Windows? Remove the separator in front of the drive letter.
		if (File.pathSeparatorChar == ';' && path.startsWith("\\") && path.length() > 2 && Character.isLetter(path.charAt(1)) && path.lastIndexOf(':') > -1)
		    path = path.substring(1);
		  
		buf = new StringBuffer();
		CharacterIterator iter = new StringCharacterIterator(path);
		// Decodes each %XX escape into one character, so "%20" becomes a space; a % too close to
		// the end is dropped along with what follows it.
		for (char ch = iter.first(); ch != CharacterIterator.DONE; ch = iter.next()) {
			if (ch == '%') {
				char c1 = iter.next();
				if (c1 != CharacterIterator.DONE) {
					int d1 = Character.digit(c1, 16);
					char c2 = iter.next();
					if (c2 != CharacterIterator.DONE) {
						buf.append((char)((d1 << 4) + Character.digit(c2, 16)));
					}
				}
			} else {
				buf.append(ch);
			}
		}
		return buf.toString();
	}	  
	
	/**
	 * Prints the COBDIR and full product lookups for a manual check on the current machine.
	 */
	public static void main( String[] args )
	//--------------------------------------
	{
		System.out.println(locationOnPath);
		System.out.println( locateProduct(null) );
		System.out.println("Product from path = " + getProductFromCOBDIR());
	}	
}
