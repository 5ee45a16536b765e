/*
 * Holds the state of one COBOL run unit: the programs loaded into it with their save areas and
 * entry-point caches, external data and files, dynamic and per-thread memory, user data, exit and
 * error procedure lists, and settings fixed by the first programs loaded. A static thread-local
 * RunUnitThread ties each Java thread to a run unit; enterInstance, getRunUnitThread and
 * EnterRununitThreadForAutoClose install it, while endCurrentThread and
 * AutoExitRunUnitThread.close restore or clear it. Programs join through addInstance,
 * enterThreadStatic or getEntryPoint, which create one ClassInfo and one SaveArea per class and
 * check pointer size and code page against earlier programs. Methods ending in _UNSAFE take no
 * lock, and where this class calls them runUnitLock is already held. stopRunUnit tears the run
 * unit down once, in a fixed order, after which getCurrentRunUnit rejects objects bound to it.
 */
package com.norberen.cobol.runtime.core;

import com.norberen.cobol.api.CobolThread;
import com.norberen.cobol.api.IPrinterAPI;
import com.norberen.cobol.api.RunUnitAPI;
import com.norberen.cobol.api.SystemProgram;
import com.norberen.cobol.api.Tuneables;
import com.norberen.cobol.info.SettingsAttribute;
import com.norberen.cobol.program.Alphanumeric;
import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.COBOLStopRunException;
import com.norberen.cobol.program.CommandLine;
import com.norberen.cobol.program.EnvVar;
import com.norberen.cobol.program.ErrorProc;
import com.norberen.cobol.program.ExitProc;
import com.norberen.cobol.program.ExternalData;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.IProcedurePointer;
import com.norberen.cobol.program.ObjectControl;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.program.RunUnitThread;
import com.norberen.cobol.program.profiler.IProfilerInfo;
import com.norberen.cobol.program.profiler.ProfilerInfo;
import com.norberen.cobol.runtime.platform.ILockingAbstraction;
import com.norberen.cobol.runtime.platform.IThreadLocal;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.net.URLClassLoader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class RunUnit {

    /**
     * Guards classTable, the program lists and most shared maps; every method pairs monitorEnter
     * with monitorExit in a finally block and exits only when monitorEnter reported that it
     * acquired the lock.
     */
    public final ILockingAbstraction runUnitLock;

    public RuntimeSwitches Switches;
    public EnvVar envVars;
    public int LinkLevel;

    private static final long RUID_DEFAULT = 1;
    /**
     * Session run units draw IDs from this counter, which starts one above RUID_DEFAULT, so the
     * first session gets 2 while every non-session run unit keeps ID 1.
     */
    private static AtomicLong ruIDCounter = new AtomicLong(RUID_DEFAULT + 1);
    private long ruID;
    private UUID guid;

    public Random currentRandomNumber = null;
    public CodePage currentCodePage = CodePage.getDefault();

    public CommandLine commandLine;
    public StandardMemoryMap memoryMap;
    private MainframeMemoryMap mfMemoryMap;

    /**
     * Static, so a Java thread sees one current RunUnitThread at a time; entering a different run
     * unit pushes a child RunUnitThread that remembers the previous one in outerRuThread.
     */
    private final static IThreadLocal<RunUnitThread> runUnitThread = RuntimePlatform.getRunUnitThreadAccessor();
    private final Map<String, Reference> externalItems;

    /**
     * Keyed by the class's fully qualified name, so two classes with the same name from different
     * class loaders share one ClassInfo, unlike loadedPrograms, which keys by Class object.
     */
    private final Map<String, ClassInfo> classTable = new HashMap<String, ClassInfo>();
    /**
     * Filled once from the first user program's program-map properties resource, with keys
     * upper-cased; usingProgramMap tells whether any mapping was loaded.
     */
    private final Map<String, String> programMap = new HashMap<String, String>();
    public boolean usingProgramMap = false;
    /**
     * Keyed by File; each value holds a URLClassLoader, a string map and a string. Callers fill it
     * through getClassLoaders, and stopRunUnit closes each loader, clears each map and empties
     * this one.
     */
    private final Map<File, Tuples.Tuple3<URLClassLoader, Map<String, String>, String>> classLoaders = new HashMap<File, Tuples.Tuple3<URLClassLoader, Map<String, String>, String>>();
    /**
     * loadedPrograms finds a save area by Class; programList holds the same save areas in load
     * order, and a position plus one is the program id used by getProgramId and getSaveArea(int).
     */
    private final Map<Class<?>, SaveArea> loadedPrograms;
    private final ISparseArrayList<SaveArea> programList;
    /**
     * Maps upper-cased entry-point names, both bare and prefixed with the upper-cased package name
     * and a dot, to the save area of the class that defines them; filled by addSaveAreaToCache.
     */
    final Map<String, SaveArea> programNameSaveAreaCache;
    /**
     * entryPoints and nameToPointer are cleared in stopRunUnit only for session run units,
     * together with loadedPrograms and programList.
     */
    private final Map<String, IProcedurePointer> entryPoints = new HashMap<String, IProcedurePointer>();
    private final Map<String, Integer> nameToPointer = new HashMap<String, Integer>();
    /**
     * Holds weak references, so this cache does not keep a procedure pointer alive;
     * cacheProcedurePointer stores each pointer under its name as given and under the upper-case
     * form.
     */
    public final Map<String, WeakReference<IProcedurePointer>> procedurePointerHandle = new HashMap<String, WeakReference<IProcedurePointer>>();
    /**
     * Handle tables built in the constructor with the arguments 4, 4 and 2; getEntryPoint(int)
     * resolves handles through X4Handles, and stopRunUnit clears all three before nulling two of
     * them.
     */
    public RuntimeHandle WsDynamicLengthHandles;
    public RuntimeHandle X4Handles;
    public RuntimeHandle X2Handles;

    /**
     * Keyed by the byte array itself; Java arrays hash and compare by identity, so two blocks with
     * equal contents remain separate entries. Created lazily by the first addDynamicMemory.
     */
    private Map<byte[], Reference> dynamicMemory;
    /**
     * Keyed by array identity as dynamicMemory is; each value records the RunUnitThread that
     * registered the block, so removeAllThreadMemory can drop the blocks of one thread.
     */
    private Map<byte[], ThreadDataBlock> threadMemory;

    public CobolThread[] threadListSnapshot;
    public int threadListSnapshotPosition;
    private List<CobolThread> knownThreads;
    /**
     * A lock separate from runUnitLock, taken and released only through LockThreadingAPIs and
     * UnlockThreadingAPIs.
     */
    private final ILockingAbstraction threadingAPIExclusion;

    /**
     * Procedure lists that RunUnitAPI runs during stopRunUnit; removeProgram purges the entries
     * tied to a cancelled program's entry points, and the setters below replace a list outright.
     */
    private PrioritizedList<ErrorProc, String> _errorList;
    private PrioritizedList<ExitProc, String> _systemExitList;
    private PrioritizedList<ExitProc, String> _userExitList;

    /**
     * One task per run unit; the constructor may register it as a global shutdown handler, and
     * stopRunUnit unregisters it unless a global stop run is already under way.
     */
    private final RunUnitTask shutdownTask;

    public int errorCode = 0;

    public static final int EXIT_RETVAL_OK = 0;
    public static final int EXIT_RETVAL_SIGNAL = 16;
    public static final int EXIT_RETVAL_ERROR = 32;

    public int exitCode = 0;
    /**
     * Starts as EIAbortRun; stopRunUnit maps only exact values to a trace reason, so a combined
     * value such as 0x14 falls through to Abort.
     */
    public int ruFlags = EIAbortRun;

    /**
     * True only while stopRunUnit cancels programs and releases resources; a finally block resets
     * it even when that work throws.
     */
    public boolean stopRunInProgress = false;

    public int conditionFlags = 0;

    private RuntimeTracing _rtsTrace;
    /**
     * firstUserProgram marks that the first non-system program has set bitness, name, program map
     * and code page; firstUserNonAmodeProgram marks that a non-system program without an amode
     * setting has loaded, after which later such programs must match is64BitApp's pointer size.
     */
    private boolean firstUserProgram = false;
    private boolean firstUserNonAmodeProgram = false;

    public boolean UsedCES = false;

    public IInquirePermission inquirePermission;
    /**
     * Read once from inquirePermission in the constructor and not refreshed afterwards.
     */
    boolean canInvokePrivateMethods;

    public boolean NativeProcedurePointersDisabled = false;
    /**
     * Both defaults are overwritten in the constructor: duplicate entry points from a platform
     * tuneable, and native procedure pointers disabled when running inside a web server or EJB
     * container.
     */
    public boolean ErrorOnDuplicateEntryPoint = true;

    // Termination bits
    public static final int EIAnimDebug = 0x1;      // 0000 0001
    public static final int EIAnimEscape = 0x2;     // 0000 0010 
    public static final int EIStopRun = 0x4;        // 0000 0100
    public static final int EIAbortRun = 0x10;      // 0001 0000
    public static final int EIOSExit = 0x40;        // 0100 0000

    /**
     * _isSession copies the constructor's throwInterruptedException argument; sessions get their
     * own ID, skip Global runtime initialisation, and are the only run units that forget loaded
     * programs at stop run and free thread memory in endCurrentThread.
     */
    private final boolean _isSession;
    private final boolean _isMultiThreaded;
    boolean runtimeLoaded = false;
    private String firstProgramLoadedName;

    // keep track of 64bit-ness of runtime and the app
    private boolean is64Bit = false;
    /**
     * is64BitApp follows the pointer-size setting of the very first program and then of the first
     * user program; is64Bit is true only when that setting is 64-bit and the JVM is 64-bit too.
     */
    private boolean is64BitApp = false;

    // control flags for Mixed Amode detection
    private boolean amode24or31AppSeen = false;
    /**
     * Set by addClass for non-system programs; once both a 24- or 31-bit program and a 64-bit
     * program have loaded, isMixedAmodeApp is true and is64bitProgram asks the current program
     * instead of using is64Bit.
     */
    private boolean amode64AppSeen = false;

    private boolean isCommunityEdition = false;

    /**
     * One-byte currency sign, set to '$' by the constructor, with '.' as the default decimal point
     * and ',' as the default separator.
     */
    public byte[] dmCurrency = new byte[1];
    public byte dmDecpt = (byte) '.'; //46
    public byte dmComma = (byte) ',';

    public String userName;

    public final RunUnitInfo ruInfo;
    public final Map<String, MessageFile> messageFileCache;
    public final Map<SaveArea, IProfilerInfo> iProfilerInfoSaveAreaMap;
    public final Map<String, ReentrantLockRef> reentrantLockDict;

    public IPrinterAPI printerAPIs;

    private ProcedurePointerFinder.IProcedurePointerFinder[] procedurePointerFinders;

    private final Map<String, Object> userData;

    private final boolean usingManagementBean;
    private boolean stopRunCompleted = false;

    public short amode = 0;

    public int userPrinterRedirProc;
    public String defaultPrinterFont;
    public String defaultPrinterTitle;
    public String defaultPrinterName;
    public int defaultPrinterFontSize;

    public boolean throwInterruptedException = false;

    public Reference[] AcuExternalDataStore;

    public int dmOptions = 0;
    public int dmCtrl = 0;
    
    /**
     * Layout used by getExternalFile: FCD3_LENGTH (216) bytes of file block, followed by the
     * variable file name; the other offsets select the bytes compared when a later program asks
     * for the same external file.
     */
    private static final int FCD3_LENGTH = 0xD8;
    private static final int FCD3_OFF_ORG = 0x5;
    private static final int FCD3_OFF_RECMODE = 0x8;
    private static final int FCD3_OFF_MINRECL = 0x5c;
    private static final int FCD3_OFF_MAXRECL = 0x60;

    /**
     * Builds a non-session run unit: no interrupted exceptions, thread tracking unless the
     * platform is single-threaded, an empty user name, and the management-bean setting from
     * Tuneables.
     */
    public RunUnit() {
        this(false, !RuntimePlatformTuneables.singleThreaded(), "", Tuneables.getMBean_Behavior());
    }

    /**
     * throwInterruptedException also makes the run unit a session; trackThreads picks thread-aware
     * maps, lists and locks and becomes _isMultiThreaded; usingManagementBean is only stored for
     * isUsingManagementBean.
     */
    public RunUnit(boolean throwInterruptedException, boolean trackThreads, String userName, boolean usingManagementBean) {

        this.throwInterruptedException = throwInterruptedException;
        this.usingManagementBean = usingManagementBean;

        loadedPrograms = SafeAllocator.createHashMap(trackThreads);
        programList = SafeAllocator.createSparseArrayList(trackThreads);
        externalItems = SafeAllocator.createHashMap(trackThreads);
        programNameSaveAreaCache = SafeAllocator.createHashMap(trackThreads);

        runUnitLock = RuntimePlatform.getReentrantLock(trackThreads);
        threadingAPIExclusion = RuntimePlatform.getReentrantLock(trackThreads);
        messageFileCache = SafeAllocator.createHashMap(trackThreads);
        iProfilerInfoSaveAreaMap = SafeAllocator.createHashMap(trackThreads);
        reentrantLockDict = SafeAllocator.createHashMap(trackThreads);
        userData = SafeAllocator.createHashMap(trackThreads);

        shutdownTask = new RunUnitTask(this);

        _isMultiThreaded = trackThreads;
        memoryMap = new StandardMemoryMap(this);

        dmCurrency[0] = '$';
        this.userName = userName;

        if (Tuneables.restrictRuntimeViaTunables()) {
            this.inquirePermission = new TunableInquirePermissionImpl();
        } else {
            this.inquirePermission = new DefaultInquirePermissionImpl();
        }
        canInvokePrivateMethods = this.inquirePermission.canInvokePrivateMethods();

        // A session draws a fresh ID from ruIDCounter, while every other run unit shares
        // RUID_DEFAULT, so getId alone does not tell two non-session run units apart.
        _isSession = throwInterruptedException;
        if (throwInterruptedException) {
            this.ruID = ruIDCounter.getAndIncrement();
        } else {
            this.ruID = RUID_DEFAULT;
        }

        // Tuneable value 0 selects ANSI, 1 selects OEM and any other value UTF-8; addClass may
        // replace this with the first user program's code page when the charset tuneable is not
        // defined.
        int charsetEncoding = Tuneables.charsetEncoding();
        if (charsetEncoding == 0) {
            currentCodePage = CodePage.ANSI;
        } else if (charsetEncoding == 1) {
            currentCodePage = CodePage.OEM;
        } else {
            currentCodePage = CodePage.getUTF8();
        }

        // A NullPointerException while building the empty command line is swallowed and leaves
        // commandLine null; addClass later reads commandLine for tracing when the first program
        // loads.
        try {
            this.commandLine = new CommandLine(new String[0], this);
        } catch (java.lang.NullPointerException error) {
        }
        ruInfo = new RunUnitInfo(this);
        this._rtsTrace = new RuntimeTracing(this);

        // Left null here; getGUID creates the identifier on first request.
        guid = null;
        this.envVars = new EnvVar(this, userName);
        this.Switches = new RuntimeSwitches(this);
        _errorList = new PrioritizedList<ErrorProc, String>(true, true, 64, this);
        _systemExitList = new PrioritizedList<ExitProc, String>(false, false, 256, this);
        _userExitList = new PrioritizedList<ExitProc, String>(false, false, 127, this);

        this.knownThreads = SafeAllocator.createArrayList(_isMultiThreaded);

        // Only non-session run units initialise the Global runtime; when that reports a change,
        // this run unit's stop-run task becomes a shutdown handler, and a SecurityException during
        // registration leaves it unregistered.
        boolean makeGlobalHasChanged = !throwInterruptedException ? Global.initialiseRuntime(this) : false;

        this.WsDynamicLengthHandles = new RuntimeHandle(4, this);
        this.X4Handles = new RuntimeHandle(4, this);
        this.X2Handles = new RuntimeHandle(2, this);

        if (makeGlobalHasChanged) {
            try {
                Global.addShutdownHandler(getStopRunTask(), 50);
            } catch (SecurityException se) {
                //Do Nothing
            }
        }

        // Runs after EnvVar is built because it is handed envVars.
        MFExtMapAPI.init(this, this.envVars);

        this.ErrorOnDuplicateEntryPoint = RuntimePlatformTuneables.errorOnDuplicateEntryPoint();
        this.NativeProcedurePointersDisabled = RuntimePlatform.isWebServerOrEjb();

        // ProcedurePointerFinder.getProcedurePointer consults these finders in getEntryPoint;
        // setProcedurePointerFinders and addProcedurePointerFinder replace the array later.
        this.procedurePointerFinders = ProcedurePointerFinder.getDefaultFinders(this);

        initalisePrinterDefaults();

        // Trace levels are compared by value: an Info event is written only when Info's value is
        // at least the tracer's configured level value.
        if (CTFTraceLevel.Info.value >= rtsTrace().level.value) {
            rtsTrace().writeEvent(RTSTraceEvents.RunUnitCreated, Integer.MAX_VALUE, CTFTraceLevel.Info,
                    new Object[]{trackThreads, throwInterruptedException, userName == null ? "" : userName, usingManagementBean});
        }
        // Set last; addClass uses it to refuse programs whose settings do not mark them runnable
        // in community-edition mode.
        this.isCommunityEdition = RuntimePlatform.isCommunityEdition(this);
    }

    public boolean isUsingManagementBean() {
        return this.usingManagementBean;
    }

    /**
     * Same lookup as getClassInfo without taking runUnitLock; addInstance calls it under the lock
     * and addInstance_UNSAFE calls it from getEntryPoint, which holds the lock.
     */
    public ClassInfo getClassInfo_UNSAFE(Class<?> programClass) {
        ClassInfo result = classTable.get(programClass.getName());
        if (result == null) {
            result = addProgramClass(programClass);
        }
        return result;
    }

    /**
     * Returns the cached ClassInfo or builds one under runUnitLock; the lock comes from
     * getReentrantLock, so enterThreadStatic and getEntryPoint can call this while already holding
     * it.
     */
    public ClassInfo getClassInfo(Class<?> programClass) {
        boolean acquiredLock = false;
        try {
            acquiredLock = runUnitLock.monitorEnter();
            ClassInfo result = classTable.get(programClass.getName());
            if (result == null) {
                return addProgramClass(programClass);
            } else {
                return result;
            }
        } finally {
            if (acquiredLock) {
                runUnitLock.monitorExit();
            }
        }
    }

    /**
     * Rechecks the table before inserting, so an existing ClassInfo is never replaced even if the
     * caller's own lookup missed it.
     */
    private ClassInfo addProgramClass(Class<?> programClass) {
        ClassInfo classInfo = classTable.get(programClass.getName());
        if (classInfo == null) {
            classInfo = new ClassInfo(programClass, this);
            classTable.put(programClass.getName(), classInfo);
        }
        return classInfo;
    }

    /**
     * Makes sure the thread has a RunUnitThread, then registers the class with no instance; a
     * later addInstance can still attach one, because it sets the instance only when the save area
     * has none.
     */
    public RunUnitThread enterThreadStatic(Class<?> programClass) {
        RunUnitThread result = getRunUnitThread();
        boolean acquiredLock = false;
        try {
            acquiredLock = runUnitLock.monitorEnter();
            addClass(getClassInfo(programClass), null);
        } finally {
            if (acquiredLock) {
                runUnitLock.monitorExit();
            }
        }
        return result;
    }

    /**
     * @return the errorList
     */
    public PrioritizedList<ErrorProc, String> errorList() {
        return _errorList;
    }

    /**
     * @param errorList the errorList to set
     */
    public void errorList(PrioritizedList<ErrorProc, String> errorList) {
        this._errorList = errorList;
    }

    /**
     * @return the systemExitList
     */
    public PrioritizedList<ExitProc, String> systemExitList() {
        return _systemExitList;
    }

    /**
     * @param systemExitList the systemExitList to set
     */
    public void systemExitList(PrioritizedList<ExitProc, String> systemExitList) {
        this._systemExitList = systemExitList;
    }

    /**
     * @return the userExitList
     */
    public PrioritizedList<ExitProc, String> userExitList() {
        return _userExitList;
    }

    /**
     * @param userExitList the userExitList to set
     */
    public void userExitList(PrioritizedList<ExitProc, String> userExitList) {
        this._userExitList = userExitList;
    }

    /**
     * @return the _rtsTrace
     */
    public RuntimeTracing rtsTrace() {
        return _rtsTrace;
    }

    /*
     * Ensures the instance has an object control and makes the matching run unit current on this thread.
     */
    public static RunUnitThread enterInstance(IObjectControl instance) {
        RunUnit runUnit = null;
        // An instance without object control gets a fresh one and leaves runUnit null, so it joins
        // the thread's current run unit; otherwise the run unit bound to its object control is
        // used, which may itself be null.
        if (instance != null && instance.get__MF_CONTROL() == null) {
            instance.set__MF_CONTROL(new ObjectControl());
        } else {
            runUnit = getRunUnit(instance);
        }
        RunUnitThread ruThread = runUnitThread.get();
        if (runUnit == null && ruThread != null) {
            runUnit = ruThread.runUnit;
        }
        // Outcomes: the thread already works in this run unit, so its RunUnitThread is reused; it
        // works in another one, so a child RunUnitThread chained to the current one is installed;
        // or no thread state exists and a new one is created for the found run unit or the global
        // default.
        if (ruThread != null && runUnit == ruThread.runUnit) {
            return ruThread;
        }
        if (runUnit != null && ruThread != null && runUnit != ruThread.runUnit) {
            RunUnitThread childRuThread = new RunUnitThread(runUnit, ruThread);
            runUnitThread.set(childRuThread);
            return childRuThread;
        }
        if (runUnit == null) {
            runUnit = Global.getDefaultRunUnit();
        }
        ruThread = new RunUnitThread(runUnit);
        runUnitThread.set(ruThread);
        return ruThread;
    }

    /**
     * Loads an instance once: hasBeenLoaded stops a second call from registering the class again
     * or rebinding the object control. The save area keeps the first instance recorded for its
     * class; later instances of the same class reuse the save area without replacing that
     * instance.
     */
    public void addInstance(IObjectControl instance) {
        boolean acquiredLock = false;
        try {
            acquiredLock = runUnitLock.monitorEnter();
            Class<?> programClass = instance.getClass();
            ObjectControl objectControl = getObjectControl(instance);
            if (!objectControl.hasBeenLoaded()) {
                ClassInfo classInfo = getClassInfo_UNSAFE(programClass);
                SaveArea saveArea = addClass(classInfo, instance);
                if (saveArea.getInstance() == null) {
                    saveArea.setInstance(instance);
                }
                objectControl.setRunUnit(this);
                objectControl.setLoaded();

                int traceFlags = rtsTrace().flags();
                // A load is traced only when the ProgramLoad flag is set and either the Info level
                // check passes or the Container flag is also set.
                if (RTSTraceFlags.ProgramLoad.isSetOn(traceFlags)
                        && (CTFTraceLevel.Info.value >= rtsTrace().level.value
                        || (RTSTraceFlags.Container.isSetOn(traceFlags)))) {
                    rtsTrace().writeProgram(RTSTraceEvents.ProgramLoad, saveArea.getClassInfo());
                }
            }
        } finally {
            if (acquiredLock) {
                runUnitLock.monitorExit();
            }
        }
    }

    /**
     * Same steps as addInstance without taking runUnitLock; getEntryPoint calls it while holding
     * the lock.
     */
    public void addInstance_UNSAFE(IObjectControl instance) {
        Class<?> programClass = instance.getClass();
        ObjectControl objectControl = getObjectControl(instance);
        if (!objectControl.hasBeenLoaded()) {
            ClassInfo classInfo = getClassInfo_UNSAFE(programClass);
            SaveArea saveArea = addClass(classInfo, instance);
            if (saveArea.getInstance() == null) {
                saveArea.setInstance(instance);
            }
            objectControl.setRunUnit(this);
            objectControl.setLoaded();

            int traceFlags = rtsTrace().flags();
            if (RTSTraceFlags.ProgramLoad.isSetOn(traceFlags)
                    && (CTFTraceLevel.Info.value >= rtsTrace().level.value
                    || (RTSTraceFlags.Container.isSetOn(traceFlags)))) {
                rtsTrace().writeProgram(RTSTraceEvents.ProgramLoad, saveArea.getClassInfo());
            }
        }
    }

    public long getId() {
        return ruID;
    }

    /**
     * Created on first request and then fixed for the life of the run unit; the lock makes
     * concurrent first calls agree on one value.
     */
    public UUID getGUID() {
        boolean acquiredLock = false;
        try {
            acquiredLock = runUnitLock.monitorEnter();
            if (this.guid == null) {
                this.guid = UUID.randomUUID();
            }
            return this.guid;
        } finally {
            if (acquiredLock) {
                runUnitLock.monitorExit();
            }
        }
    }

    /**
     * Produces 16 bytes: the most significant 64 bits, then the least significant, each big-endian
     * as ByteBuffer writes by default. getGUID re-enters the same reentrant lock.
     */
    public byte[] getGUIDasBytes() {
        boolean acquiredLock = false;
        try {
            acquiredLock = runUnitLock.monitorEnter();
            ByteBuffer buffer = ByteBuffer.wrap(new byte[16]);
            UUID rc = getGUID();
            buffer.putLong(rc.getMostSignificantBits());
            buffer.putLong(rc.getLeastSignificantBits());
            return buffer.array();
        } finally {
            if (acquiredLock) {
                runUnitLock.monitorExit();
            }
        }
    }

    public String getFirstProgramLoadedName() {
        return firstProgramLoadedName;
    }

    /**
     * Returns an existing save area unchanged; only a class's first registration runs the checks
     * below, and they throw after the new save area is already in loadedPrograms, programList and
     * the name cache.
     */
    private SaveArea addClass(ClassInfo classInfo, IObjectControl instance) {
        SaveArea programSaveArea = getSaveArea(classInfo.getProgramClass());
        if (programSaveArea == null) {
            programSaveArea = new SaveArea(classInfo, instance, this);
            // The very first program, system or user, sets the bitness and first-program name and
            // traces the command line; the first non-system program then overrides these values
            // below.
            if (programList.size() == 0) {
                is64BitApp = classInfo.getSettingsAttribute().isPointer64();
                is64Bit = Global.is64bit() && is64BitApp; // runnning on 64bit JVM and using 64bit app
                firstProgramLoadedName = classInfo.getProgramClass().getSimpleName();
                if (CTFTraceLevel.Info.value >= rtsTrace().level.value) {
                    rtsTrace().writeEvent(RTSTraceEvents.CommandLine, Integer.MAX_VALUE, CTFTraceLevel.Info,
                            new Object[]{commandLine.getCommandLineForTracing()});
                }
            }
            Class<?> programClassKey = programSaveArea.getClassInfo().getProgramClass();
            loadedPrograms.put(programClassKey, programSaveArea);
            programList.add(programSaveArea);

            addSaveAreaToCache(programSaveArea);

            SettingsAttribute settingsAtts = classInfo.getSettingsAttribute();

            if (this.isCommunityEdition()) {
                if (!settingsAtts.isCommunityEditionRunnable()) {
                    throw new COBOLRuntimeException(this, 198,
                            "Community Edition is not permitted to run the program\n");
                }
            }

            // System programs skip everything below: bitness, program map, code-page adoption,
            // amode tracking and both consistency checks.
            if (!settingsAtts.isSystemProgram()) {
                if (!firstUserProgram) {
                    is64BitApp = settingsAtts.isPointer64();
                    is64Bit = Global.is64bit() && is64BitApp; // runnning on 64bit JVM and using 64bit app
                    firstProgramLoadedName = classInfo.getProgramClass().getSimpleName();
                    usingProgramMap = loadPropertiesInto(programMap, classInfo.getProgramClass());
                    // The first user program's code page replaces the constructor's choice only
                    // when the charset tuneable was not set and the program declares one.
                    if (!Tuneables.isCharsetEncodingDefined()) {
                        if (programSaveArea.getCodePage() != null) {
                            currentCodePage = programSaveArea.getCodePage();
                        }
                    }
                    firstUserProgram = true;
                }
                if (settingsAtts.isAmode24() || settingsAtts.isAmode31()) {
                    amode24or31AppSeen = true;
                } else if (settingsAtts.isAmode64()) {
                    amode64AppSeen = true;
                }

                // Pointer sizes are compared only among programs without an amode setting, and
                // only after the first such program. Example: the first user program is 32-bit, so
                // is64BitApp is false; a later non-amode program with 64-bit pointers sets
                // pointerSizeMismatch, and the error names both programs and their sizes.
                if (firstUserNonAmodeProgram) {
                    if (!settingsAtts.isAmode24() && !settingsAtts.isAmode31() && !settingsAtts.isAmode64()) {
                        boolean pointerSizeMismatch = false;
                        if (!is64BitApp && settingsAtts.isPointer64()) {
                            pointerSizeMismatch = true;
                        }
                        if (is64BitApp && !settingsAtts.isPointer64()) {
                            pointerSizeMismatch = true;
                        }
                        if (pointerSizeMismatch) {
                            String errorMessage = "COBOL Pointer size inconsistency\n";
                            errorMessage += String.format("[Program \"%1$s\" uses %2$s-bit pointers, ",
                                    classInfo.getProgramClass().getName(), settingsAtts.isPointer64() ? "64" : "32");
                            errorMessage += String.format("initial program \"%1$s\" uses %2$s-bit pointers",
                                    firstProgramLoadedName, is64BitApp ? "64" : "32");
                            throw new COBOLRuntimeException(this, 198, errorMessage);
                        }
                    }
                } else {
                    // Assigned only while still false, so the flag turns on at the first
                    // non-system program without an amode setting and then stays on.
                    this.firstUserNonAmodeProgram = !settingsAtts.isAmode24() && !settingsAtts.isAmode31() && !settingsAtts.isAmode64();
                }

                // Throw error for codepage mismatch
                if (programSaveArea.getCodePage() != null && !programSaveArea.getCodePage().equals(currentCodePage)) {

                    SaveArea mainPrgSaveArea = programList.size() >= 1 ? programList.get(0) : null;
                    String mainPrgName = mainPrgSaveArea != null ? mainPrgSaveArea.getClassInfo().getProgramClass().getName() : null;
                    String msg = "";
                    if (mainPrgName != null) {
                        msg = String.format(" \"%s\" is using codepage %s\n but the main program \"%s\" is using %s",
                                programSaveArea.getClassInfo().getProgramClass().getName(),
                                programSaveArea.getCodePage().getName(),
                                mainPrgName, currentCodePage.getName());
                    } else {
                        msg = String.format(" \"%s\" is using codepage %s\n but the application config codepage is %s",
                                programSaveArea.getClassInfo().getProgramClass().getName(),
                                programSaveArea.getCodePage().getName(),
                                currentCodePage.getName());
                    }
                    msg += "\n Please see documentation for more information.";
                    throw new COBOLRuntimeException(this, 198, "Program has an incompatible codepage dependency\n" + msg);
                }
            }
        }
        return programSaveArea;
    }

    /**
     * Reads the resource beside the program class, upper-casing keys and copying values as they
     * are. Returns false when the resource is missing, unreadable or empty, so usingProgramMap is
     * true only when at least one mapping was loaded.
     */
    private boolean loadPropertiesInto(Map<String, String> props, Class<?> programClass) {
        // get a mfcobolprogmap.properties file, and load it's contents into the properties object.
        InputStream is = programClass.getResourceAsStream("mfcobolprogmap.properties");
        if (is == null) {
            return false;
        }
        Properties tmpProps = new Properties();
        try {
            tmpProps.load(is);
            is.close();
            for (Map.Entry<Object, Object> e : tmpProps.entrySet()) {
                props.put(((String) e.getKey()).toUpperCase(), (String) e.getValue());
            }
            return tmpProps.size() == 0 ? false : true;
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Example: entry method prog in package app.util gives the keys PROG and APP.UTIL.PROG; with
     * no package only PROG is added. A later class with the same entry name overwrites the bare
     * key.
     */
    private void addSaveAreaToCache(SaveArea programSaveArea) {

        ClassInfo classInfo = programSaveArea.getClassInfo();
        // package name prefix, if one exists...
        Package p = classInfo.getProgramClass().getPackage();
        String packageName = p == null ? null : p.getName().toUpperCase() + ".";
        // just get the entrypoint methods, construct a qualified name from the package, and become the key
        // for the save area map
        Method[] methods = classInfo.getEntryPoints();
        for (Method method : methods) {
            String entryPointName = method.getName().toUpperCase();
            if (packageName != null) {
                programNameSaveAreaCache.put(entryPointName, programSaveArea);
                programNameSaveAreaCache.put(packageName + entryPointName, programSaveArea);
            } else {
                programNameSaveAreaCache.put(entryPointName, programSaveArea);
            }

        }
        // static entry points are cached the same way
        methods = classInfo.getStaticEntryPoints();
        for (Method method : methods) {
            String entryPointName = method.getName().toUpperCase();
            if (packageName != null) {
                programNameSaveAreaCache.put(entryPointName, programSaveArea);
                programNameSaveAreaCache.put(packageName + entryPointName, programSaveArea);
            } else {
                programNameSaveAreaCache.put(entryPointName, programSaveArea);
            }
        }
    }

    /*
     * Cancels a program, running its cancel procedures; the last error they raised is rethrown.
     */
    public void removeProgram(SaveArea toRemove, int exitCode) {
        // Uses the program's own save-area lock rather than runUnitLock. Exit and error procedures
        // registered for each entry point are purged unless the save area reports isReentrant2.
        // Errors from cancel procedures are gathered so cancelling finishes before anything is
        // thrown, and the rethrow happens after the lock is released.
        List<RuntimeException> thrown = null;
        ILockingAbstraction lock = toRemove.getProgSaveAreaLock();
        boolean acquiredLock = false;
        try {
            acquiredLock = lock.monitorEnter();
            int traceFlags = _rtsTrace.flags();
            if (RTSTraceFlags.ProgramLoad.isSetOn(traceFlags)
                    && CTFTraceLevel.Info.value >= _rtsTrace.level.value) {
                _rtsTrace.writeProgram(RTSTraceEvents.LogicalCancel, toRemove.getClassInfo());
            }
            thrown = ProgramCancel.invokeAllCancelProcsAndCleanup(this, toRemove, exitCode);
            Method[] entryPoints = toRemove.getClassInfo().getEntryPoints();
            for (Method entryPoint : entryPoints) {
                if (!toRemove.isReentrant2()) {
                    RunUnitAPI.purgeExitProc(this, entryPoint);
                    RunUnitAPI.purgeErrorProc(this, entryPoint);
                }
            }
            toRemove.cancel();
        } finally {
            if (acquiredLock) {
                lock.monitorExit();
            }
        }
        if (thrown.size() != 0) {
            throw thrown.get(thrown.size() - 1);
        }
    }

    /**
     * Null when the thread has no RunUnitThread or its RunUnitThread has no run unit.
     */
    public static RunUnit getCurrentRunUnitOrNull() {
        RunUnitThread runUnitThreadVal = runUnitThread.get();
        if (runUnitThreadVal != null && runUnitThreadVal.runUnit != null) {
            return runUnitThreadVal.runUnit;
        }
        return null;
    }

    /**
     * Falls back to Global's default run unit when the thread has none.
     */
    public static RunUnit getCurrentRunUnitOrDefault() {
        RunUnit result = getCurrentRunUnitOrNull();
        return result != null ? result : Global.getDefaultRunUnit();
    }

    /**
     * With no object, returns the thread's run unit or the global default. An object not yet bound
     * falls back the same way and, if it had no object control, gets one bound to that run unit.
     * An object bound to a run unit whose stop run has completed raises a stop-run exception
     * instead.
     */
    public static RunUnit getCurrentRunUnit(IObjectControl objectControl) {
        RunUnit runUnit = null;
        if (objectControl == null) {
            RunUnitThread runUnitThreadVal = runUnitThread.get();
            if (runUnitThreadVal != null && runUnitThreadVal.runUnit != null) {
                return runUnitThreadVal.runUnit;
            }
            return Global.getDefaultRunUnit();
        }
        runUnit = getRunUnit(objectControl);
        if (runUnit == null) {
            RunUnitThread runUnitThreadVal = null;
            if (runUnitThread != null && runUnitThread.get() != null) {
                runUnitThreadVal = runUnitThread.get();
                runUnit = runUnitThreadVal.runUnit;
            }
            if (runUnit == null) {
                runUnit = Global.getDefaultRunUnit();
            }
            if (objectControl.get__MF_CONTROL() == null) {
                ObjectControl newObjectControl = new ObjectControl();
                objectControl.set__MF_CONTROL(newObjectControl);
                newObjectControl.setRunUnit(runUnit);
            }
        } else //We must be in the run unit already, lets check we haven't stopped!
        if (runUnit.stopRunCompleted) {
            throw new COBOLStopRunException(200, "Application has already terminated");
        }
        return runUnit;
    }

    /**
     * Keyed by Class object, so one class name loaded by two class loaders gets two save areas,
     * while classTable shares one ClassInfo between them.
     */
    public SaveArea getSaveArea(Class<?> programClass) {
        return loadedPrograms.get(programClass);
    }

    /**
     * Requires a RunUnitThread on the current thread and a non-empty call stack; returns null when
     * the class on top has no save area here.
     */
    public SaveArea getCurrentProgramSaveArea() {
        CallStackEntry currentEntry = runUnitThread.get().peekCallStack();
        return loadedPrograms.get(currentEntry.ProgramType);
    }

    /**
     * Returns 8 for 64-bit pointers and 4 otherwise, asking in turn the save area of the class on
     * top of the call stack, that class's ClassInfo, and, with an empty stack, is64BitApp. The
     * current thread must already have a RunUnitThread.
     */
    public int getCurrentProgramPointerSize() {
        Class currentProgram = null;
        SaveArea saveArea;
        CallStackEntry entry = runUnitThread.get().peekCallStack();
        currentProgram = entry != null ? entry.ProgramType : null;
        if (currentProgram != null) {
            saveArea = loadedPrograms.get(currentProgram);
        } else {
            saveArea = null;
        }

        if (saveArea != null) {
            return saveArea.getClassInfo().getSettingsAttribute().isPointer64() ? 8 : 4;
        } else if (currentProgram != null) {
            return getClassInfo(currentProgram).getSettingsAttribute().isPointer64() ? 8 : 4;
        } else {
            return (is64BitApp ? 8 : 4);
        }
    }

    /**
     * Allocates under the program's own save-area lock; the class must already have a save area in
     * this run unit.
     */
    public byte[] getProgramThreadStorage(RunUnitThread ruThread, Class<?> programClass, int size, byte clear) {
        SaveArea programSaveArea = getSaveArea(programClass);
        ILockingAbstraction lock = programSaveArea.getProgSaveAreaLock();
        boolean acquiredLock = false;
        try {
            acquiredLock = lock.monitorEnter();
            return programSaveArea.AllocateProgramThreadStorage(ruThread, size, clear);
        } finally {
            if (acquiredLock) {
                lock.monitorExit();
            }
        }
    }

    /**
     * Replacing or clearing a key first closes the old value if it is AutoCloseable, ignoring any
     * error from close; a null value only removes the key, so null is never stored.
     */
    public void setUserData(String key, Object value) {
        boolean acquiredLock = false;

        try {
            acquiredLock = runUnitLock.monitorEnter();
            if (userData.containsKey(key)) {
                Object current = userData.get(key);
                if (current instanceof java.lang.AutoCloseable) {
                    try {
                        ((AutoCloseable) current).close();
                    } catch (java.lang.Exception ex) {
                    }
                } else if (current instanceof java.io.Closeable) {
                    try {
                        ((Closeable) current).close();
                    } catch (IOException ex) {
                    }
                }
                userData.remove(key);
            }
            if (value != null) {
                userData.put(key, value);
            }
        } finally {
            if (acquiredLock) {
                runUnitLock.monitorExit();
            }
        }
    }

    /**
     * Takes no lock itself; stopRunUnit calls it while holding runUnitLock. Closes Closeable
     * values, ignoring failures, then empties the map.
     */
    private void cleanupUserData() {

        Iterator<String> itr = userData.keySet().iterator();
        while (itr.hasNext()) {
            Object value = userData.get(itr.next());
            if (value instanceof java.io.Closeable) {
                try {
                    ((Closeable) value).close();
                } catch (java.lang.Exception ex) {
                }
            }
        }
        userData.clear();
    }

    /**
     * Returns (false, null) for an absent key and (true, value) otherwise; because setUserData
     * stores no nulls, a present key always carries a non-null value.
     */
    public Tuples.Tuple2<Boolean, Object> tryGetUserData(String key) {
        boolean acquiredLock = false;

        try {
            acquiredLock = runUnitLock.monitorEnter();
            Tuples.Tuple2<Boolean, Object> result = new Tuples.Tuple2<Boolean, Object>(false, null);
            if (userData.containsKey(key)) {
                result.t1 = true;
                result.t2 = userData.get(key);
            }
            return result;
        } finally {
            if (acquiredLock) {
                runUnitLock.monitorExit();
            }
        }
    }

    public boolean isCommunityEdition() {
        return this.isCommunityEdition;
    }

    public boolean is64bit() {
        return is64Bit;
    }

    /**
     * Outside mixed-amode applications this is the run unit's fixed bitness; once both amode
     * families have loaded, it depends on the pointer size of the program on top of this thread's
     * call stack.
     */
    public boolean is64bitProgram() {
        return !isMixedAmodeApp() ? is64Bit : getCurrentProgramPointerSize() == 8 ? true : false;
    }

    public boolean isMixedAmodeApp() {
        return amode24or31AppSeen && amode64AppSeen;
    }

    public boolean isThreaded() {
        return _isMultiThreaded;
    }

    /**
     * Runs at most once, since stopRunCompleted short-circuits later calls, including the shutdown
     * handler's. Order: user exit procedures, user data, user programs, system exit procedures,
     * system programs that are not SystemProgram instances, and finally SystemProgram instances.
     */
    public void stopRunUnit() {

        if (this.stopRunCompleted) {
            return;
        }
        if (!isGlobalStopRun()) {
            Global.removeShutdownHandler(this.getStopRunTask());
        }
        boolean acquiredLock = false;
        List<RuntimeException> fromInvocations = null;
        List<RuntimeException> sysExitProcNativeErrors = null;
        try {
            acquiredLock = runUnitLock.monitorEnter();
            if (CTFTraceLevel.Info.value >= rtsTrace().level.value) {
                rtsTrace().writeEvent(RTSTraceEvents.StopRun, Integer.MAX_VALUE, CTFTraceLevel.Info,
                        exitCode);
                DeintReason deintReason;
                // Only exact values match: 0 or EIStopRun give StopRun, either animator bit gives
                // DBKill, EIOSExit gives AtExit, and anything else, including the default
                // EIAbortRun or combined bits, gives Abort.
                switch (ruFlags) {
                    case EIAnimDebug:
                    case EIAnimEscape:
                        deintReason = DeintReason.DBKill;
                        break;
                    case 0:
                    case EIStopRun:
                        deintReason = DeintReason.StopRun;
                        break;
                    case EIOSExit:
                        deintReason = DeintReason.AtExit;
                        break;
                    default:
                        deintReason = DeintReason.Abort;
                }
                rtsTrace().writeEvent(RTSTraceEvents.DeInitReason, Integer.MAX_VALUE, CTFTraceLevel.Info, deintReason.value());
            }
            stopRunInProgress = true;
            try {
                RuntimeTracing rtsTrace = this.rtsTrace();
                int flags = rtsTrace.flags();
                // Section enter and exit events are written when either program trace flag is set
                // and the Info level check passes.
                boolean traceOn = (RTSTraceFlags.Programs.isSetOn(flags) || RTSTraceFlags.SystemPrograms.isSetOn(flags))
                        && CTFTraceLevel.Info.value() >= rtsTrace.level.value();

                // Errors from user exit procedures are collected rather than thrown, so the
                // teardown below still runs; the last one is rethrown at the end.
                fromInvocations = RunUnitAPI.invokeAllUserExitProcs(this);
                this.cleanupUserData();
                ArrayList<SaveArea> systemProgList = new ArrayList<SaveArea>();
                ArrayList<SaveArea> sysProg2List = new ArrayList<SaveArea>();
                if (traceOn) {
                    rtsTrace.writeEvent(RTSTraceEvents.SectionEntered,
                            SectionEvent.CancelUser.value(), CTFTraceLevel.Info,
                            SectionMode.Normal.value());
                }
                // Only save areas holding an instance are cancelled; those registered without one,
                // as enterThreadStatic does, are skipped.
                for (SaveArea programSaveArea : programList) {
                    if (programSaveArea.getInstance() != null) {
                        // user programs are cancelled first, system programs are collected for later
                        if (!programSaveArea.getClassInfo().getSettingsAttribute().isSystemProgram()) {
                            removeProgram(programSaveArea, 1);
                        } else if (programSaveArea.getInstance() instanceof SystemProgram) {
                            systemProgList.add(programSaveArea);
                        } else {
                            sysProg2List.add(programSaveArea);
                        }
                    }
                }
                if (traceOn) {
                    rtsTrace.writeEvent(RTSTraceEvents.SectionExited,
                            SectionEvent.CancelUser.value(), CTFTraceLevel.Info);
                }

                // Invoke system exit procedures
                sysExitProcNativeErrors = RunUnitAPI.invokeAllSystemExitProcs(this);
                if (traceOn) {
                    rtsTrace.writeEvent(RTSTraceEvents.SectionEntered,
                            SectionEvent.CancelSystem.value(), CTFTraceLevel.Info,
                            SectionMode.Normal.value());

                }
                // remove the system programs that are not SystemProgram instances first
                for (SaveArea programSaveArea : sysProg2List) {
                    if (programSaveArea.getInstance() != null) {
                        removeProgram(programSaveArea, 1);
                    }
                }
                // and remove the remaining system programs
                for (SaveArea programSaveArea : systemProgList) {
                    if (programSaveArea.getInstance() != null) {
                        removeProgram(programSaveArea, 1);
                    }
                }
                if (traceOn) {
                    rtsTrace.writeEvent(RTSTraceEvents.SectionExited,
                            SectionEvent.CancelSystem.value(), CTFTraceLevel.Info);

                }
                // Only sessions forget their loaded programs and entry points; a non-session run
                // unit keeps these tables after stop run.
                if (this.isSession()) {
                    this.programNameSaveAreaCache.clear();
                    this.loadedPrograms.clear();
                    this.programList.clear();
                    nameToPointer.clear();
                    entryPoints.clear();
                }
                externalItems.clear();
                this.WsDynamicLengthHandles.clear();
                this.X4Handles.clear();
                this.X2Handles.clear();
                envVars.clear();
                this.knownThreads.clear();

                if (this.iProfilerInfoSaveAreaMap != null) {
                    ExternalData.shutdownProfiler(this);
                }

                // A loader that fails to close is still dropped when the map is cleared below.
                Iterator<Tuples.Tuple3<URLClassLoader, Map<String, String>, String>> iter = this.classLoaders.values().iterator();
                while (iter.hasNext()) {
                    Tuples.Tuple3<URLClassLoader, Map<String, String>, String> tuple = iter.next();
                    try {
                        tuple.t1.close();
                        if (tuple.t2 != null) {
                            tuple.t2.clear();
                            tuple.t2 = null;
                        }
                    } catch (IOException ex) {
                        //Whether it fails to close or not, its gone!
                    }
                }
                this.classLoaders.clear();

                if (_isSession) {
                    this.rtsTrace().deInit();
                }

            } finally {
                stopRunInProgress = false;
            }
            // Set before fields are nulled; from here on later stopRunUnit calls return at once
            // and getCurrentRunUnit rejects objects bound to this run unit.
            this.stopRunCompleted = true;

            this.knownThreads = null;

            this.dmCurrency = null;
            this.firstProgramLoadedName = null;

            this.commandLine = null;
            this.threadMemory = null;
            this.Switches = null;
            this.X2Handles = null;
            this.X4Handles = null;
            this.currentCodePage = null;
            this.memoryMap = null;
            this.userName = null;
            this.memoryMap = null;
            this._systemExitList = null;

            // User exit procedure errors take precedence: when any exist, the last of them is
            // thrown and system exit procedure errors go unreported.
            if (fromInvocations.size() != 0) {
                throw fromInvocations.get(fromInvocations.size() - 1);
            }
            if (sysExitProcNativeErrors.size() != 0) {
                throw sysExitProcNativeErrors.get(sysExitProcNativeErrors.size() - 1);
            }
        } finally {
            if (acquiredLock) {
                runUnitLock.monitorExit();
            }
        }
    }

    /**
     * Creates and attaches an object control on first use, so callers always receive a non-null
     * one.
     */
    private static ObjectControl getObjectControl(IObjectControl instance) {
        ObjectControl objectControl = instance.get__MF_CONTROL();
        if (objectControl == null) {
            objectControl = new ObjectControl();
            instance.set__MF_CONTROL(objectControl);
        }

        return objectControl;
    }

    /*
     * Retrieves ClassInfo for a loaded program
     */
    @Deprecated
    public ClassInfo getLoadedClassInfo(String name) {
        // Parses the name with ProgramName and looks up classTable under its method name, without
        // taking runUnitLock.
        ProgramName sEntryName = new ProgramName(this, name, null);
        if (classTable.containsKey(sEntryName.methodName())) {
            return classTable.get(sEntryName.methodName());
        } else {
            return null;
        }
    }

    /**
     * Tries the given name upper-cased, which may carry a package, then the bare method name if a
     * package was given. A hit counts only when one of the class's entry points, by fixed-up name,
     * equals the method name ignoring case, so a cached key alone is not enough.
     */
    public SaveArea getLoadedProgramsSaveArea_UNSAFE(ProgramName name) {
        SaveArea searchResult = programNameSaveAreaCache.get(name.originalName().toUpperCase());
        if (searchResult == null && name.packageName() != null) {
            searchResult = programNameSaveAreaCache.get(name.methodName().toUpperCase());
        }
        if (searchResult == null) {
            return null;
        }
        // We've found a saveArea. Check its classInfo for a match on a 
        // fixed-up entry point
        Method[] entryPoints = searchResult.getClassInfo().getEntryPoints();
        for (Method method : entryPoints) {
            if (StringUtils.ignoreCaseCompare(Filename.getFixedName(method), name.methodName())) {
                return searchResult;
            }
        }
        entryPoints = searchResult.getClassInfo().getStaticEntryPoints();
        for (Method method : entryPoints) {
            if (StringUtils.ignoreCaseCompare(Filename.getFixedName(method), name.methodName())) {
                return searchResult;
            }
        }
        return null;
    }

    /**
     * Under runUnitLock, resolves a name to a procedure pointer. A null pointer, or a native one
     * with no target class, returns at once. Otherwise the target class is loaded: an existing
     * instance is reused or a new one is created and registered. If there was no save area,
     * creating an instance fails and the class has static methods, a save area without an instance
     * is registered. The pointer is returned even when loading failed.
     */
    public IProcedurePointer getEntryPoint(String cobolEntryName) {
        SaveArea result;
        IObjectControl userProgram = null;
        ClassInfo classInfo;
        Throwable error = null;
        boolean acquiredGlobalLock = false;
        try {
            acquiredGlobalLock = runUnitLock.monitorEnter();
            IProcedurePointer pointer = ProcedurePointerFinder.getProcedurePointer(this, cobolEntryName);
            Class<?> subClassType;
            if (pointer == null) {
                return pointer;
            } else {
                subClassType = pointer.getTargetClass();
            }

            if (subClassType == null) {
                // Native procedure pointer
                return pointer;
            }

            result = subClassType != null ? getSaveArea(subClassType) : null;
            if (result != null) {
                userProgram = result.getInstance();
            }
            if (userProgram == null) {
                try {
                    userProgram = (IObjectControl) subClassType.newInstance();
                    addInstance_UNSAFE(userProgram);
                } catch (Throwable e) {
                    userProgram = null;
                    error = e;
                }
            }
            // if still no program - may be a static field call. try loading the class. only add the classinfo
            // if it contains static methods.
            if (result == null && userProgram == null && error != null && getClassInfo(subClassType).getContainsStaticMethods()) {
                classInfo = this.getClassInfo(subClassType);
                addClass(classInfo, null);
                result = getSaveArea(subClassType);
            }
            return pointer;
        } finally {
            if (acquiredGlobalLock) {
                runUnitLock.monitorExit();
            }
        }
    }

    /**
     * Example: "Calc" is stored under "Calc" and "CALC"; an existing "CALC" entry is kept, while
     * the entry under the exact name is always replaced. Takes no lock.
     */
    public void cacheProcedurePointer(IProcedurePointer pp, String name) {
        String nameUC = name.toUpperCase();
        procedurePointerHandle.put(name, new WeakReference<IProcedurePointer>(pp));
        if (name.compareTo(nameUC) != 0) {
            if (!procedurePointerHandle.containsKey(nameUC)) {
                procedurePointerHandle.put(nameUC, new WeakReference<IProcedurePointer>(pp));
            }
        }
    }

    /**
     * Resolves a handle through X4Handles; returns null when tryGetObject reports it not found.
     */
    public IProcedurePointer getEntryPoint(int pointer) {
        IProcedurePointer ep;
        RuntimeHandle.HandleResult result = X4Handles.tryGetObject(pointer, IProcedurePointer.class);
        if (!result.Found) {
            ep = null;
        } else {
            ep = (IProcedurePointer) (result.Handle);
        }
        return ep;
    }

    /**
     * Program ids are one-based: id 1 reads programList element 0, matching getProgramId.
     */
    public SaveArea getSaveArea(int index) {
        SaveArea result;
        boolean acquiredLock = false;
        try {
            acquiredLock = runUnitLock.monitorEnter();
            result = programList.get(index - 1);
        } finally {
            if (acquiredLock) {
                runUnitLock.monitorExit();
            }
        }
        return result;
    }

    /**
     * Returns 0 when no pointer resolves, otherwise the pointer's handle.
     */
    public int getProcedurePointer32(String cobolEntryName) {
        IProcedurePointer epi = this.getEntryPoint(cobolEntryName);
        if (epi == null) {
            return 0;
        } else {
            return epi.getHandle();
        }
    }

    /*
     * Retrieves information about the current thread.
     */
    public RunUnitThread getRunUnitThread() {

        // Installs a RunUnitThread for this run unit only when the thread has none; an existing
        // one is returned even if it belongs to another run unit.
        RunUnitThread retVal = runUnitThread.get();
        if (retVal == null) {
            retVal = new RunUnitThread(this);
            runUnitThread.set(retVal);
        }
        return retVal;
    }

    public void endCurrentThread(RunUnitThread ruThread) {

        // A nested entry restores the outer RunUnitThread and unlinks it. At the outermost level,
        // only a session frees this thread's memory and optionally detaches the thread. A
        // non-session does nothing. A nested entry made by Enter (resetThread false) is left
        // only when its AutoExitRunUnitThread is closed, not when its outermost program exits.
        if (ruThread.outerRuThread != null) {
            if (ruThread.resetThread) {
                runUnitThread.set(ruThread.outerRuThread);
                ruThread.outerRuThread = null;
            }
        } else if (isSession()) {

            this.removeAllThreadMemory(ruThread);
            if (ruThread.resetThread) {
                detatchRunUnitThreadAtStopRun();
            }
        }
    }

    /**
     * Removes the thread's uncaught exception handler, sets and then removes the thread-local, and
     * detaches the current thread from CobolThread and, when the profiler map exists, from
     * ProfilerInfo.
     */
    public void detatchRunUnitThreadAtStopRun() {
        if (runUnitThread != null) {
            RunUnitThread ruThread = runUnitThread.get();
            if (ruThread != null) {
                ruThread.removeRunUnitUncaughtExceptionHandler();
                runUnitThread.set(null);
                runUnitThread.remove();
            }
            CobolThread.detatchCurrentThread();
            if (this.iProfilerInfoSaveAreaMap != null) {
                ProfilerInfo.detatchCurrentThread();
            }
        }
    }

    /**
     * Linear scan of programList under the lock; returns the first match's position plus one, so
     * the third program loaded gives 3, and returns 0 when the class is not loaded.
     */
    public int getProgramId(Class<?> programType) {
        boolean acquiredLock = false;
        try {
            acquiredLock = runUnitLock.monitorEnter();
            for (int i = 0; i < programList.size(); i++) {
                SaveArea area = programList.get(i);
                if (area.getProgramClass() == programType) {
                    return i + 1;
                }
            }
        } finally {
            if (acquiredLock) {
                runUnitLock.monitorExit();
            }
        }
        return 0;
    }

    /**
     * @return the currently executing program pointer.
     */
    public int getCurrentProgram() {
        return getCurrentProgram(false);
    }

    /**
     * forBackTrace selects the previous call-stack entry's program instead of the one on top.
     */
    public int getCurrentProgram(boolean forBackTrace) {
        return getProgramId(forBackTrace ? getRunUnitThread().peekPreviousCallStackType() : getRunUnitThread().peekCallStackType());
    }

    /**
     * Null for a null instance or one without object control; unlike getObjectControl, it never
     * creates one.
     */
    public static RunUnit getRunUnit(IObjectControl instance) {
        if (instance == null) {
            return null;
        }

        ObjectControl oControl = instance.get__MF_CONTROL();
        if (oControl == null) {
            return null;
        } else {
            return oControl.getRunUnit();
        }
    }

    /**
     * Requires an object control already attached; otherwise throws a COBOLRuntimeException
     * instead of creating one.
     */
    public static void setRunUnit(IObjectControl instance, RunUnit runUnit) {
        ObjectControl oControl = instance.get__MF_CONTROL();
        if (oControl == null) {
            throw new COBOLRuntimeException(runUnit, 200, "Program Instance used with no object control set.");
        }
        oControl.setRunUnit(runUnit);
    }

    /**
     * Method used to check whether a program has already been entered in the current thread of control.
     *
     * @return boolean - true if the program already active; false otherwise.
     */
    public boolean isCobolProgramActive(Class<?> programClass) {
        RunUnitThread ruThread = getRunUnitThread();
        int i = 0;
        CallStackEntry callStackEntry;
        // Walks the call stack from the top until UNSAFE_peekCallStack returns null; an entry of
        // the same class at a different link level does not count.
        while ((callStackEntry = ruThread.UNSAFE_peekCallStack(i++)) != null) {
            // match the program entered at the current link level
            if (callStackEntry.ProgramType.equals(programClass)
                    && callStackEntry.linkLevel == LinkLevel) {
                return true;
            }
        }
        return false;
    }

    //Dynamic
    public void addDynamicMemory(Reference block) {
        // The map is created on first use, under the lock, with this run unit's thread-tracking
        // choice.
        boolean acquiredLock = false;
        try {
            acquiredLock = runUnitLock.monitorEnter();
            if (dynamicMemory == null) {
                dynamicMemory = SafeAllocator.createHashMap(isThreaded());
            }
            dynamicMemory.put(block.bytes, block);
        } finally {
            if (acquiredLock) {
                runUnitLock.monitorExit();
            }
        }
    }

    public void removeDynamicMemory(Reference block) {
        boolean acquiredLock = false;
        try {
            acquiredLock = runUnitLock.monitorEnter();
            if (dynamicMemory != null) {
                dynamicMemory.remove(block.bytes);
            }
        } finally {
            if (acquiredLock) {
                runUnitLock.monitorExit();
            }
        }
    }

    /**
     * Drops the whole map without taking the lock; the next addDynamicMemory creates a fresh one.
     */
    public void removeAllDynamicMemory() {
        dynamicMemory = null;
    }

    // Thread
    public void addThreadMemory(Reference block) {
        // Records the current thread's RunUnitThread as owner, creating one through
        // getRunUnitThread if the thread has none.
        boolean acquiredLock = false;
        try {
            acquiredLock = runUnitLock.monitorEnter();
            if (threadMemory == null) {
                threadMemory = SafeAllocator.createHashMap(this._isMultiThreaded);
            }
            ThreadDataBlock tdb = new ThreadDataBlock(getRunUnitThread(), block, ThreadDataBlock.ThreadDataType.DYNAMIC);
            threadMemory.put(block.bytes, tdb);
        } finally {
            if (acquiredLock) {
                runUnitLock.monitorExit();
            }
        }
    }

    public void removeThreadMemory(Reference block) {
        boolean acquiredLock = false;
        try {
            acquiredLock = runUnitLock.monitorEnter();
            if (threadMemory != null) {
                threadMemory.remove(block.bytes);
            }
        } finally {
            if (acquiredLock) {
                runUnitLock.monitorExit();
            }
        }
    }

    /**
     * A null ruThread skips the keyed data but still reaches every save area. The threadMemory
     * sweep runs after runUnitLock is released; owners match by identity and are collected first,
     * so the map is not changed while its values are iterated.
     */
    public void removeAllThreadMemory(RunUnitThread ruThread) {
        boolean acquiredLock = false;
        try {
            acquiredLock = runUnitLock.monitorEnter();
            if (ruThread != null) {
                ruThread.keyedThreadData.clear();
            }
            for (SaveArea programSaveArea : programList) {
                programSaveArea.removeAllThreadMemory(ruThread);
            }
        } finally {
            if (acquiredLock) {
                runUnitLock.monitorExit();
            }
        }
        if (threadMemory != null) {
            ArrayList<ThreadDataBlock> itemsToRemove = new ArrayList<ThreadDataBlock>();
            for (ThreadDataBlock block : threadMemory.values()) {
                if (block.getThread() == ruThread) {
                    itemsToRemove.add(block);
                }
            }
            for (ThreadDataBlock item : itemsToRemove) {
                threadMemory.remove(item.getMem());
            }
        }
    }

    public static boolean isGlobalStopRun() {
        return Global.inGlobalStopRun();
    }

    public Class<?> getCurrentProgramClass() {
        return getRunUnitThread().peekCallStackType();
    }

    public Map<String, IProcedurePointer> getEntryPoints() {
        return entryPoints;
    }

    public boolean isSession() {
        return _isSession;
    }

    public CodePage getCurrentCodePage() {
        return this.currentCodePage;
    }

    /**
     * New Java arrays are zero-filled, so the block starts as size zero bytes; a size of 0
     * registers an empty block, and a negative size throws NegativeArraySizeException.
     */
    public Reference allocDynamicMemory(int size) {
        byte[] mem = new byte[size];
        return registerDynamicMemory(mem);
    }

    /**
     * Wraps the array at offset 0 and registers it under that same array, which
     * removeDynamicMemory later uses as the key.
     */
    public Reference registerDynamicMemory(byte[] mem) {
        Reference ref = new Reference(mem, 0);
        this.addDynamicMemory(ref);
        return ref;
    }

    /**
     * Returns the live list, which stopRunUnit clears and then sets to null.
     */
    public List<CobolThread> getKnownThreads() {
        return this.knownThreads;
    }

    /**
     * Returns whether monitorEnter acquired the lock; UnlockThreadingAPIs exits without checking.
     */
    public boolean LockThreadingAPIs() {
        return threadingAPIExclusion.monitorEnter();
    }

    public void UnlockThreadingAPIs() {
        threadingAPIExclusion.monitorExit();
    }

    /**
     * EXTERNAL items are shared by upper-cased name, so "Totals" and "TOTALS" are one item. The
     * first request creates a zero-filled block of the requested length; a later request with
     * another length traces the mismatch if enabled and throws error 227. Either way the item is
     * passed to RuntimePlatform.acuSyncExternalData before returning.
     */
    public Reference getExternalData(String name, int length) {
        RuntimeTracing tracing = rtsTrace();
        boolean traceExternalData = RTSTraceFlags.ExternalData.isSetOn(tracing.flags())
                && CTFTraceLevel.Info.value >= tracing.level.value;
        String externAlias = name.toUpperCase();
        Reference ref;
        boolean acquiredLock = false;
        try {
            acquiredLock = runUnitLock.monitorEnter();
            ref = externalItems.get(externAlias);
            if (ref == null) {
                ref = new Reference(length, (byte) 0x00);
                externalItems.put(externAlias, ref);
                if (traceExternalData) {
                    tracing.writeEvent(RTSTraceEvents.ExternalDataCreated, Integer.MAX_VALUE, 
                            CTFTraceLevel.Info, externAlias, length);
                }
            } else {
                if (ref.length != length) {
                    if (traceExternalData) {
                        tracing.writeEvent(RTSTraceEvents.ExternalDataMismatch, Integer.MAX_VALUE, 
                                CTFTraceLevel.Info, externAlias, ref.length, length);
                    }
                    throw new COBOLRuntimeException(this, 227);
                }
            }
            RuntimePlatform.acuSyncExternalData(this, externAlias, ref);

        } finally {
            if (acquiredLock) {
                runUnitLock.monitorExit();
            }
        }
        return ref;
    }

    /**
     * External files are keyed by "mf.extfile." plus the name as given, without case folding. The
     * first request builds the shared block; later requests only compare their file block against
     * it and return the existing item.
     */
    public Reference getExternalFile(String name, int length, int offset, byte[] FileName, int fileNameOffset, byte[] FilenameVariable, int filenameVariableOffset) {
        RuntimeTracing tracing = rtsTrace();
        boolean traceExternalData = RTSTraceFlags.ExternalData.isSetOn(tracing.flags())
                && CTFTraceLevel.Info.value >= tracing.level.value;
        String externAlias = "mf.extfile." + name;
        Reference ref;
        boolean acquiredLock = false;
        try {
            acquiredLock = runUnitLock.monitorEnter();
            ref = externalItems.get(externAlias);
            if (ref == null) {
                ref = new Reference(length, (byte) 0x00);
                externalItems.put(externAlias, ref);
                if (traceExternalData) {
                    tracing.writeEvent(RTSTraceEvents.ExternalDataCreated, Integer.MAX_VALUE, 
                            CTFTraceLevel.Info, externAlias, length);
                }
                // Copies FCD3_LENGTH bytes of file block to offset, then copies the variable file
                // name directly after it; the length read from its own first two bytes decides how
                // many bytes are copied, starting at its offset, so the length prefix is included.
                System.arraycopy(FileName, fileNameOffset, ref.bytes, offset, FCD3_LENGTH);
                if (FilenameVariable != null) {
                    int variableLength = get2comp(FilenameVariable, filenameVariableOffset);
                    System.arraycopy(FilenameVariable, filenameVariableOffset, ref.bytes, offset + FCD3_LENGTH, variableLength);
                }
            } else {
                // Checks run in this order and the first failure throws: maximum record length,
                // total item length, organisation byte, minimum record length when record modes
                // differ, then the variable file name.
                int origLrecl = get4comp(ref.bytes, offset + FCD3_OFF_MAXRECL);
                int newLrecl = get4comp(FileName, fileNameOffset + FCD3_OFF_MAXRECL);
                if (newLrecl != origLrecl) {
                    throw new COBOLRuntimeException(this, 226, 55, name);
                }

                if (ref.length != length) {
                    if (traceExternalData) {
                        tracing.writeEvent(RTSTraceEvents.ExternalDataMismatch, Integer.MAX_VALUE, 
                                CTFTraceLevel.Info, externAlias, ref.length, length);
                    }
                    throw new COBOLRuntimeException(this, 226, 54, name);
                }

                if (FileName[fileNameOffset + FCD3_OFF_ORG] != ref.bytes[offset + FCD3_OFF_ORG]) {
                    throw new COBOLRuntimeException(this, 226, 50, name);
                }

                // With differing record modes, a changed minimum is accepted only if it equals the
                // new maximum. Example: stored minimum 80, new minimum 100 and new maximum 100
                // passes, while new minimum 90 with maximum 100 throws.
                if (FileName[fileNameOffset + FCD3_OFF_RECMODE] != ref.bytes[offset + FCD3_OFF_RECMODE]) {
                    int origLrecl_high = get4comp(ref.bytes, offset + FCD3_OFF_MINRECL);
                    int newLrecl_high = get4comp(FileName, fileNameOffset + FCD3_OFF_MINRECL);
                    if (newLrecl_high != origLrecl_high && newLrecl_high != newLrecl) {
                        throw new COBOLRuntimeException(this, 226, 51, name);
                    }
                }
                // Compares as many bytes as the new name's length prefix gives, against the stored
                // name that follows the file block.
                if (FilenameVariable != null) {
                    if (0 != Alphanumeric.compareAlphaToAlpha(ref.bytes, offset + FCD3_LENGTH, FilenameVariable,
                            filenameVariableOffset, get2comp(FilenameVariable, filenameVariableOffset))) {
                        throw new COBOLRuntimeException(this, 226, 53, name);
                    }
                }
            }
            // Synchronised under the plain name rather than the alias used as the map key.
            RuntimePlatform.acuSyncExternalData(this, name, ref);

        } finally {
            if (acquiredLock) {
                runUnitLock.monitorExit();
            }
        }
        return ref;
    }

    /**
     * Big-endian unsigned 16-bit read: the bytes 0x01 0x02 give 258.
     */
    private int get2comp(byte[] mem, int offset) {
        return ((mem[offset] & 0xFF) << 8) + (mem[offset + 1] & 0xFF);
    }

    /**
     * Big-endian 32-bit read: 0x00 0x00 0x01 0x00 gives 256, and a first byte of 0x80 or more
     * yields a negative int.
     */
    private int get4comp(byte[] mem, int offset) {
        return ((mem[offset] & 0xFF) << 24) + ((mem[offset + 1] & 0xFF) << 16) + ((mem[offset + 2] & 0xFF) << 8) + (mem[offset + 3] & 0xFF);
    }

    public ILockingAbstraction getRunUnitLock() {
        return runUnitLock;
    }

    public ProcedurePointerFinder.IProcedurePointerFinder[] getProcedurePointerFinders() {
        return procedurePointerFinders;
    }

    public void setProcedurePointerFinders(ProcedurePointerFinder.IProcedurePointerFinder[] procedurePointerFinders) {
        this.procedurePointerFinders = procedurePointerFinders;
    }

    /**
     * Builds a new array one slot longer. With putAtStart the current first finder keeps slot 0
     * and the new one takes slot 1, so [A, B] becomes [A, F, B]; otherwise F is appended, giving
     * [A, B, F]. putAtStart needs at least one existing finder. Takes no lock.
     */
    public void addProcedurePointerFinder(ProcedurePointerFinder.IProcedurePointerFinder finder, boolean putAtStart) {

        ProcedurePointerFinder.IProcedurePointerFinder[] newpp = new ProcedurePointerFinder.IProcedurePointerFinder[this.procedurePointerFinders.length + 1];
        if (putAtStart) {
            newpp[0] = this.procedurePointerFinders[0];
            newpp[1] = finder;
            System.arraycopy(this.procedurePointerFinders, 1, newpp, 2, this.procedurePointerFinders.length - 1);
        } else {
            System.arraycopy(this.procedurePointerFinders, 0, newpp, 0, this.procedurePointerFinders.length);
            newpp[this.procedurePointerFinders.length] = finder;
        }
        this.procedurePointerFinders = newpp;
    }
    
    /**
     * Returns the same task on every call, which lets stopRunUnit unregister the very task the
     * constructor may have registered.
     */
    public IPrioritizable<Object> getStopRunTask(){
        return this.shutdownTask;
    }
    
    /**
     * Created lazily under runUnitLock so concurrent first calls share one MainframeMemoryMap.
     */
    public MainframeMemoryMap mainframeMemory() {
        boolean acquiredLock = false;
        try {
            acquiredLock = runUnitLock.monitorEnter();
            if (mfMemoryMap == null) {
                mfMemoryMap = new MainframeMemoryMap(this);
            }
            return mfMemoryMap;
        } finally {
            if (acquiredLock) {
                runUnitLock.monitorExit();
            }
        }
    }
    
    /**
     * With no thread state, a RunUnitThread for this run unit is created; when the current one
     * belongs to another run unit, a child chained to it is installed. In both cases the returned
     * closer ends the new entry. When the thread already works in this run unit, the closer holds
     * null and its close does nothing. New entries pass false as the third constructor argument.
     */
    public AutoCloseable EnterRununitThreadForAutoClose() {
        RunUnitThread ruThread = runUnitThread.get();
        boolean add = ruThread == null;
        if (ruThread == null) {
            ruThread = new RunUnitThread(this,null,false);
            runUnitThread.set(ruThread);
        }
        if (this != ruThread.runUnit) {
            ruThread = new RunUnitThread(this,ruThread,false);
            runUnitThread.set(ruThread);
            add = true;
        }
        return new AutoExitRunUnitThread(add ? ruThread : null);
    }

    /**
     * Splits the tuneable on ',' and ';' and matches each part by prefix. Example:
     * "font=Arial;size=10" sets the font to Arial and the size to 10; a size that is not a number
     * is ignored, and parts without '=' are skipped.
     */
    private void initalisePrinterDefaults() {
        String printerDefaults = Tuneables.getPrinter_Default();
        if (printerDefaults != null) {
            for (String def : StringUtils.split(printerDefaults, new char[]{',', ';'})) {
                int idx = def.indexOf('=');
                if (def.startsWith("font") && idx != -1) {
                    this.defaultPrinterFont = def.substring(idx + 1);
                } else if (def.startsWith("size") && idx != -1) {
                    try {
                        this.defaultPrinterFontSize = Integer.parseInt(def.substring(idx + 1));
                    } catch (NumberFormatException ex) {
                    }
                } else if (def.startsWith("title") && idx != -1) {
                    this.defaultPrinterTitle = def.substring(idx + 1);
                } else if (def.startsWith("printer.name") && idx != -1) {
                    this.defaultPrinterName = def.substring(idx + 1);
                }
            }
        }
    }
    
    /**
     * Returns the live map; callers add loaders to it directly.
     */
    public Map<File, Tuples.Tuple3<URLClassLoader, Map<String, String>, String>> getClassLoaders() {
        return this.classLoaders;
    }

    public Map<String, String> getProgramMap() {
        return this.programMap;
    }

    public boolean getStopRunCompleted() {
        return this.stopRunCompleted;
    }

    /**
     * Puts stopRunUnit into a PrioritizedList so the run unit can act as a global shutdown
     * handler.
     */
    private static class RunUnitTask implements IPrioritizable<Object> {

        private final RunUnit runUnit;

        public RunUnitTask(RunUnit runUnit) {
            this.runUnit = runUnit;
        }

        /**
         * Stops the run unit and tells the list to go on with its remaining actions.
         */
        @Override
        public PrioritizedList.ActionReply action(Object context) {
            this.runUnit.stopRunUnit();
            return PrioritizedList.ActionReply.ContinueAction;
        }

        /**
         * Returns 0 only for a task wrapping the same run unit and 1 for anything else, including
         * other tasks, so it tests identity rather than giving an order.
         */
        @Override
        public int compareTo(IPrioritizable<Object> o) {
            RunUnit otherRunUnit = null;
            if (o instanceof RunUnitTask) {
                otherRunUnit = ((RunUnitTask) o).runUnit;
            }
            return otherRunUnit == this.runUnit ? 0 : 1;            
        }
    }
    
    /**
     * Closer returned by EnterRununitThreadForAutoClose for try-with-resources; with a null
     * ruThread closing changes nothing.
     */
    public class AutoExitRunUnitThread implements AutoCloseable {

        private final RunUnitThread ruThread;
        private final long disposeOnlyOnThreadId;
        private boolean disposedCompleted = false;

        /**
         * Records the entering thread's id so close can refuse to run on a different thread; 0 is
         * stored when there is nothing to undo.
         */
        public AutoExitRunUnitThread(RunUnitThread ruThread) {
            this.ruThread = ruThread;
            if (ruThread != null) {
                disposeOnlyOnThreadId = Thread.currentThread().getId();
            } else {
                disposeOnlyOnThreadId = 0;
            }
        }

        /**
         * A second close returns at once. A close on a different thread throws before anything
         * changes and leaves the entry open. A nested entry restores its outer RunUnitThread; an
         * outermost one goes to endCurrentThread.
         */
        @Override
        public void close() {
            if (disposedCompleted) {
                return;
            }
            if (ruThread != null) {
                if (disposeOnlyOnThreadId != Thread.currentThread().getId()) {
                    throw new COBOLRuntimeException(ruThread.runUnit, 181,
                            "Current thread is different to the original thread that RunUnit.Enter was used on (Enter on"
                            + " " + this.disposeOnlyOnThreadId + "}, Attempted Leave on " + Thread.currentThread().getId() + ")");
                }
                if (ruThread.outerRuThread != null) {
                    runUnitThread.set(ruThread.outerRuThread);
                    ruThread.outerRuThread = null;
                } else {
                    ruThread.runUnit.endCurrentThread(ruThread);
                }
            }
            disposedCompleted = true;
        }

        /**
         * Reports "inactive" when there was nothing to undo, otherwise the ID of the run unit that
         * was entered.
         */
        @Override
        public String toString() {
            if (this.ruThread == null) {
                return "inactive";
            }
            if (this.ruThread.runUnit == null) {
                return "no rununit";
            }
            return "AutoExitRunUnitThread for " + this.ruThread.runUnit.ruID;
        }
    }

}
