package com.norberen.cobol.runtime.platform;

import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.runtime.core.Device;
import com.norberen.cobol.runtime.core.FileUtils;
import com.norberen.cobol.runtime.core.IDirectoryScan;
import com.norberen.cobol.runtime.core.IRuntimePlatform;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.Stream;
import com.norberen.cobol.runtime.core.bytestream.UnixStrictLockableFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.NonReadableChannelException;
import java.nio.channels.NonWritableChannelException;
import java.nio.channels.OverlappingFileLockException;

/**
 * Base platform implementation for all OS'es 
 *
 */
public abstract class BasePlatform implements IRuntimePlatform 
{
    /**
     * Gets the characters used to separate individual directories in a path
     * 
     * @return File Separators supported by this platform
     */
    abstract public char[] getDirectorySeparators();
    
    /**
     * @return Path Separators supported by this platform
     */
	public char[] getPathSeparators()
	{
		// The JVM path separator, such as ':' on Unix and ';' on Windows, as a one-element array.
		return new char[] { File.pathSeparatorChar };
	}
	
    /**
     * Moves a file.
     * 
     * @param run The current RunUnit.
     * @param oldname The pathname of the file to be moved.
     * @param newname The new pathname for the file.
     * 
     * @throws COBOLRuntimeException 13 - The file "oldname" to move does not exist.
     *                               36 - A file with the filename "newname" already exists.
     *                               65 - The file could not be renamed.
     */
    public void fileMove(RunUnit run, String oldname, String newname) 
    {
        File destination = new File(newname);
        File source = new File(oldname);
        // Checks run in this order, so a missing source reports 13 even when the destination also
        // exists.
        if (!source.exists()) 
        {
            throw new COBOLRuntimeException(run, 13);
        }
        if (destination.exists()) 
        {
            throw new COBOLRuntimeException(run, 36);
        }
        // A false result from renameTo gives 65; the cause of the failure is not available.
        if(!(Boolean)source.renameTo(destination)) 
        {
            throw new COBOLRuntimeException(run, 65);
        }
    }

    
    /**
     * Check if file exists
     * 
     * @param filename The pathname of the file to be checked.
     * 
     * @return True if file exists
     */
    public boolean fileExists(String filename) 
    {
        File dest = new File(filename);
        return dest.exists();
    }

    /**
     * Deletes a file.
     * 
     * @param run The current RunUnit.
     * @param name The pathname of the file to be deleted.
     * 
     * @throws COBOLRuntimeException 37 - Permission to delete the file "name" denied.
     *                               29 - The file "name" is open.
     *                               35 - Access refused by the security manager.
     */
    public void fileDelete(RunUnit run, String name) 
    {
        File theFile = new File(name);
        // An existing read-only file is refused with 37 before any delete is attempted.
        if((theFile.exists()) && !(theFile.canWrite())) 
        {
            throw new COBOLRuntimeException(run, 37);
        }
        try 
        {
            if(!((Boolean)theFile.delete())) 
            {
                // report a "locked" file separately
                if (theFile.exists() && isFileOpen(name))
                    throw new COBOLRuntimeException(run, 29);
                else
                    throw new COBOLRuntimeException(run, 37);
            }
        } 
        catch (SecurityException e) 
        {
            throw new COBOLRuntimeException(run, 35);
        }
    }

    /**
     * Checks if file is open using file locks.
     * @param name The pathname of the file to be checked.
     * @return True if the locking region of the file is held, false otherwise
     *  
     */
    public boolean isFileOpen(String name)
    {
        RandomAccessFile raf;
        try {
            // Opening in "rw" mode requires write access here; FileNotFoundException maps to 13.
            raf = new RandomAccessFile(name, "rw");
        } catch (FileNotFoundException e) {
            throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(),
                                            13, e);
        }
        FileChannel ch = raf.getChannel();

