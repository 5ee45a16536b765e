package com.norberen.testcoverage;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Alphanumeric;
import com.norberen.cobol.program.BigDecimal;
import com.norberen.cobol.program.COBOLSubscriptOverflowException;
import com.norberen.cobol.program.Comp5;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.Helper;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;
import com.norberen.cobol.program.Preloads;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.program.RunUnitThread;

import java.util.concurrent.ExecutorService;

@Charset("ASCII")
@Settings(value1 = 16387, value2 = 5124, value3 = 0)
public class PLITestCoverage implements IPLITestCoverage, IObjectControl {
    private ExecutorService threadPool = newCoveragePool();

    private static ExecutorService newCoveragePool() {
        java.util.concurrent.ThreadPoolExecutor pool = new java.util.concurrent.ThreadPoolExecutor(3, 3, 60L, java.util.concurrent.TimeUnit.SECONDS, new java.util.concurrent.LinkedBlockingQueue<Runnable>(), SourceFileCoverage.DAEMON_THREADS);
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }
    private int file_length = 0;
    private java.util.List<IPLICoveredProgram> program_list = null;
    private java.lang.String machine_name = null;
    private IPLICoverageFileAccess coverage_file = null;
    private static ICTFWriter ctf_writer;
    private java.util.List<ISourceFileCoverage> source_list = null;
    private transient ObjectControl _MF_control;
    // A single space, compared against a whole header to detect an empty one
    static final byte[] _MF_LITBLOCK;

    static {
        Control.init(PLITestCoverage.class);
        _MF_LITBLOCK = new byte[1];
        _MF_LITBLOCK[0] = 32;
        ctf_writer = null;
    }

    public void set__MF_CONTROL(ObjectControl control) {
        _MF_control = control;
    }

    public ObjectControl get__MF_CONTROL() {
        return _MF_control;
    }

    @Override
    @GetProperty("MachineName")
    public java.lang.String getMachineName() {
        {
            return this.machine_name;
        }
    }

    @Override
    @GetProperty("MachineBitism")
    public int getMachineBitism() {
        {
            return 0;
        }
    }

    @Override
    @GetProperty("CoverageFile")
    public IPLICoverageFileAccess getCoverageFile() {
        {
            return this.coverage_file;
        }
    }

    @Override
    @GetProperty("ProgramList")
    public java.util.List<IPLICoveredProgram> getProgramList() {
        {
            return this.program_list;
        }
    }

    @Override
    @GetProperty("SourceList")
    public java.util.List<ISourceFileCoverage> getSourceList() {
        {
            return this.source_list;
        }
    }

    @Override
    @GetProperty("UncoveredPrograms")
    public java.util.List<IUncoveredProgram> getUncoveredPrograms() {
        {
            return null;
        }
    }

    @Override
    @GetProperty("IsLoaded")
    public boolean getIsLoaded() {
        {
            return this.program_list != null;
        }
    }

    public PLITestCoverage() throws TCOVException {
        this("temporary.tcz");
    }

    public PLITestCoverage(java.lang.String file) throws TCOVException {
		this.file_length = 0;
		this.coverage_file = new PLICoverageFileAccess(file);
		
		if(coverage_file.getFileExists()){
				coverage_file.DeleteFile();
		}
		
		this.program_list = null;

		ctf_writer = new CTFWriter();
		if(ctf_writer.getStatusCode() != 0){
			throw new TCOVException("CTF Failed");
		}
    }

