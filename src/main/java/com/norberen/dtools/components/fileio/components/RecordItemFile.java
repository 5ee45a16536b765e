package com.norberen.dtools.components.fileio.components;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Temporary file of fixed-width entries: 8-byte offsets or padded primary keys. One background
 * thread writes them in queue order, and reads go through one cached window.
 */
public class RecordItemFile {

	public static final int LONG_SIZE = 8;

	private MFFile _offsetFile;
	private RandomAccessFile _randomAccessFile;
	private Object _offsetFileLock = new Object();
	private RAFBufferedReadWrite _fileBuffer;
	private WriterThread _writerThread = new WriterThread();
	private BlockingQueue<Item> _writerQueue = new LinkedBlockingQueue<Item>();
	private static final AtomicLong _fileCounter = new AtomicLong();
	
	public RecordItemFile(String offsetFileName, MFFile offsetFileDir) throws IOException {
		long currentTime = new Date().getTime();
		// Appending the millisecond time and a per-process sequence number gives repeated creations
		// with the same base name distinct files.
		this.createOffsetFile(offsetFileName + currentTime + "_" + _fileCounter.incrementAndGet(), offsetFileDir);
	}
	
	public String getFilename() {
		MFFile file = _offsetFile;
		return file.getAbsolutePath();
	}
	
	public boolean isWriting() {
		synchronized(_offsetFileLock) {
			// Counts as writing while the writer is alive and items are queued or the writer is not
			// parked in take(), for example between taking an item and finishing its write.
			return _writerThread.isAlive() && (!_writerQueue.isEmpty() || (_writerThread.getState() != Thread.State.WAITING)); 
		}
	}

	private void createOffsetFile(String fileName, MFFile dir) throws IOException {
		_offsetFile = new MFFile(dir.toPath().resolve(fileName).toString());
		_randomAccessFile = new RandomAccessFile(_offsetFile, "rw");
		_fileBuffer = new RAFBufferedReadWrite();
		_writerThread.start();
	}

	public boolean closeAndDeleteOffsetFile() {
		try {
			if(_randomAccessFile != null) {
				// The interrupt ends the writer loop. Items still queued are not written.
				_writerThread.interrupt();
				_randomAccessFile.close();
			}
		} catch (IOException e) {
			// Don't care
			e.printStackTrace();
		}
		boolean offsetFileDeleted = true;
		if (_offsetFile != null && _offsetFile.exists()) {
			offsetFileDeleted = _offsetFile.delete();
		}
		return offsetFileDeleted;
	}

	public void writeOffsetToEndOfFile(Long offset) {
		// Position -1 means append; the writer seeks to the file length at the moment it writes.
		_fileBuffer.writeLong(-1, offset);
	}

	public void writeOffsetBlockToEndOfFile(byte[] bytes, int len) {
		_fileBuffer.writeLongBlock(-1, bytes, len);
	}
	
	public void rewriteOffset(Long position, Long offset) {
		_fileBuffer.writeLong(position, offset);
	}

	public void writePrimaryKeyToEndOfFile(byte[] primaryKey) {
		_fileBuffer.writePrimaryKey(-1, primaryKey);
	}

	public void writePrimaryKeyBlockToEndOfFile(byte[] primaryKey, long primaryKeyLength) {
		_fileBuffer.writePrimaryKeyBlock(-1, primaryKey, primaryKeyLength);
	}
	
	public void rewritePrimaryKey(Long position, byte[] primaryKey) {
		_fileBuffer.writePrimaryKey(position, primaryKey);
	}

	/**
	 * Reads a long value from an offsetFile the record number (1 based). 
	 * 
	 * @param recordNumber
	 * @return offset value or -1 if an IOException occurs.
	 */
	public long readOffsetFromFileUsingRecordNumber(long recordNumber) {
		try {
			// Entries are 8 bytes wide, so record 3 starts at byte 16.
			return _fileBuffer.readLong((recordNumber-1) * LONG_SIZE);
		} catch (IOException e) {
			// File is gone? Just return -1 to indicate it isn't found.
			return -1;
		}
	}

	/**
	 * Reads a primary key from the RAF based on the record number (1 based). 
	 * 
	 * @param recordNumber
	 * @return primary key bytes or an empty array if an IOException occurs.
	 */
	public byte[] readPrimaryKeyFromFileUsingRecordNumber(long recordNumber) {
		try {
			long primaryKeyLength = _fileBuffer.getPrimaryKeyLength();
			// Slot width is the key length rounded down to a multiple of 8, plus 8. A 10-byte key
			// uses 16 bytes and a 16-byte key uses 24, so record 2 with a 10-byte key starts at
			// byte 16.
			long pos = (recordNumber-1) * (primaryKeyLength - (primaryKeyLength % LONG_SIZE) + LONG_SIZE);
			return _fileBuffer.readPrimaryKey(pos);
		} catch (IOException e) {
			// File is gone? Just return an empty array to indicate it isn't found.
			return new byte[0];
		}
	}

