/*
 * Resolves a called program name to a reflected Method by running an ordered array of searchers
 * and stopping at the first one that returns non-null. The static initializer builds the array
 * once, in this order: global program map, run-unit program map, active package, class path,
 * runtime default map, and then the jar searcher, which is added only if creating a class loader
 * is allowed. Every searcher extends BaseFinder, whose findProgramAndTrace wraps the search in
 * entry and exit trace events. ProgramName supplies the already-parsed package, class and method
 * parts.
 */
package com.norberen.cobol.runtime.core;

import com.norberen.cobol.api.FileAPI;
import com.norberen.cobol.api.PathListInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * <p>
 * Finds the method for a called program name by trying each of the registered
 * searchers in turn until one of them finds it.
 * </p>
 */
public class ProgramFinder
//--------------------------------------------------------------------------------
{

	/**
	 * Name of the program map properties file
	 */
	public static final String MFCOBOL_PROGMAP_FILENAME = "mfcobolprogmap.properties";
	/**
	 * Maps a method name to a runtime class name and is filled from a classpath resource. It stays
	 * empty if the resource is absent, and RuntimeClassFinder then finds nothing.
	 */
	private static final Properties mfcobolrts_defprogmap;
	/**
	 * Search order: earlier searchers shadow later ones, because findProgram stops calling
	 * searchers after the first hit.
	 */
	private static BaseFinder[] finderList;
	static
	{
		// Stays true when no security manager is installed.
		boolean securityChecked = true;
		final SecurityManager securityManager = System.getSecurityManager();
		if (securityManager != null)
		{
			try
			{
				// Throws SecurityException when creating class loaders is denied, which drops
				// JarClassFinder from the list.
				securityManager.checkCreateClassLoader();

			} catch (final SecurityException se)
			{
				securityChecked = false;
			}
		}
		// The jar searcher creates class loaders, so it is only used when allowed
		if (securityChecked)
		{
			finderList = new BaseFinder[6];
			finderList[0] = new GlobalProgramMapFinder();
			finderList[1] = new ProgramMapFinder();
			finderList[2] = new ActivePackageFinder();
			finderList[3] = new ClassPathFinder();
			finderList[4] = new RuntimeClassFinder();
			finderList[5] = new JarClassFinder();
		} else
		{
			// Same order as the six-entry list, without the jar searcher.
			finderList = new BaseFinder[5];
			finderList[0] = new GlobalProgramMapFinder();
			finderList[1] = new ProgramMapFinder();
			finderList[2] = new ActivePackageFinder();
			finderList[3] = new ClassPathFinder();
			finderList[4] = new RuntimeClassFinder();
		}

		// Load the default runtime program map
		mfcobolrts_defprogmap = new Properties();
		// getResourceAsStream returns null when the resource is missing, so the load and the close
		// below are both guarded.
		final InputStream istream = ProgramFinder.class.getClassLoader().getResourceAsStream("mfcobolrts_defprogmap.properties");
		try
		{
			// An IOException from load is swallowed, so class initialization never fails on this
			// resource.
			if (istream != null)
				mfcobolrts_defprogmap.load(istream);
		} catch (final IOException ex)
		{

		} finally
		{
			try
			{
				if (istream != null)
					istream.close();
			} catch (final IOException ex)
			{
			}

		}
	}

	/**
	 * Handles calls whose name ends in ".jar" by loading that jar with its own URLClassLoader,
	 * cached per File in the run unit's loader map. Any other name is searched for in every jar
	 * already cached there.
	 */
	private static class JarClassFinder extends BaseFinder
	{

		/**
		 * Returned when a named jar was loaded but holds no matching program.
		 */
		private static final Method mfdoNothing;
		/**
		 * Looks up _mfdoNothing reflectively; if the lookup throws, mfdoNothing stays null and a
		 * loaded jar with no match yields null.
		 */
		static
		{
			Method tmp = null;
			try
			{
				tmp = JarClassFinder.class.getMethod("_mfdoNothing");
			} catch (final NoSuchMethodException | SecurityException e)
			{
				// We want to set this to null in this case.
			}
			mfdoNothing = tmp;
		}

		/**
		 * Intentionally empty: it is returned when a jar loaded but held no matching program, so
		 * the search ends with a method that does nothing.
		 */
		public static void _mfdoNothing()
		{

		}

		@Override
		protected SearcherEvent getCtfSearcherType()
		{
			return SearcherEvent.LoadAndSearchAssembly;
		}

		@Override
		public Method findProgram(final RunUnit ru, final ProgramName programName)
		{
			// Names ending in .jar are loaded with their own class loader; other
			// names are searched for in the jars already loaded.
			final Map<File, Tuples.Tuple3<URLClassLoader, Map<String, String>, String>> classPath = ru.getClassLoaders();
			final String call = programName.originalName();

			if (call.endsWith(".jar"))
			{

				// ProgramName rewrote a leading '$' to '_', so the flag, not the string, selects
				// path-list expansion; other names are used as a plain file path.
				File jarFile = programName.getStartedWithDollar() ? this.expandAndFind(call, ru) : new File(call);
				if (jarFile != null && jarFile.exists())
				{
					// Jars listed in Global.JarsOnClassPathMap get no loader here, and the method
					// falls through to null.
					if (!Global.JarsOnClassPathMap.containsKey(jarFile))
					{
						// This means we have a jar not loaded on the classpath.
						// Let's create another loader here!
						Tuples.Tuple3<URLClassLoader, Map<String, String>, String> result = null;
						// Reusing the cached tuple means each jar gets one loader and one parsed
						// map per run-unit loader map.
						if (classPath.containsKey(jarFile))
						{
							result = classPath.get(jarFile);
						} else
						{

							final URL[] list = new URL[1];
							try
							{
								list[0] = jarFile.toURI().toURL();
							} catch (final MalformedURLException e)
							{
								// this should never fail if the file exists
							}

							// list[0] is null only if URL conversion failed; result then stays
							// null and the method returns null.
							if (list[0] != null)
							{
								final URLClassLoader loader = new URLClassLoader(list);

								result = new Tuples.Tuple3<>(loader, new HashMap<>(), programName.originalName());

								// An empty map here later selects lookup by program name instead
								// of by map.
								JarProgramMap.loadPropertiesInto(result.t2, jarFile);

								// Cached before searching, so later calls reuse the loader even
								// when this call finds no program.
								classPath.put(jarFile, result);
							}

						}

						if (result != null)
						{

							// Strip off '.jar'
							final String tmp = programName.originalName();
							// For example, "PROG.jar" becomes "PROG". lastIndexOf removes only the
							// final ".jar".
							final String originalName = tmp.substring(0, tmp.lastIndexOf(".jar"));

							// Re-parsed so the class and method names come from the stem; the
							// active package is carried over.
							final ProgramName pn = new ProgramName(ru, originalName, programName.activePackageName());

							Method m;

							// If we have a non-empty map - use it.
							if ((result.t2 != null) && (result.t2.size()) != 0)
							{

								m = getProgramViaMap(ru, result.t1, result.t2, pn);
							} else
							{

								m = getProgramViaProgramName(ru, result.t1, pn);
							}

							if (m == null)
								return mfdoNothing;
							else
								return m;

						}
					}
				}
			} else
			{

				// Over cached jars, the first match in the map's iteration order wins.
				for (final Tuples.Tuple3<URLClassLoader, Map<String, String>, String> l : classPath.values())
				{
					if (l != null)
					{
						// If we have a non-empty map - use it.
						Method m;

						if ((l.t2 != null) && (l.t2.size()) != 0)
						{

							m = getProgramViaMap(ru, l.t1, l.t2, programName);
						} else
						{

							m = getProgramViaProgramName(ru, l.t1, programName);
						}

						if (m != null)
							return m;
					}
				}

			}
			// Reached when the jar file is missing, the jar is already on the classpath, or no
			// cached jar has a match.
			return null;
		}

		private File expandAndFind(final String call, final RunUnit ru)
		{
			// Restores the '$' that ProgramName replaced with '_'. A nonzero status means
			// expansion failed and no file is returned.
			final PathListInfo pli = FileAPI.CreatePathList("$" + call.substring(1), ru);
			if (pli.status != 0)
			{
				return null;
			}

			if (pli.pathList != null)
			{
				// Each directory is tried in order, and the first existing regular file wins.
				for (int i = 0; i < pli.pathList.length; i++)
				{
					final String resolved = PathUtils.combinePaths(pli.pathList[i], pli.fn);
					final File f = new File(resolved);
					if (f.exists() && f.isFile())
					{
						return f;
					}
				}
			}
			return null;
		}

		/**
		 * The map key is the method name, upper-cased unless the name was already all upper case.
		 * Only regular entry points are checked, with a case-insensitive match against
		 * Filename.getFixedName. A failed class load gives null.
		 */
		private Method getProgramViaMap(final RunUnit ru, final URLClassLoader loader, final Map<String, String> map, final ProgramName pn)
		{
			// Look the program up in the jar's program map
			final String methodName = pn.isUpperCased() ? pn.methodName() : pn.methodName().toUpperCase();
			if (map.containsKey(methodName))
			{
				final String clsName = map.get(methodName);
				try
				{
					final Class<?> cls = loader.loadClass(clsName);
					final ClassInfo info = ru.getClassInfo_UNSAFE(cls);
					final Method[] mArr = info.getEntryPoints();
					for (final Method m : mArr)
					{
						if (Filename.getFixedName(m).compareToIgnoreCase(methodName) == 0)
						{
							return m;
						}
					}
				} catch (NoClassDefFoundError | ClassNotFoundException e)
				{
				}
			}

			return null;
		}

		/**
		 * Loads the class with case fallbacks, then matches the method name case-insensitively
		 * against regular entry points before static ones.
		 */
		private Method getProgramViaProgramName(final RunUnit ru, final URLClassLoader loader, final ProgramName pn)
		{
			final Class<?> cls = classForNameOrNull(loader, pn);
			if (cls == null)
			{
				return null;
			}
			final String name = pn.methodName();
			final ClassInfo info = ru.getClassInfo_UNSAFE(cls);
			for (final Method m : info.getEntryPoints())
			{
				if (Filename.getFixedName(m).compareToIgnoreCase(name) == 0)
				{
					return m;
				}
			}

			for (final Method m : info.getStaticEntryPoints())
			{
				if (Filename.getFixedName(m).compareToIgnoreCase(name) == 0)
				{
					return m;
				}
			}

			return null;
		}

		/**
		 * Loads the class as named, then with its class name upper cased, then
		 * lower cased.
		 */
		private static Class<?> classForNameOrNull(final URLClassLoader loader, final ProgramName pn)
		{
			try
			{
				return loader.loadClass(pn.className());
			} catch (NoClassDefFoundError | ClassNotFoundException e)
			{
			}
			final String name = pn.className();
			final String pkg = pn.packageName();
			final String cls = pn.classNameNoPackage();
			// For example, package "a.b" with class "Prog" gives "a.b.PROG"; with no package, the
			// whole name is upper-cased. The attempt is skipped when the name is unchanged, to
			// avoid repeating the first load.
			final String name2 = pkg == null ? name.toUpperCase() : pkg + '.' + cls.toUpperCase();
			if (name2.compareTo(name) != 0)
			{
				try
				{
					return loader.loadClass(name2);
				} catch (NoClassDefFoundError | ClassNotFoundException e)
				{
				}
			}
			final String name3 = pkg == null ? name.toLowerCase() : pkg + '.' + cls.toLowerCase();
			if (name3.compareTo(name) != 0)
			{
				try
				{
					return loader.loadClass(name3);
				} catch (NoClassDefFoundError | ClassNotFoundException e)
				{
				}
			}
			return null;
		}
	}

	/**
	 * Base class of the searchers, so they can be handled generically.
	 */
	public abstract static class BaseFinder
	{
		/**
		 * Supplies the searcher id written in the trace events.
		 */
		protected abstract SearcherEvent getCtfSearcherType();

		public abstract Method findProgram(final RunUnit ru, final ProgramName programName);

		/**
		 * Runs findProgram, writing searcher entry and exit trace events when
		 * tracing is on.
		 */
		public Method findProgramAndTrace(final boolean traceOn, final RuntimeTracing tmgr, final RunUnit ru, final ProgramName programName)
		{
			if (traceOn)
			{
				tmgr.writeEvent(RTSTraceEvents.SearcherEntry, this.getCtfSearcherType().value(), CTFTraceLevel.Debug, programName.originalName());
			}

			final Method ret = this.findProgram(ru, programName);

			if (traceOn)
			{
				if (ret == null)
				{
					// On a miss, the exit event carries ru.errorCode; on a hit, it carries the
					// found method.
					tmgr.writeEvent(RTSTraceEvents.SearcherExit, this.getCtfSearcherType().value(), CTFTraceLevel.Debug, 0, ru.errorCode, 0);
				} else
				{
					tmgr.writeEvent(RTSTraceEvents.SearcherExit, this.getCtfSearcherType().value(), CTFTraceLevel.Debug, ret, 0, 0);
				}

			}

			return ret;

		}
	}

	/**
	 * Loads the program's class through Class.forName with case fallbacks, then matches the method
	 * name against regular entry points and then static ones. A null ClassInfo gives null.
	 */
	private static class ClassPathFinder extends BaseFinder
	{
		@Override
		protected SearcherEvent getCtfSearcherType()
		{
			return SearcherEvent.ClassPathFinder;
		}

		@Override
		public Method findProgram(final RunUnit ru, final ProgramName programName)
		{
			// Calls the outer classForNameOrNull, which resolves names with ProgramFinder's own
			// class loader.
			final Class<?> cls = classForNameOrNull(programName);
			if (cls == null)
			{
				return null;
			}
			Class<?> cls2 = cls;
			final ClassInfo info = ru.getClassInfo_UNSAFE(cls2);
			final String name = programName.methodName();
			if (info != null)
			{
				for (final Method m : info.getEntryPoints())
				{
					if (Filename.getFixedName(m).compareToIgnoreCase(name) == 0)
					{
						return m;
					}
				}

				for (final Method m : info.getStaticEntryPoints())
				{
					if (Filename.getFixedName(m).compareToIgnoreCase(name) == 0)
					{
						return m;
					}
				}
			}
			return null;
		}
	}

	/**
	 * Consults only names listed in the default runtime map. The key lookup is case-sensitive; the
	 * mapped class's public methods are then matched by raw name, ignoring case, rather than
	 * through entry points.
	 */
	private static class RuntimeClassFinder extends ClassPathFinder
	{
		@Override
		protected SearcherEvent getCtfSearcherType()
		{
			return SearcherEvent.RuntimeClassFinder;
		}

		@Override
		public Method findProgram(final RunUnit ru, final ProgramName programName)
		{
			// look in the classes in mfcobolrts.jar
			if (mfcobolrts_defprogmap.containsKey(programName.methodName()))
			{
				final String runtimeName = mfcobolrts_defprogmap.getProperty(programName.methodName());
				try
				{
					final Class<?> cls3 = Class.forName(runtimeName);
					final Method mArr[] = cls3.getMethods();
					for (final Method m : mArr)
					{
						if (m.getName().compareToIgnoreCase(programName.methodName()) == 0)
						{
							return m;
						}
					}
				} catch (final ClassNotFoundException cnfe)
				{
				}
			}
			return null;
		}
	}

	/**
	 * Active only when the run unit has usingProgramMap set; the lookup itself is shared with
	 * GlobalProgramMapFinder.
	 */
	private static class ProgramMapFinder extends BaseFinder
	{

		@Override
		protected SearcherEvent getCtfSearcherType()
		{
			return SearcherEvent.ProgramMapFinder;
		}

		@Override
		public Method findProgram(final RunUnit ru, final ProgramName programName)
		{

			if (!ru.usingProgramMap)
			{
				return null;
			}

			return this.findProgram(ru, programName, ru.getProgramMap());

		}

		public Method findProgram(final RunUnit ru, final ProgramName programName, final Map<String, String> map)
		{
			// For example, "prog" becomes the key "PROG". A name already all upper case is used as
			// is.
			String methodName = programName.isUpperCased() ? programName.methodName() : programName.methodName().toUpperCase();

			if (map.containsKey(methodName))
			{
				final String clsName = map.get(methodName);

				try
				{
					final Class<?> cls = Class.forName(clsName);
					final ClassInfo info = ru.getClassInfo_UNSAFE(cls);
					final Method[] mArr = info.getEntryPoints();
					for (final Method m : mArr)
					{
						if (Filename.getFixedName(m).compareToIgnoreCase(methodName) == 0)
						{
							return m;
						}
					}
				} catch (NoClassDefFoundError | ClassNotFoundException e)
				{
				}
			}
			return null;
		}

	}

	/**
	 * Uses the same map lookup as ProgramMapFinder, but against Global.ClassToMethodMap, gated by
	 * Global.ClassToMethodMapActive.
	 */
	private static class GlobalProgramMapFinder extends ProgramMapFinder
	{

		@Override
		protected SearcherEvent getCtfSearcherType()
		{
			return SearcherEvent.GlobalProgramFinder;
		}

		@Override
		public Method findProgram(final RunUnit ru, final ProgramName programName)
		{

			if (!Global.ClassToMethodMapActive)
			{
				return null;
			}

			return this.findProgram(ru, programName, Global.ClassToMethodMap);

		}
	}

	/**
	 * Applies only to unqualified names while a package is active. For example, "PROG" with active
	 * package "com.x" is searched as "com.x.PROG" on the class path.
	 */
	private static class ActivePackageFinder extends ClassPathFinder
	{

		@Override
		protected SearcherEvent getCtfSearcherType()
		{
			return SearcherEvent.ActivePackageFinder;
		}

		@Override
		public Method findProgram(final RunUnit ru, final ProgramName programName)
		{
			if (programName.packageName() == null && programName.activePackageName() != null)
			{
				// The new name has a null active package and is validated again by the ProgramName
				// constructor.
				return super.findProgram(ru, new ProgramName(ru, programName.activePackageName() + '.' + programName.originalName(), null));
			}
			return null;
		}
	}

	/**
	 * Runs each searcher in turn until one of them finds the program.
	 *
	 * @param programName
	 *            the name of the program being searched for
	 * @return the program's method if found, else null
	 */
	public static Method findProgram(final RunUnit ru, final ProgramName programName)
	{

		final RuntimeTracing tmgr = ru.rtsTrace();
		// Tracing needs the Search flag set and Debug at or above the configured trace level.
		final boolean traceOn = (RTSTraceFlags.Search.isSetOn(tmgr.flags()) && (CTFTraceLevel.Debug.value() >= tmgr.level.value()));

		if (traceOn)
		{
			tmgr.writeEvent(RTSTraceEvents.SearcherEntry, SearcherEvent.ProgramFinder.value(), CTFTraceLevel.Debug, programName.originalName());
		}

		Method ret = null;
		// After a hit, the loop keeps running but calls no further searchers, so ret is never
		// overwritten.
		for (final BaseFinder f : finderList)
		{
			if (ret == null)
			{
				ret = f.findProgramAndTrace(traceOn, tmgr, ru, programName);
			}

		}

		if (traceOn)
		{
			// The exit event reports ru.errorCode whether or not a method was found.
			tmgr.writeEvent(RTSTraceEvents.SearcherExit, SearcherEvent.ProgramFinder.value(), CTFTraceLevel.Debug, 0, ru.errorCode, 0);
		}

		return ret;

	}

	/**
	 * Loads the class as named, then with its class name upper cased, then
	 * lower cased.
	 */
	private static Class<?> classForNameOrNull(final ProgramName pn)
	{
		try
		{
			// Class.forName with one argument resolves through ProgramFinder's defining class
			// loader, not a jar loader.
			return Class.forName(pn.className());
		} catch (NoClassDefFoundError | ClassNotFoundException e)
		{
		}
		final String name = pn.className();
		final String pkg = pn.packageName();
		final String cls = pn.classNameNoPackage();
		final String name2 = pkg == null ? name.toUpperCase() : pkg + '.' + cls.toUpperCase();
		if (name2.compareTo(name) != 0)
		{
			try
			{
				return Class.forName(name2);
			} catch (NoClassDefFoundError | ClassNotFoundException e)
			{
			}
		}
		final String name3 = pkg == null ? name.toLowerCase() : pkg + '.' + cls.toLowerCase();
		if (name3.compareTo(name) != 0)
		{
			try
			{
				return Class.forName(name3);
			} catch (NoClassDefFoundError | ClassNotFoundException e)
			{
			}
		}
		return null;
	}
}