    @Override
    public java.util.List<IProgramLocation> LoadTCZBinary(java.lang.String fileName) {
        try {
            RunUnitThread thread = null;
            try {
                thread = Control.programEnter(this);
                // Work area: file header at 0, TCZ program header at 272, merged program header at 304,
                // merged source header at 336, TCZ source header at 368, stream pointers from 400
                byte[] storage = Control.allocateLocalStorage(thread, 424);
				java.util.List<java.lang.String> messageArgs = new java.util.ArrayList<java.lang.String>();
				INLSReader reader = new NLSReader("tcov");
				java.util.List<IProgramLocation> locations = new java.util.ArrayList<IProgramLocation>();
				IPLICoverageFileAccess tczFile = new PLICoverageFileAccess(fileName);
                if (!tczFile.getFileExists()) {
                    messageArgs.add(fileName);
                    throw new CoverageFNFException(reader.GetMessage(7, messageArgs));
                }
                tczFile.ReadFileHeader(new Reference(storage, 0, 272, -1744830464));
                if ((BigDecimal.compareUnsigned(Comp5.load32bitU(storage, 0, 4), 1) > 0)) {
                    tczFile.CloseFile();
                    messageArgs.add(fileName);
                    throw new CoverageMismatchException(reader.GetMessage(6, messageArgs));
                }
                if (this.getIsLoaded()) {
                    int coverageVersion = this.coverage_file.GetCoverageVersion();
                    int fileVersion = Comp5.load32bitU(storage, 0, 4);
                    if (((fileVersion < 0) || (coverageVersion != fileVersion))) {
                        tczFile.CloseFile();
                        messageArgs.add(fileName);
                        throw new CoverageMismatchException(reader.GetMessage(6, messageArgs));
                    }
                    java.lang.String nameText = Helper.moveAlphaToString(storage, 16, 256, this);
                    int nullIndex = nameText.indexOf("\u0000");
                    if (nullIndex >= 0) {
                        nameText = nameText.substring(0, nullIndex);
                    }
                    java.lang.String fileMachineName = nameText;
                    if (Preloads.op_Inequality(fileMachineName, this.machine_name)) {
                        tczFile.CloseFile();
                        messageArgs.add(fileName);
                        messageArgs.add(fileMachineName);
                        messageArgs.add(this.machine_name);
                        throw new CoverageMismatchException(reader.GetMessage(5, messageArgs));
                    }
                    int programOffset = 272;
                    int fileSize = tczFile.getFileSize();
                    while ((programOffset < fileSize)) {
                        tczFile.ReadProgramHeader(programOffset, new Reference(storage, 272, 28, -1744830464));
                        IPLICoveredProgram newProgram = new PLICoveredProgram(tczFile, programOffset);
                        IPLICoveredProgram existingProgram = null;
                        for(java.util.Iterator<IPLICoveredProgram> iterator = this.program_list.iterator(); iterator.hasNext();) {
                            IPLICoveredProgram candidate = iterator.next();
                            if ((Preloads.op_Equality(candidate.getProgramLocationData().getProgramName(), newProgram.getProgramLocationData().getProgramName()) && Preloads.op_Equality(candidate.getProgramTimeStamp(), newProgram.getProgramTimeStamp()))) {
                                existingProgram = candidate;
                                break;
                            }
                        }
                        
                        if (existingProgram == null) {
                            short copyStatus = tczFile.CopyBlock(this.coverage_file, programOffset, file_length, Comp5.load32bitU(storage, 272, 4));
                            if ((copyStatus != 0)) {
                                tczFile.CloseFile();
                                this.coverage_file.CloseFile();
                                messageArgs.add(fileName);
                                messageArgs.add(String.valueOf(copyStatus));
                                throw new CoverageReadException(reader.GetMessage(3, messageArgs));
                            }
                            file_length = (file_length + Comp5.load32bitU(storage, 272, 4));
                        } else {
                            this.coverage_file.ReadProgramHeader(existingProgram.getProgramOffset(), new Reference(storage, 304, 28, -1744830464));
                            int coverageSourceOffset = ((int) (existingProgram.getProgramOffset() + (Comp5.load32bitU(storage, 308, 4) & 4294967295L)));
                            int tczSourceOffset = ((int) (programOffset + (Comp5.load32bitU(storage, 276, 4) & 4294967295L)));
                            int tczProgramEnd = ((int) (programOffset + (Comp5.load32bitU(storage, 272, 4) & 4294967295L)));
                            while ((tczSourceOffset != tczProgramEnd)) {
                                tczFile.ReadSourceHeader(tczSourceOffset, new Reference(storage, 368, 32, -1744830464));
                                Comp5.store64bit(Reference.value64(tczFile.ReadStringStream((tczSourceOffset + 32), Comp5.load32bitU(storage, 396, 4)), 0, this), storage, 400);
                                Reference nameRef = Reference.getReference(Comp5.load64bitU(storage, 400, 8), 0, this);
                                java.lang.String sourceName = Helper.moveAlphaToString(nameRef.bytes, nameRef.index, Comp5.load32bitU(storage, 396, 4), this);
                                // Find the matching source in the merged program
                                while (true) {
                                    if (coverageSourceOffset == existingProgram.getProgramOffset() + (Comp5.load32bitU(storage, 304, 4) & 4294967295L)) {
                                        break;
                                    }
                                    this.coverage_file.ReadSourceHeader(coverageSourceOffset, new Reference(storage, 336, 32, -1744830464));
                                    Comp5.store64bit(Reference.value64(this.coverage_file.ReadStringStream((coverageSourceOffset + 32), Comp5.load32bitU(storage, 364, 4)), 0, this), storage, 400);
                                    Reference coverageNameRef = Reference.getReference(Comp5.load64bitU(storage, 400, 8), 0, this);
                                    if ((Preloads.op_Equality(Helper.moveAlphaToString(coverageNameRef.bytes, coverageNameRef.index, Comp5.load32bitU(storage, 364, 4), this), sourceName) && (Comp5.load32bitU(storage, 392, 4) == Comp5.load32bitU(storage, 360, 4)))) {
                                        break;
                                    }
                                    coverageSourceOffset = coverageSourceOffset + Comp5.load32bitU(storage, 344, 4);
                                    Alphanumeric.initBlock(storage, 336, (byte) 32, 32);
                                }
                                if ((Alphanumeric.compareAlphaToAllAlpha(storage, 336, _MF_LITBLOCK, 0, 32, 1) == 0)) {
                                    tczFile.CloseFile();
                                    this.coverage_file.CloseFile();
                                    messageArgs.add(existingProgram.getProgramName());
                                    throw new CoverageMismatchException(reader.GetMessage(19, messageArgs));
                                }
                                Comp5.store64bit(Reference.value64(tczFile.ReadStatementStream((tczSourceOffset + Comp5.load32bitU(storage, 388, 4)), Comp5.load32bitU(storage, 392, 4)), 0, this), storage, 416);
                                Comp5.store64bit(Reference.value64(this.coverage_file.ReadStatementStream((coverageSourceOffset + Comp5.load32bitU(storage, 356, 4)), Comp5.load32bitU(storage, 360, 4)), 0, this), storage, 408);
                                Reference tczStatementsRef = Reference.getReference(Comp5.load64bitU(storage, 416, 8), 0, this);
                                byte[] tczStatements = tczStatementsRef.bytes;
                                int tczStatementsIndex = tczStatementsRef.index;
                                Reference coverageStatementsRef = Reference.getReference(Comp5.load64bitU(storage, 408, 8), 0, this);
                                byte[] coverageStatements = coverageStatementsRef.bytes;
                                int coverageStatementsIndex = coverageStatementsRef.index;
                                // Add the TCZ hit counts into the merged statement entries (16 bytes each, count at offset 12)
                                int entry = 1;
                                while (((entry * 10000L) <= ((Comp5.load32bitU(storage, 360, 4) & 4294967295L) * 625L))) {
                                    if ((entry - 1) >= 65535 || (entry - 1) < 0) throw new COBOLSubscriptOverflowException();
                                    long existingCount = (Comp5.load32bitU(coverageStatements, (coverageStatementsIndex + 12) + (entry - 1) * 16, 4) & 4294967295L);
                                    if ((entry - 1) >= 65535 || (entry - 1) < 0) throw new COBOLSubscriptOverflowException();
                                    long mergedCount = existingCount + (Comp5.load32bitU(tczStatements, (tczStatementsIndex + 12) + (entry - 1) * 16, 4) & 4294967295L);
                                    if ((entry - 1) >= 65535 || (entry - 1) < 0) throw new COBOLSubscriptOverflowException();
                                    Comp5.store64bitS(mergedCount, coverageStatements, (coverageStatementsIndex + 12) + (entry - 1) * 16, 4);
                                    entry = entry + 1;
                                }
                                this.coverage_file.WriteStatementStream((coverageSourceOffset + Comp5.load32bitU(storage, 356, 4)), BigDecimal.getInt(BigDecimal.divide(BigDecimal.loadComp5U(storage, 360, 4, 0), BigDecimal.loadUInt(16)), 0), new Reference(coverageStatements, coverageStatementsIndex, 1048560, -1744830464));
                                tczSourceOffset = ((int) ((tczSourceOffset + (Comp5.load32bitU(storage, 376, 4) & 4294967295L))));
                            }
                            this.coverage_file.CloseFile();
                        }
                        programOffset = programOffset + Comp5.load32bitU(storage, 272, 4);
                    }
                } else {
                    this.program_list = new java.util.ArrayList<IPLICoveredProgram>();
                    java.lang.String machineText = Helper.moveAlphaToString(storage, 16, 256, this);
                    int nullIndex = machineText.indexOf("\u0000");
                    if (nullIndex >= 0) {
                        machineText = machineText.substring(0, nullIndex);
                    }
                    this.machine_name = machineText;
                    this.file_length = tczFile.getFileSize();
                    short copyStatus = tczFile.CopyFile(this.coverage_file);
                    if ((copyStatus != 0)) {
                        tczFile.CloseFile();
                        this.coverage_file.CloseFile();
                        messageArgs.add(fileName);
                        messageArgs.add(String.valueOf(copyStatus));
                        throw new CoverageWriteException(reader.GetMessage(2, messageArgs));
                    }
                }
                this.program_list.clear();
                int offset = 272;
                Alphanumeric.initBlock(storage, 272, (byte) 32, 28);
                while ((offset < this.file_length)) {
                    this.coverage_file.ReadProgramHeader(offset, new Reference(storage, 272, 28, -1744830464));
                    PLICoveredProgram program = new PLICoveredProgram(this, offset);
                    this.program_list.add(program);
                    offset = offset + Comp5.load32bitU(storage, 272, 4);
                }
                this.coverage_file.CloseFile();
                tczFile.CloseFile();
                return locations;
            }
            finally {
                Control.programExit(thread);
            }
        } catch (Throwable ex) {
            throw rethrow$(ex);
        }
    }