        boolean isOpened = false;
        try {
            try {
                // Takes an exclusive, non-blocking lock on 4 bytes at lockingControlBlock. A null
                // result means another process holds an overlapping lock;
                // OverlappingFileLockException means this JVM already holds one. Either way the
                // file counts as open.
                FileLock lk = ch.tryLock(BasePlatform.lockingControlBlock, 4, false);
                if (lk == null)
                    isOpened = true;
            } catch (OverlappingFileLockException e) {
                isOpened = true;
            } finally {
                // Closing releases any lock acquired above, so the check never leaves the region
                // locked. An IOException from the lock attempt or the closes maps to 200.
                raf.close();
                ch.close();
            }
        } catch (IOException e) {
            throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(),
                                            200, e);
        }
        return isOpened;
    }

    /**
     * Copies a file.
     * 
     * @param run The current RunUnit.
     * @param sourceFileName The pathname of the file to be copied.
     * @param destFileName The pathname of the new copy of the file.
     * @param doOverwrite True if an existing target may be overwritten.
     * 
     * @throws COBOLRuntimeException 13 - The file "source" does not exist.
     *                               65 - Target exists and overwrite was false, or permission to copy the file denied.
     *                               37 - Permission denied.
     *                               200 - I/O error.
     */
    public void fileCopy(RunUnit run, String sourceFileName, String destFileName, boolean doOverwrite) 
    {
        File source = new File(sourceFileName);
        File destination = new File(destFileName);
        
        if (!(source.exists())) 
        {
            throw new COBOLRuntimeException(run, 13);
        }

        // With overwrite off, an existing destination fails with 65 before anything is opened.
        if (!(doOverwrite) && (destination.exists())) 
        {
            throw new COBOLRuntimeException(run, 65);
        }
        try 
        {   
            //obtaining streams for the file channels
            FileInputStream fis = null;
            FileChannel sourceChannel = null;
            FileOutputStream fos = null;
            FileChannel destinationChannel =null;
            try
            {
                fis = new FileInputStream(source);
                sourceChannel = fis.getChannel();

                // Checked before the destination is opened, because FileOutputStream truncates on
                // open and copying a file onto itself would empty it first.
                if(FileUtils.canonicalFileComparison(run, source, destination))
                	throw new COBOLRuntimeException(run, 65);
                try
                {
	                fos = new FileOutputStream(destination);
	                destinationChannel = fos.getChannel();

	                //clearing the destination buffer
	                destinationChannel.truncate(0);
                }
                catch(FileNotFoundException accessDenied)
                {
                    throw new COBOLRuntimeException(run, 37);
                }
                catch(Exception accessDenied)
                {
                    throw new COBOLRuntimeException(run, 65);
                }
                
                //doing the copying from scr to dest
                final int chunkSize = 67076096; // maximum number of bytes per transfer call
                // Size is read once, so bytes appended to the source during the copy are not
                // copied.
                final long size = sourceChannel.size();
                // transferTo may move fewer bytes than asked, so the position advances by the
                // count actually moved. A 150,000,000 byte file needs at least three calls: two of
                // 67,076,096 and one of 15,847,808.
                for (long position = 0; position < size; position += sourceChannel.transferTo(position, chunkSize, destinationChannel))
                {
                }
            }
            catch(FileNotFoundException dirNotFound)
            {
                throw new COBOLRuntimeException(run, 13);
            }
            catch(NonReadableChannelException noAccess)
            {
                throw new COBOLRuntimeException(run, 37);
            }
            catch(NonWritableChannelException noAccess)
            {
                throw new COBOLRuntimeException(run, 65);
            }
            finally
            {
                // Every stream and channel is closed even after an error. An IOException while
                // closing becomes 200.
                if(fis!=null)
                {
                    fis.close();
                    fis = null;
                }
                if(sourceChannel!=null)
                {
                    sourceChannel.close();
                    sourceChannel = null;
                }
                if(fos!=null)
                {
                    fos.close();
                    fos = null;
                }
                if(destinationChannel!=null)
                {
                    destinationChannel.close();
                    destinationChannel = null;
                }
            }
        } 
        catch(IOException e) 
        {
            throw new COBOLRuntimeException(run, 200);
        }
    }
	
	/**
	 * Checks if Directory exists
	 * 
	 *
	 * @param dirName The full path name of the directory to check if it exist.
	 * 
	 * @return True if Dir exists
	 */
	public boolean directoryExists(String dirName) 
	{
		File dir = new File(dirName);
		return (dir.exists() && dir.isDirectory());
	}
	
	/**
	 * Creates a directory.
	 * 
	 * @param dirName The pathname of the directory to create.
	 * 
	 * @return True if directory created 
	 *         False if directory not created 
	 */
	public boolean createDirectory(String dirName) 
	{
		File newDir = new File(dirName);
		// mkdirs also creates missing parent directories and returns false if the directory
		// already exists.
		return newDir.mkdirs();
	}	
	
    
    /**
     * Returns the current directory for the current drive on this platform.
     * 
     * @return The path of the current directory. May return <code>null</code>.
     */
    protected String getCurrentDirectory()
    {
        try
        {
            // user.dir is the JVM's working directory at startup. Null is returned when a security
            // manager denies the read.
            return System.getProperty("user.dir");
        }
        catch(SecurityException e)
        {
            return null;
        }
    }

    /**
     * Gets the current drive information from the current directory for the current drive on this platform.
     * @param includeDriveLetter True if the current drive should be included in the original path.
     *  
     * @return The path of the current directory. The current drive can be included based on the 
     *          parameter "includeDriveLetter".  
     */
    abstract public String getCurrentDirectory(boolean includeDriveLetter);
    
    /**
     * Returns a new DirectoryScan instance. 
     * 
     * @param workingDir Working directory of the current process.
     * @param searchPattern The search string to match against the names of the directories. This parameter can contain a combination of valid literal path and wildcard (* and ?) characters.
     * @param searchOption SearchOption value can be specified to include only the current directory or to include all subdirectories in a search operation.
     * @see DirectoryScan
     */
	public IDirectoryScan getDirectoryScan(String workingDir, String searchPattern, int searchOption,boolean isDirectoryMode, RunUnit run)
	{
		return new DirectoryScan(workingDir, searchPattern, searchOption, isDirectoryMode, run);
	}
	
	/**
	 * Checks for a valid device name 
	 *
	 *
	 * @param deviceName Device name which is being validated
	 * 
	 * @return True if the device name is valid 
	 */
	public boolean isValidDevice(String deviceName)
	{
		// openDevice uses the same lookup, so it returns null for any name this rejects.
		return Device.findDevice(deviceName) != null;
	}
	
	/**
	 * Open a given string for Devices
	 * 
	 * @return The device associated with the deviceName
	 */
	public Device openDevice(String deviceName)
	{
		return Device.findDevice(deviceName);
	}	
	
	    /**
     * To open a file as a byte-writer stream
     * 
     * @param run Currently executing run unit
     * @param fileName Name of the file to open
     * @param mode Open mode
     * @param sharingRights File share rights 
     * @param retryLocks True if the open should be retried with an exclusive open if the file is already locked 
     * @return A new Stream object
     */
    public Stream openFileIOStream(RunUnit run, String fileName, int mode, int sharingRights, boolean retryLocks)
    {
        File handle = new File(fileName);
        // Every platform opens files through UnixStrictLockableFile unless a subclass overrides
        // this.
        return UnixStrictLockableFile.openFile(handle, mode, sharingRights,
                                               retryLocks, run);
    }
    
    /**
     * Get the value of a system property
     * @param property System property of interest
     * @return String containing the value for the given property
     */
	public String getProperty(String property)
	{
		try
		{
			// Null both when the property is unset and when reading it is denied.
			return System.getProperty(property);
		}
		catch(SecurityException se)
		{
			return null;
		}
	}
	
	/**
	 * Get the value of a system property
	 * @param property System property of interest
	 * @param defaultValue value to return if system property not set
	 * @return String containing the value for the given property
	 */
	public String getProperty(String property, String defaultValue)
	{
		try
		{
			return System.getProperty(property, defaultValue);
		}
		catch(SecurityException se)
		{
			return defaultValue;
		}
	}
	
	/**
	 * Set the value of a system property
	 * @param property System property to set
	 * @param value String containing the value for the given property
	 */
	public void setProperty(String property, String value)
	{
		try
		{
			// A denied write is silently ignored, so callers cannot tell it failed. A null
			// property or value still throws NullPointerException.
			System.setProperty(property, value);
		}
		catch(SecurityException se)
		{
			// Carry on...
		}
	}	
	
	/**
	 * Returns the value of the specified environment variable
	 * @param property Environment variable of interest
	 * @return String containing the value of the variable, or null
	 */
	public String getEnv(String property)
	{
		try
		{
			// Null both when the variable is unset and when access is denied.
			return System.getenv(property);
		}
		catch (SecurityException e)
		{
			return null;
		}
	}
	
    abstract public boolean isDrive64Enabled(String driveLetter);

	/**
	 * Offset of the file region locked to detect whether a file is open
	 */
	public final static long lockingControlBlock = 9223372036854775796L;
}
