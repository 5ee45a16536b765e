package com.norberen.cobol.runtime.core;

/**
 * An Enumeration indicating the type of searcher event.
 * 
 *
 */
public enum SearcherEvent {

	/**
	 * Values follow declaration order, 0 through 20, and value() returns them unchanged.
	 * Reordering constants does not renumber them.
	 */
	LD_TAB_ENTRY_GET(0), // The LD_TAB entry get
	LDTAB(1), // LD_TAB program searcher
	DDMAP(2), // XMT/X4SWT/LIBRARY mapped program searcher
	DISK(3), // DISK program searcher
	DYNLNK_LOADED(4), // DynamicLink currently loaded searcher
	DYNLNK_PATH_LOAD(5), // DynamicLink path loader searcher
	ENTMAP_PRE_DISK(6), // ENTMAP searcher before other options
	ENTMAP_POST_DISK(7), // ENTMAP searcher after other options
	JIT(8), // JIT program searcher
	REDIR(9), // LD_TAB program redirect searcher
	FINAL_SEARCH(10), // Search event for final Package Class or .exe class
						// search
	XMAP(11), // Mapped file program searcher
	ProgramFinder(12), // The Program Finder (search on name only).
	GlobalProgramFinder(13), // Check in every plugin for name
	LoadSpecificAssembly(14), // Loads a specific assembly.
	GlobalAssembliesSearcher(15), // Searches assemblies previously loaded.
	LoadAndSearchAssembly(16), // Loads all assemblies
	ClassPathFinder(17), // Looks up a class on the class path.
	ActivePackageFinder(18), // Looks up a class within active a package.
	ProgramMapFinder(19), // Use the ProgramMap for searching
	RuntimeClassFinder(20); // Looks up a program whose name includes a
							// dot and has been explicitly mapped using
							// a class

	private final int _value;

	/**
	 * Constructs the enum value corresponding to <code>value</code>
	 */
	private SearcherEvent(int value) {
		_value = value;
	}

	/**
	 * Returns the enum constant's integer value
	 */
	public int value() {
		return _value;
	}

	/**
	 * True when the bit at position value() (that is, 1 &lt;&lt; value()) is set in searcherEvents.
	 */
	public boolean isSetOn(int searcherEvents) {
		return ((searcherEvents & (1 << _value)) != 0);
	}

}