    @Override
    public java.util.List<IProgramLocation> LoadTCZBinaries(java.util.List<java.lang.String> tcz_files) {
		java.util.List<IProgramLocation> result = null;
        {
            for(java.util.Iterator<java.lang.String> iterator = tcz_files.iterator(); iterator.hasNext();) {
                java.lang.String tczFile = iterator.next();
                this.LoadTCZBinary(tczFile);
            }
            return result;
        }
    }

    @Override
    public java.util.List<java.lang.String> LoadTCBinary(java.lang.String binaryPath) {
		java.util.List<java.lang.String> result = null;
        {
            this.LoadTCZBinary(binaryPath);
            return result;
        }
    }

    @Override
    public java.util.List<java.lang.String> LoadTCBinaries(java.util.List<java.lang.String> binaryPaths) {
		java.util.List<java.lang.String> result = null;
        {
            for(java.util.Iterator<java.lang.String> iterator = binaryPaths.iterator(); iterator.hasNext();) {
                java.lang.String binaryPath = iterator.next();
                this.LoadTCZBinary(binaryPath);
            }
            return result;
        }
    }

    @Override
    public void UnloadTCBinaries() {
		{
            this.coverage_file.DeleteFile();
            this.program_list = null;
            this.source_list = null;
        }
    }