	public void truncateFileAtOffset(long newLength) {
		try {
			_fileBuffer.setLength(newLength);
		} catch (IOException e) {
			// File is gone. Don't care.
			e.printStackTrace();
		}
	}

	public long getLength() {
		long result = 0;
		try {
			synchronized(_offsetFileLock) {
				result = _randomAccessFile.length();
			}
		} catch (IOException e) {
			// File is gone. Don't care.
			e.printStackTrace();
		}
		return result;
	}

	public Object getLock() {
		return _offsetFileLock;
	}

	/**
	 * A block item writes raw bytes. Otherwise the subclass picks writeLong or a raw key write.
	 */
	private class Item {
		private long pos;
		private byte[] block;
		private int length;
		private boolean isBlock;

		public Item(long pos) {
			this.pos = pos;
			this.isBlock = false;
		}

		public Item(long pos, byte[] block, int length) {
			this.pos = pos;
			this.block = block;			
			this.length = length;
			this.isBlock = true;
		}

		public long getPos() {
			return this.pos;
		}

		public byte[] getBlock() {
			return this.block;
		}

		public int getLength() {
			return this.length;
		}
		
		public boolean isBlock() {
			return this.isBlock;
		}
	}
	
	private class OffsetItem extends Item {
		private long offset;
		
		public OffsetItem(long pos, long offset) {
			super(pos);
			this.offset = offset;
		}

		public OffsetItem(long pos, byte[] block, int length) {
			super(pos, block, length);
		}

		public long getOffset() {
			return this.offset;
		}	
	}
	
	private class PrimaryKeyItem extends Item {
		private byte[] primaryKey;
		
		public PrimaryKeyItem(long pos, byte[] primaryKey) {
			super(pos);
			this.primaryKey = primaryKey;
		}

		public PrimaryKeyItem(long pos, byte[] block, int length) {
			super(pos, block, length);
		}

		public byte[] getPrimaryKey() {
			return this.primaryKey;
		}	
	}
	
	private class WriterThread extends Thread {
		boolean running = true;

		@Override
		final public void run() {
			while (running) {
				try {
					Item writeItem = _writerQueue.take();
					// Seek and write hold the shared lock together, so readers and getLength never
					// interleave between them.
					synchronized(_offsetFileLock) {
						// a position of -1 means append at the end of the file
						_randomAccessFile.seek(writeItem.getPos() == -1 ? _randomAccessFile.length() : writeItem.getPos());
						if (writeItem.isBlock()) {
							_randomAccessFile.write(writeItem.getBlock(), 0, writeItem.getLength());
						} else if (writeItem instanceof OffsetItem){
							OffsetItem offItem = (OffsetItem) writeItem;
							_randomAccessFile.writeLong(offItem.getOffset());
						} else if (writeItem instanceof PrimaryKeyItem){
							PrimaryKeyItem keyItem = (PrimaryKeyItem) writeItem;
							_randomAccessFile.write((keyItem.getPrimaryKey()));
						}
					}
				}catch(IOException ex) {
					// The failed item is reported and dropped; the writer goes on with the queued writes
					// and ends only when interrupted.
					ex.printStackTrace();
				} catch (InterruptedException ex) {
					running = false;
				}
			}
		}
	}

	/**
	 * Caches one window of up to bufsize bytes, starting at a multiple of bufsize or at the start of a
	 * key that would cross that window's end; -1 bounds mean
	 * nothing is loaded. Writes go to the queue and are also patched into the window when it
	 * covers them, so reads see them before the writer runs.
	 */
	private class RAFBufferedReadWrite {
		private byte [] inbuf;
		private long startpos = -1;
		private long endpos = -1;
		private static final int DEFAULT_BUFSIZE = 80000;
		private int bufsize;
		private long primaryKeyLength;
		public RAFBufferedReadWrite() {
			this(DEFAULT_BUFSIZE);
		}
		public RAFBufferedReadWrite(int bufsz) {
			bufsize = bufsz;
			inbuf = new byte[bufsize];
		}

