package com.norberen.cobol.runtime.core;

import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.IProcedurePointer;
import com.norberen.cobol.program.ManagedProcedurePointer;
import com.norberen.cobol.program.ProcedurePointer;
import com.norberen.cobol.program.RunUnitThread;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * The ProcedurePointerFinder is used to get Procedure Pointer. Procedure Pointers are obtained through multiple "stages".
 * Each stage is implemented by {@link IProcedurePointerFinder} and a subsequent stage will not run if one of the prior stages
 * finds it.
 * <ul>
 * <li>Cache - programs are stored in {@link RunUnit#procedurePointerHandle}, this is the fastest implementation</li>
 * <li>JVM - {@link ProcedurePointerJVMFinder} is used to find programs loaded in or loadable by the JVM, first by the given
 * name and then by its fixed form.</li>
 * <li>Native - unless native procedure pointers are disabled, the underlying system is asked.</li>
 * </ul>
 */
public class ProcedurePointerFinder {

    /**
     * Finders that do not look up native procedure pointers.
     */
    static final IProcedurePointerFinder[] pureFinders = {
            new ProcedurePointerCacheFinder(),
            new ProcedurePointerJVMFinder(),
            new ProcedurePointerJVMFixedFinder(),
    };

    /**
     *  Get all finders.
     */
    static final IProcedurePointerFinder[] allFinders = {
            new ProcedurePointerCacheFinder(),
            new ProcedurePointerJVMFinder(),
            new ProcedurePointerJVMFixedFinder(),
            new ProcedurePointerNativeFinder(),
    };

    /**
     * Get the default set of finders for this rununit
     * @param rtsRunUnit
     * @return IProcedurePointerFinder[] for usage
     */
    public static IProcedurePointerFinder[] getDefaultFinders(RunUnit rtsRunUnit) {

        // When native procedure pointers are disabled, the native finder is left out entirely.
        return rtsRunUnit.NativeProcedurePointersDisabled ? pureFinders : allFinders;
    }

    /**
     * Get a procedure pointer for a given procedure name; the finders store it in {@link RunUnit#procedurePointerHandle}
     *
     * @param rtsRunUnit
     * @param procedureName
     * @return IProcedurePointer found, or null.
     */
    public static IProcedurePointer getProcedurePointer(RunUnit rtsRunUnit, String procedureName) {
        // Finders run in array order and the first non-null result wins: cache, then JVM by given
        // name, then JVM by fixed name, then native. Returns null if every finder fails.
        IProcedurePointer iProcedurePtr = null;
        // The name is trimmed before any finder sees it, so cache keys and lookups use the trimmed
        // form.
        procedureName = StringUtils.trimSpaceOrNull(procedureName);
        if (procedureName == null) {
            return null;
        }

        for (IProcedurePointerFinder finder : rtsRunUnit.getProcedurePointerFinders()) {
            iProcedurePtr = finder.find(rtsRunUnit, procedureName);
            if (iProcedurePtr != null) {
                break;
            }
        }
        return iProcedurePtr;

    }

    /**
     * Retries the JVM lookup with the fixed form of the name, if it differs.
     */
    static public class ProcedurePointerJVMFixedFinder extends ProcedurePointerJVMFinder {

        @Override
        public IProcedurePointer find(RunUnit rtsRunUnit, String procedureName) {
            String str = Filename.getFixedName(procedureName);
            // When the fixed form is the same as the given name, the plain JVM finder has already
            // tried this exact lookup, so it is not repeated.
            if (str.equals(procedureName)) {
                return null;
            }
            return super.find(rtsRunUnit, str);
        }
    }

    static public class ProcedurePointerJVMFinder extends ProcedurePointerBase implements IProcedurePointerFinder {

        /**
         *  Find a procedure pointer in the JVM
         * @param rtsRunUnit
         * @param procedureName
         * @return
         */
        @Override
        public IProcedurePointer find(RunUnit rtsRunUnit, String procedureName) {
            String callingPackage = null;
            RunUnitThread callingThread = rtsRunUnit.getRunUnitThread();
            Class callingClass = null;
            if (callingThread != null) {
                // The class on top of the run unit thread's call stack is taken as the caller. Its
                // package qualifies the program name below; a class with no package gives a null
                // package.
                callingClass = callingThread.peekCallStackType();
                if (callingClass != null && callingClass.getPackage() != null) {
                    callingPackage = callingClass.getPackage().getName();
                }
            }

            IProcedurePointer iProcedurePtr;

            // Search for nested programs first only if there is a calling program
            iProcedurePtr = (null == callingClass) ? null : getNestedProgram(rtsRunUnit, procedureName, callingClass);

            if (null == iProcedurePtr) {
                // A pointer is created only when an entry point is found. It is cached under the
                // name as given, not its fixed form.
                Tuples.Tuple2<Method, Object> t2 = getLoadedOrNewProgram(rtsRunUnit, new ProgramName(rtsRunUnit, procedureName, callingPackage));
                if (t2 != null && t2.t1 != null) {
                    iProcedurePtr = new ManagedProcedurePointer(rtsRunUnit, t2.t1, t2.t2);
                    rtsRunUnit.cacheProcedurePointer(iProcedurePtr, procedureName);
                }
            }

            return iProcedurePtr;
        }

        /**
         * Looks up a nested program of the calling class in its SaveArea.
         *
         * @param rtsRunUnit
         * @param procedureName
         * @param callingClass
         * @return IProcedurePointer if a Nested program exists, otherwise null.
         */
        private IProcedurePointer getNestedProgram(RunUnit rtsRunUnit, String procedureName, Class<?> callingClass) {
            // Nested programs are looked up only when the run unit allows private methods to be
            // invoked.
            if (!rtsRunUnit.canInvokePrivateMethods) {
                // Nested programs are private methods
                return null;
            }

            SaveArea cSaveArea = null;

            if (callingClass != null) {
                cSaveArea = rtsRunUnit.getSaveArea(callingClass);
            }

            if (cSaveArea == null) {
                return null;
            }
            if (!cSaveArea.getContainsNestedMethods()) {
                return null;
            }

            // Search for the entry point in the nested program list
            String fixedName = Filename.getFixedName(procedureName);
            Method nestedProcedure = null;
            for (Method entryPoint : cSaveArea.getClassInfo().nestedPrograms()) {
                // Names are compared in fixed form and case-insensitively; the first nested entry
                // point that matches wins.
                if (StringUtils.ignoreCaseCompare(Filename.getFixedName(entryPoint), fixedName)) {
                    nestedProcedure = entryPoint;
                    break;
                }
            }

            if (nestedProcedure != null) {
                // The cache is checked before a pointer is built, so repeated lookups of a nested
                // program return the cached pointer. A new pointer is bound to the calling save
                // area's instance.
                IProcedurePointer procPtr = super.getCachedProcedurePointer(rtsRunUnit, procedureName);
                if (procPtr != null) {
                    return procPtr;
                }
                ManagedProcedurePointer nestedPtr = new ManagedProcedurePointer(rtsRunUnit, nestedProcedure, cSaveArea.getInstance());
                rtsRunUnit.cacheProcedurePointer(nestedPtr, procedureName);
                return nestedPtr;
            }

            return null;
        }
    }

    static public class ProcedurePointerNativeFinder implements IProcedurePointerFinder {

        @Override
        public IProcedurePointer find(RunUnit rtsRunUnit, String procedureName) {
            if (rtsRunUnit.NativeProcedurePointersDisabled) {
                return null;
            }

            IProcedurePointer iProcedurePtr = RuntimePlatform.getNativeProcedurePointer(procedureName, rtsRunUnit);

            if (null != iProcedurePtr) {
                rtsRunUnit.cacheProcedurePointer(iProcedurePtr, procedureName);
            }
            return iProcedurePtr;
        }
    }

    static public class ProcedurePointerCacheFinder extends ProcedurePointerBase implements IProcedurePointerFinder {

        @Override
        public IProcedurePointer find(RunUnit rtsRunUnit, String programName) {
            return super.getCachedProcedurePointer(rtsRunUnit, programName);
        }
    }

    static abstract public class ProcedurePointerBase {

        IProcedurePointer getCachedProcedurePointer(RunUnit rtsRunUnit, String programName) {
            WeakReference<?> r = rtsRunUnit.procedurePointerHandle.get(programName);
            // Look up the cache with originally invoked program name, if not found try upper case program name
            if (( r != null ) && ( r.get() != null )) {
                // Succeeded finding pre-defined pointer in the handle to avoid reflection, return it
                ProcedurePointer pp = (ProcedurePointer) r.get();
                if (pp != null) {
                    return pp;
                }
            }

            // The upper-case key is tried only when it differs from the name as given. For "Prog"
            // both "Prog" and "PROG" are looked up.
            if (0 != programName.compareTo(programName.toUpperCase())) {
                r = rtsRunUnit.procedurePointerHandle.get(programName.toUpperCase());
                if (( r != null ) && ( r.get() != null )) {
                    ProcedurePointer pp = (ProcedurePointer) r.get();
                    if (pp != null) {
                        return pp;
                    }
                }
            }
            return null;
        }

        /**
         * Finds the entry point of a loaded or newly found program together with the instance to invoke it on.
         *
         * @param rtsRunUnit
         * @param programName
         * @return the entry point and its instance (null for static entry points), or null if the program is not found.
         */
        Tuples.Tuple2<Method, Object> getLoadedOrNewProgram(RunUnit rtsRunUnit, ProgramName programName) {
            Tuples.Tuple2<SaveArea, Method> loadedProgram = findLoadedProgram(rtsRunUnit, programName);

            if (loadedProgram == null) {
                // An empty tuple sends the code down the not-loaded path, where ProgramFinder
                // supplies the entry point.
                loadedProgram = new Tuples.Tuple2<>();
            }

            Object instance = null;
            // Already available in saved state?
            if (loadedProgram.t1 != null) {
                instance = loadedProgram.t1.getInstance();
            }
            else {
                loadedProgram.t2 = ProgramFinder.findProgram(rtsRunUnit, programName);

                if (loadedProgram.t2 == null) {
                    return null;
                }
            }

            // Non-static entry points need an instance
            if (instance == null && !Modifier.isStatic(loadedProgram.t2.getModifiers())) {
                try {
                    Constructor<?> constructor = loadedProgram.t2.getDeclaringClass().getConstructor();
                    instance = constructor.newInstance(( Object[] ) null);
                }
                catch (Throwable t) {
                    throw new COBOLRuntimeException(rtsRunUnit, 200, t, "Unable to invoke ctor [" + programName.originalName() + "]");
                }
                // Keep the instance around
                rtsRunUnit.addInstance_UNSAFE((IObjectControl) instance);
            }
            return new Tuples.Tuple2<>(loadedProgram.t2, instance);
        }

        private Tuples.Tuple2<SaveArea, Method> findLoadedProgram(RunUnit rtsRunUnit, ProgramName programName) {
            // check for previously loaded program
            SaveArea saveArea = rtsRunUnit.programNameSaveAreaCache.get(programName.originalName().toUpperCase());
            if (saveArea == null && programName.packageName() != null) {
                saveArea = rtsRunUnit.programNameSaveAreaCache.get(programName.methodName().toUpperCase());
            }

            if (saveArea == null) {
                return null;
            }
            // Instance entry points are searched before static ones; matching uses fixed names and
            // ignores case.
            for (Method p : saveArea.getClassInfo().getEntryPoints()) {
                if (StringUtils.ignoreCaseCompare(Filename.getFixedName(p), programName.methodName())) {
                    return new Tuples.Tuple2<>(saveArea, p);
                }
            }

            // Then the static entry points
            for (Method p : saveArea.getClassInfo().getStaticEntryPoints()) {
                if (StringUtils.ignoreCaseCompare(Filename.getFixedName(p), programName.methodName())) {
                    return new Tuples.Tuple2<>(saveArea, p);
                }
            }

            return null;
        }
    }

    public interface IProcedurePointerFinder {
        IProcedurePointer find(RunUnit rtsRunUnit, String programName);
    }
}