    @Override
    public short SaveTCBinary(java.lang.String targetFolder) {
		short status = 0;
        {
            status = coverage_file.CopyFile(targetFolder);
            coverage_file.CloseFile();
            return status;
        }
    }

    @Override
    public java.util.List<ICodeSpan> GetSpans(IPLICoveredProgram theProgram, java.lang.String shortName, int sourceLine, int range) {
		java.util.List<ICodeSpan> spans = null;
        {
            for(java.util.Iterator<ISourceFileCoverage> iterator = theProgram.getSourceCoverage().iterator(); iterator.hasNext();) {
                ISourceFileCoverage coverage = iterator.next();
                if (Preloads.op_Equality(coverage.getSourceFile().getShortName(), shortName)) {
                    spans = coverage.GetSpans(sourceLine, range);
                    break;
                }
            }
            return spans;
        }
    }

    public ISourceFileCoverage CheckListForSource(ISourceFileCoverage new_source) {
		SourceFileCoverage match = null;
        {
            for(java.util.Iterator<ISourceFileCoverage> iterator = this.source_list.iterator(); iterator.hasNext();) {
                SourceFileCoverage candidate = (SourceFileCoverage) iterator.next();
                if ((Preloads.op_Equality(candidate.getSourceFile().getSourcePath(), new_source.getSourceFile().getSourcePath()) && (candidate.getSpanCount() == new_source.getSpanCount()))) {
                    match = candidate;
                    break;
                }
            }
            return match;
        }
    }