		public void writeLongBlock(long pos, byte[] block, int len) {
			try {
				_writerQueue.put(new OffsetItem(pos, block, len));
			} catch (InterruptedException e1) {
				// Interrupted while queuing; the write is dropped
			}
		}

		public void writeLong(long pos, long v) {
			try {
				_writerQueue.put(new OffsetItem(pos, v));
			} catch (InterruptedException e1) {
				// Interrupted while queuing; the write is dropped
			}
			if ((pos < startpos) || (pos > endpos))
				return;
			write(pos + 0, (int)(v >> 56) & 0xFF);
			write(pos + 1, (int)(v >> 48) & 0xFF);
			write(pos + 2, (int)(v >> 40) & 0xFF);
			write(pos + 3, (int)(v >> 32) & 0xFF);
			write(pos + 4, (int)(v >> 24) & 0xFF);
			write(pos + 5, (int)(v >> 16) & 0xFF);
			write(pos + 6, (int)(v >> 8) & 0xFF);
			write(pos + 7, (int)(v >> 0) & 0xFF);
		}

		public void writePrimaryKeyBlock(long pos, byte[] primaryKey, long primaryKeyLength) {
			try {
				_writerQueue.put(new PrimaryKeyItem(pos, primaryKey));
				// The remembered length is what readPrimaryKey copies. It changes only after the
				// item is queued.
				this.primaryKeyLength = primaryKeyLength;
			} catch (InterruptedException e1) {
				// Interrupted while queuing; the write is dropped
			}
		}

		public void writePrimaryKey(long pos, byte[] primaryKey) {
			try {
				_writerQueue.put(new PrimaryKeyItem(pos, primaryKey));
				this.primaryKeyLength = primaryKey.length;
			} catch (InterruptedException e1) {
				// Interrupted while queuing; the write is dropped
			}
			if ((pos < startpos) || (pos > endpos))
				return;
			int i = 0;
			for ( byte b : primaryKey) {
				if (pos + i > endpos)
					break;
				write(pos + (i++), ((int) b & 0xFF));
			}
		}

		private void write(long pos, int v) {
			inbuf[(int)(pos - startpos)] = (byte)v;
		}

		public byte[] readPrimaryKey(long i) throws IOException {
			int len;
			if ((i < startpos) || (i + this.primaryKeyLength - 1 > endpos)) {
				// Aligns the window start downward: with the default 80000-byte buffer, i = 90000
				// loads from 80000. A key that would cross that window's end loads from its own start.
				long newpos = i / bufsize * bufsize;
				if (i + this.primaryKeyLength > newpos + bufsize)
					newpos = i;
				try {
					synchronized(_offsetFileLock) {
						_randomAccessFile.seek(newpos);
						len = _randomAccessFile.read(inbuf);
					}
				} catch (IOException e) {
					return new byte[0];
				}
				startpos = newpos;
				// At end of file read returns -1, leaving endpos below startpos. The range check
				// below then fails and an empty key is returned.
				endpos = newpos + len - 1;
				if ((i < startpos) || (i > endpos))
					return new byte[0];
			}
			return Arrays.copyOfRange(inbuf, (int)(i - startpos), (int)(i - startpos + this.primaryKeyLength));
		}


		public long readLong(long i) throws IOException {
			int len;
			if ((i < startpos) || (i > endpos)) {
				long newpos = i / bufsize * bufsize;
				try {
					synchronized(_offsetFileLock) {
						_randomAccessFile.seek(newpos);
						len = _randomAccessFile.read(inbuf);
					}
				} catch (IOException e) {
					return -1;
				}
				startpos = newpos;
				endpos = newpos + len - 1;
				if ((i < startpos) || (i > endpos))
					return -1;
			}

			// Combines two big-endian 4-byte reads into one long.
			return ((long)readInt(i) << 32) + (readInt(i + 4) & 0xFFFFFFFFL);
		}

		private int readInt(long i) throws EOFException {
			int ch1, ch2, ch3, ch4;
			ch1 = read(i + 0);
			ch2 = read(i + 1);
			ch3 = read(i + 2);
			ch4 = read(i + 3);
			if ((ch1 | ch2 | ch3 | ch4) < 0)
				throw new EOFException();
			return ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0));
		}

		private int read(long i) {
			return inbuf[(int)(i - startpos)] & 0xFF;
		}
		public void setLength(long newLength) throws IOException {
			synchronized(_offsetFileLock) {
				_randomAccessFile.setLength(newLength);
				endpos = Math.min(endpos, newLength - 1);
			}
		}
		
		public long getPrimaryKeyLength() {
			return this.primaryKeyLength;
		}
	}
}