    @Override
    public void ParseCoverageInfo(java.util.Map<IProgramLocation, java.lang.String> map) {
		{
            for(java.util.Iterator<IPLICoveredProgram> iterator = this.program_list.iterator(); iterator.hasNext();) {
                IPLICoveredProgram program = iterator.next();
                program.ReadCoverageInfoFromFile(this.coverage_file);
            }
        }
    }

    @Override
    public java.util.concurrent.Future<java.lang.Void> MapProgramLocationsAsync(java.util.Map<IProgramLocation, java.lang.String> locMap) {
		Object task = null;
        {
            task = new PLITestCoverage.CallableParseCoverageInfoAsync();
            return (java.util.concurrent.Future<java.lang.Void>)this.threadPool.submit(((java.util.concurrent.Callable)task));
        }
    }

    @Override
    public java.util.concurrent.Future<java.lang.Void> ParseCoverageInfoAsync(java.util.Map<IProgramLocation, java.lang.String> locMap) {
		Object task = null;
        {
            task = new PLITestCoverage.CallableParseCoverageInfoAsync();
            return (java.util.concurrent.Future<java.lang.Void>)this.threadPool.submit(((java.util.concurrent.Callable)task));
        }
    }

    @Override
    public java.util.concurrent.Future<java.lang.Boolean> CheckDirForNewUncoveredProgramsAsync(java.lang.String path) {
		Object task = null;
        {
            task = new PLITestCoverage.CallableCheckDirForNewUncoveredProgramsAsync();
            return (java.util.concurrent.Future<java.lang.Boolean>)this.threadPool.submit(((java.util.concurrent.Callable)task));
        }
    }

    @Override
	public java.util.concurrent.Future<java.lang.Void> MergeAllSourceCoverageAsync() {
		Object task = null;
        {
            task = new PLITestCoverage.CallableMergeAllSourceCoverageAsync();
            return (java.util.concurrent.Future<java.lang.Void>)this.threadPool.submit(((java.util.concurrent.Callable)task));
        }
	}

    @Override
	public java.util.concurrent.Future<java.lang.Void> MergeCoveredSourcesAsync() {
		Object task = null;
        {
            task = new PLITestCoverage.CallableMergeCoveredSourcesAsync();
            return (java.util.concurrent.Future<java.lang.Void>)this.threadPool.submit(((java.util.concurrent.Callable)task));
        }
	}

    @Override
	public java.util.concurrent.Future<java.lang.Void> MergeUncoveredSourcesAsync() {
		Object task = null;
        {
            task = new PLITestCoverage.CallableMergeUncoveredSourcesAsync();
            return (java.util.concurrent.Future<java.lang.Void>)this.threadPool.submit(((java.util.concurrent.Callable)task));
        }
	}

    private static <T extends Throwable> RuntimeException rethrow$(Throwable ex) throws T {
        throw (T) ex;
    }

    @Charset("ASCII")
    @Settings(value1 = 16387, value2 = 5124, value3 = 0)
    public class CallableCheckDirForNewUncoveredProgramsAsync implements java.util.concurrent.Callable<java.lang.Boolean>, IObjectControl {
        private transient ObjectControl _MF_control;
        private PLITestCoverage owner;

        static {
            Control.init(CallableCheckDirForNewUncoveredProgramsAsync.class);
        }

        public CallableCheckDirForNewUncoveredProgramsAsync() {
            this.owner = PLITestCoverage.this;
        }

        public void set__MF_CONTROL(ObjectControl control) {
            _MF_control = control;
        }

        public ObjectControl get__MF_CONTROL() {
            return _MF_control;
        }

        @Override
		public java.lang.Boolean call() {
			{
				return false;
			}
		}
    }

    @Charset("ASCII")
    @Settings(value1 = 16387, value2 = 5124, value3 = 0)
    public class CallableMergeUncoveredSourcesAsync implements java.util.concurrent.Callable<java.lang.Void>, IObjectControl {
        private transient ObjectControl _MF_control;
        private PLITestCoverage owner;

        static {
            Control.init(CallableMergeUncoveredSourcesAsync.class);
        }

        public CallableMergeUncoveredSourcesAsync() {
            this.owner = PLITestCoverage.this;
        }

        public void set__MF_CONTROL(ObjectControl control) {
            _MF_control = control;
        }

        public ObjectControl get__MF_CONTROL() {
            return _MF_control;
        }

        @Override
		public java.lang.Void call() {
			{
				return null;
			}
		}
    }

    @Charset("ASCII")
    @Settings(value1 = 16387, value2 = 5124, value3 = 0)
    public class CallableMergeAllSourceCoverageAsync implements java.util.concurrent.Callable<java.lang.Void>, IObjectControl {
        private transient ObjectControl _MF_control;
        private PLITestCoverage owner;

        static {
            Control.init(CallableMergeAllSourceCoverageAsync.class);
        }

        public CallableMergeAllSourceCoverageAsync() {
            this.owner = PLITestCoverage.this;
        }

        public void set__MF_CONTROL(ObjectControl control) {
            _MF_control = control;
        }

        public ObjectControl get__MF_CONTROL() {
            return _MF_control;
        }

		private <T extends Throwable> RuntimeException rethrow$(Throwable ex) throws T {
			throw (T)ex;
		}

        @Override
		public java.lang.Void call() {
			try {
				java.util.concurrent.Future<java.lang.Void> pending = null;
				java.lang.Void result = null;
				this.owner.source_list = null;
				try {
					pending = this.owner.MergeCoveredSourcesAsync();
					pending.get();
				}
				catch (InterruptedException e) {
					pending.cancel(true);
				}
				return result;
			} catch (Throwable ex) {
				throw rethrow$(ex);
			}
		}
    }

    @Charset("ASCII")
    @Settings(value1 = 16387, value2 = 5124, value3 = 0)
    public class CallableParseCoverageInfoAsync implements java.util.concurrent.Callable<java.lang.Void>, IObjectControl {
        private transient ObjectControl _MF_control;
        private PLITestCoverage owner;

        static {
            Control.init(CallableParseCoverageInfoAsync.class);
        }

        public CallableParseCoverageInfoAsync() {
            this.owner = PLITestCoverage.this;
        }

        public void set__MF_CONTROL(ObjectControl control) {
            _MF_control = control;
        }

        public ObjectControl get__MF_CONTROL() {
            return _MF_control;
        }

        @Override
		public java.lang.Void call() {
			java.lang.Void result = null;
			{
				for(java.util.Iterator<IPLICoveredProgram> iterator = this.owner.program_list.iterator(); iterator.hasNext();) {
					IPLICoveredProgram program = iterator.next();
					program.ReadCoverageInfoFromFile(this.owner.coverage_file);
					if (java.lang.Thread.currentThread().isInterrupted())
						break;
				}
			}
		return result;
		}
    }

    @Charset("ASCII")
    @Settings(value1 = 16387, value2 = 5124, value3 = 0)
    public class CallableMergeCoveredSourcesAsync implements java.util.concurrent.Callable<java.lang.Void>, IObjectControl {
        private java.util.concurrent.Future<java.lang.Void> future;
        private transient ObjectControl _MF_control;
        private PLITestCoverage owner;

        static {
            Control.init(CallableMergeCoveredSourcesAsync.class);
        }

        public CallableMergeCoveredSourcesAsync() {
            this.owner = PLITestCoverage.this;
			this.future = null;
        }

        public void set__MF_CONTROL(ObjectControl control) {
            _MF_control = control;
        }

        public ObjectControl get__MF_CONTROL() {
            return _MF_control;
        }

		private <T extends Throwable> RuntimeException rethrow$(Throwable ex) throws T {
			throw (T)ex;
		}

        @Override
		public java.lang.Void call() {
			try {
				java.lang.Void result = null;
				if ((this.owner.source_list == null)) {
					this.owner.source_list = new java.util.ArrayList<ISourceFileCoverage>();
				}
				try {
					for(java.util.Iterator<IPLICoveredProgram> programs = this.owner.program_list.iterator(); programs.hasNext();) {
						IPLICoveredProgram program = programs.next();
						for(java.util.Iterator<ISourceFileCoverage> sources = program.getSourceCoverage().iterator(); sources.hasNext();) {
							ISourceFileCoverage coverage = sources.next();
							ISourceFileCoverage existing = this.owner.CheckListForSource(coverage);
							if ((existing != null)) {
								this.future = existing.WriteSpansAsync(coverage);
								this.future.get();
							} else {
								this.owner.source_list.add(coverage);
							}
						}
					}
				}
				catch (java.util.concurrent.CancellationException e) {
					this.owner.source_list = null;
				}
				return result;
			} catch (Throwable ex) {
				throw rethrow$(ex);
			}
		}
    }

}
