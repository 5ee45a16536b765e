package com.norberen.runtimeservices.management;

import com.norberen.cobol.runtime.core.CodePage;
import com.norberen.cobol.runtime.core.Global;
import com.norberen.cobol.runtime.core.IRuntimeSessionManager;
import com.norberen.cobol.runtime.core.RunUnit;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.management.AttributeChangeNotification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.openmbean.ArrayType;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;
import javax.management.openmbean.TabularData;
import javax.management.openmbean.TabularDataSupport;
import javax.management.openmbean.TabularType;

/**
 * Provide a set of JMX Bean metrics for the current RunUnit(s) associated to this Java Application.
 * <p>
 * Each SessionManager is effectively a reference for a RunUnit and is identified by its id.
 *
 */
public class RunUnitBeanAggregator implements RunUnitEvents, RunUnitMBean {
	/** reference to the singleton */
	private static final RunUnitBeanAggregator singleRunUnitBeanAgregator = new RunUnitBeanAggregator();
	
	/** synchronization object */
	private static final Object runUnitSync = new Object();

	/** startup time */
	private static final long startTime = System.currentTimeMillis();
	
	/** count of logical rununits that have not yet ended */
	private final static AtomicLong activeRunUnitsThatEndedWithStop = new AtomicLong(1); //set to 1 to include the default rununit
	
	/** notification reference */
	private NotificationBroadcasterSupport notifier;
	
	/** references for active RunUnits */
	private List<WeakReference<IRuntimeSessionManager>> activeRunUnits = new ArrayList<WeakReference<IRuntimeSessionManager>>();

	/** MBean Names for a StackTrace Element */
	private String [] itemNamesForStackTraceElement = {"className", "fileName", "lineNumber", "methodName", "nativeMethod"};

	/** MBean type names corresponding to the item names */
	private OpenType[] typeNamesForStackTraceElement = 
			{SimpleType.STRING, SimpleType.STRING, SimpleType.INTEGER, SimpleType.STRING, SimpleType.BOOLEAN};

	/**
	 * Shared empty arrays. EMPTY_COMPOSITEDATA is the stack trace reported for the default run
	 * unit.
	 */
	private static String[] EMPTY_STRINGS = new String[0];
	private static CompositeData[] EMPTY_COMPOSITEDATA = new CompositeData[0];

	/**
	 * Unit sizes used by msToString to split a duration into its parts.
	 */
	private static final long secondInMillis = 1 * 1000;
	private static final long minuteInMillis = 60 * secondInMillis;
	private static final long hourInMillis = 60 * minuteInMillis;
	private static final long dayInMillis = 24 * hourInMillis;

	/** sequence number for notifications sent */
	private long sequenceNumber = 1;

	/**
	 * Retrieve a static references to this singleton to permit the runtime to post information directly back into
	 * the `singleton`.
	 * @return reference to implementation of RunUnitEvents
	 */
	public static RunUnitEvents Collector() {
		// Collector and Singleton return the same instance.
		return singleRunUnitBeanAgregator;
	}

	/**
	 * Retrieve a static references to this singleton
	 * @return reference to implementation of RunUnitMBean
	 */
	public static RunUnitMBean Singleton() {
		return singleRunUnitBeanAgregator;
	}

	/** private constructor */
	private RunUnitBeanAggregator() {
	}

	/**
	 * Permit the caller to specify a NotificationBroadcasterSupport to be able to deliver any 
	 * notifications in respect of changes within the beaN
	 * @param notifier
	 */
	public static void RegisterNotifier(NotificationBroadcasterSupport notifier) {
		// While no notifier is registered, no notifications are sent.
		singleRunUnitBeanAgregator.notifier = notifier;
	}

	@Override
	public long getLiveRunUnitCount() {
		synchronized (runUnitSync) {
			// Starts at 1 for the default run unit, which is never in activeRunUnits. Entries
			// whose referent has been collected are skipped but stay in the list.
			int working = 1;

			// add one for the default rununit reference and then count those that are still active 
			WeakReference<IRuntimeSessionManager> refToReference;
			for (Iterator<WeakReference<IRuntimeSessionManager>> iterator = activeRunUnits.iterator(); iterator.hasNext();) {
				refToReference = iterator.next();
				if (refToReference != null) {
					//get a reference, if its null then its been garbage collected and its long gone
					if (refToReference.get() != null)
						working++;
				}
			}

			return working;
		}
	}
	
	/**
	 * Starts at 1 for the default run unit. It is incremented by NewRunUnit and decremented by
	 * EndRunUnit.
	 */
	public long getLogicalRunUnitCount() {
		synchronized (runUnitSync) {
			return activeRunUnitsThatEndedWithStop.get();
		}		
	}
	
	public void resetLogicalRunUnitCount() {
		synchronized (runUnitSync) {
			// Replaces the logical count with the current live count, default run unit included.
			activeRunUnitsThatEndedWithStop.set(getLiveRunUnitCount());
		}
	}

	@Override
	public void NewRunUnit(IRuntimeSessionManager runUnit, String sessionName, long id) {
		synchronized (runUnitSync) {
			//store a weak reference to the session manager
			activeRunUnits.add(new WeakReference<IRuntimeSessionManager>(runUnit));
			// Every NewRunUnit adds a new entry, even if the same session manager was added
			// before.
			activeRunUnitsThatEndedWithStop.incrementAndGet();

			if (notifier != null) {
				String name = "";
				if (sessionName != null && sessionName.length() != 0)
					name = " (" + sessionName + ")"; 

				// sequenceNumber is shared by start and end notifications and is only advanced
				// while holding runUnitSync.
				long currentCount = getLiveRunUnitCount();
				AttributeChangeNotification notify = new AttributeChangeNotification(notifier, sequenceNumber++, System.currentTimeMillis(), "RunUnit started - " + 
						id + name, "ActiveRunUnitCount", "long", currentCount - 1, currentCount); //increment to the current count
				notifier.sendNotification(notify);
			}
		}
	}

	@Override
	public void EndRunUnit(IRuntimeSessionManager runUnit, String sessionName, long id) {
		synchronized (runUnitSync) {
			//decrement the count
			activeRunUnitsThatEndedWithStop.decrementAndGet();
			// The notification is sent only when a notifier is registered.
			if (notifier != null) {
				long currentCount = getLiveRunUnitCount();

				String name = "";
				if (sessionName != null && sessionName.length() != 0)
					name = " (" + sessionName + ")";

				AttributeChangeNotification notify = new AttributeChangeNotification(notifier, sequenceNumber++, System.currentTimeMillis(), "RunUnit ended - " + id + 
						name, "ActiveRunUnitCount", "long", currentCount, currentCount - 1); //decrement by one
				notifier.sendNotification(notify);

			}

			//remove the runtimesessionmanager from the cache
			removeRunUnit(runUnit.getId());
		}
	}

	@Override
	public synchronized long[] getAllRunUnitIds() {
		List<Long> working = new ArrayList<Long>();
		synchronized (runUnitSync) {
			// The default run unit's id always comes first, followed by the ids of live tracked
			// run units in insertion order.
			working.add(Global.getDefaultRunUnit().getId());

			// add the default rununit id and then those that are still active 
			WeakReference<IRuntimeSessionManager> refToReference;
			for (Iterator<WeakReference<IRuntimeSessionManager>> iterator = activeRunUnits.iterator(); iterator.hasNext();) {
				refToReference = iterator.next();
				if (refToReference != null) {
					//get a reference, if its null then its been garbage collected and its long gone
					IRuntimeSessionManager rununit = refToReference.get();
					if (rununit != null)
						working.add(rununit.getId());
				}
			}
		}

		// convert the list to an array
		long working2[] = new long[working.size()];
		for (int i = 0; i < working2.length; i++) {
			working2[i] = working.get(i);
		}

		return working2;
	}
	
	/** Remove a runtime session manager reference 
	 * 
	 * @param id - runtime id of the session managed
	 */
	private void removeRunUnit(long id) {
		synchronized (runUnitSync) {
			// If several entries match, the last match is removed and only that one. Cleared
			// references are never removed here.
			int target = -1;
			int counter = 0;
			// loop through our runtime session manager references and find the one that matches on the runtime id
			WeakReference<IRuntimeSessionManager> refToReference;
			for (Iterator<WeakReference<IRuntimeSessionManager>> iterator = activeRunUnits.iterator(); iterator.hasNext();) {
				refToReference = iterator.next();
				if (refToReference != null) {
					//if its found set the counter reference
					IRuntimeSessionManager sessionManager = refToReference.get();
					if (sessionManager != null && id == sessionManager.getId())
						target = counter;
				}
				counter++;
			}

			// if we found something to be removed then do it here
			if (target != -1)
				activeRunUnits.remove(target);
		}
	}

	@Override
	public String getRunUnitStatus(long id) {
		synchronized (runUnitSync) {
			// check for the default runu-init first
			if (id == Global.getDefaultRunUnit().getId()) {
				return getDiagForDefaultRunUnit();
			}

			// loop through our runtime session manager references and get a status string for the one that matches on the id
			WeakReference<IRuntimeSessionManager> refToReference;
			for (Iterator<WeakReference<IRuntimeSessionManager>> iterator = activeRunUnits.iterator(); iterator.hasNext();) {
				refToReference = iterator.next();
				if (refToReference != null) {
					//if its found then get the info from the session manager and append to the string
					IRuntimeSessionManager sessionManager = refToReference.get();
					if (sessionManager != null && id == sessionManager.getId()) {
						return getDiag(sessionManager);
					}
				}
			}

			// not found
			return "not found";
		}
	}

	/** return the runtime diagnostic information for the default runu-init
	 * @return String containing lots of useful information
	 */
	private String getDiagForDefaultRunUnit() {
		StringBuffer sb = new StringBuffer();
		RunUnit rununit = Global.getDefaultRunUnit();
		sb.append(String.format("id=%s, GUID=%s", rununit.getId(), rununit.getGUID()));

		CodePage codePage = null;
		try {
			codePage = rununit.getCurrentCodePage();
			
			if (codePage == null)
				sb.append(", CodePage=not set");
			else
				sb.append(String.format(", CodePage=%s", codePage.getName()));
		} catch (Exception e) {
			// Reports the cause's class name if there is a cause, otherwise the exception's own
			// class name.
			sb.append(", CodePage not available due to an exception (" + e.getMessage() + " / " + (e.getCause() != null ? e.getCause() : e).getClass().getName() + ")");
		}
		

		return sb.toString();
	}

	/**
	 * Return the Diagnostic information for the runu-init
	 * @param rununit
	 * @return String containing lots of useful information
	 */
	private String getDiag(IRuntimeSessionManager rununit) {
		StringBuffer sb = new StringBuffer();
		sb.append(String.format("id=%s, GUID=%s", rununit.getId(), rununit.getGUID()));

		CodePage codePage = null;
		try {
			codePage = rununit.getEnoding();
			
			if (codePage == null)
				sb.append(", CodePage=not set");
			else
				sb.append(String.format(", CodePage=%s", codePage.getName()));
		} catch (Exception e) {
			sb.append(", CodePage not available due to an exception (" + e.getMessage() + " / " + (e.getCause() != null ? e.getCause() : e).getClass().getName() + ")");
		}

		return sb.toString();
	}



	// //////////////////////////////////////////////////////////////////////////////
	// functions for taking a StackTrace and extracting all the information
	// //////////////////////////////////////////////////////////////////////////////

	private CompositeData[] convertToCompositeDataArray(StackTraceElement[] trace) {
		// One entry per frame. An entry is null if its conversion failed.
		CompositeData[] working = new CompositeData[trace.length];

		for (int i = 0; i < working.length; i++) {
			working[i] = convertToCompositeData(trace[i]);
		}

		return working;
	}
	
	/** create a composite type to represent a stack trace element 
	 * 
	 * @return a composite type that represents one stacktrace element
	 */
	private CompositeType getStackElementCompositeType() {
		CompositeType stackElementType = null;
		try {
			stackElementType = new CompositeType("StackTraceElement", "StackTraceElement", itemNamesForStackTraceElement, 
					itemNamesForStackTraceElement, typeNamesForStackTraceElement);
		} catch (OpenDataException e) {
			throw new RuntimeException(e);
		}
		return stackElementType;
	}


	/** convert a stack element into a composite data reference
	 * 
	 * @param stackElement
	 * @return a composite data reference that represents one stacktrace element
	 */
	private CompositeData convertToCompositeData(StackTraceElement stackElement) {
		CompositeData working = null;
	
		// The composite type is rebuilt for every element.
		CompositeType stackElementType = getStackElementCompositeType();

		// create a composite data reference
		Object[] elements = { stackElement.getClassName(),
				stackElement.getFileName(),
				stackElement.getLineNumber(),
				stackElement.getMethodName(),
				stackElement.isNativeMethod()
		};
		try {
			working = new CompositeDataSupport(stackElementType, itemNamesForStackTraceElement, elements);
		} catch (OpenDataException e) {
			e.printStackTrace();
			return null;
		}
		return working;
	}
	
	/** simple wrapper round the {@link ArrayType} constructor to allow it to be used as a constant 
	 * 
	 * @param dimension - size of the array
	 * @param elementType - datatype of the elements of the array
	 * @return instance of an ArrayType
	 */
	public static <T> ArrayType<T> arrayType(int dimension, OpenType<T> elementType) {
		try {
			return new ArrayType<T>(dimension, elementType);
		} catch (OpenDataException e) {
			throw new RuntimeException(e);
		}
	}	
	
	
	@Override
	public TabularData dumpAllRunUnitInfo() {
		// A filter of 0 includes every run unit whose elapsed time is above 0 ms.
		return dumpAllLongRunningRunUnitInfo(0);
	}
	
	public TabularData dumpAllLongRunningRunUnitInfo(long filterInMillis) {
		List<CompositeData> workingCollection = new ArrayList<CompositeData>();

		// composite items for the default run unit and the referenced one in the cache
		String[] itemNames = {"Id", "GUID", "Code Page", "Session Name", "Elapsed Time", "Start Time", "Elapsed Time in ms", "stacktrace"};

		CompositeType workingComposite = null;
		try {
			workingComposite = new CompositeType("RunUnit", "RunUnit information", itemNames, itemNames,
					new OpenType[] {SimpleType.LONG, SimpleType.STRING, SimpleType.STRING, SimpleType.STRING, SimpleType.STRING, SimpleType.DATE, SimpleType.LONG,
							new ArrayType<CompositeData>(1, getStackElementCompositeType())});
		} catch (OpenDataException e) {
			e.printStackTrace();
		}

		synchronized (runUnitSync) {
			// loop through our runtime session manager references and add details
			WeakReference<IRuntimeSessionManager> refToReference;
			Iterator<WeakReference<IRuntimeSessionManager>> iterator = activeRunUnits.iterator();

			RunUnit defaultRunUnit = Global.getDefaultRunUnit();
			// One timestamp is used for every row, so all elapsed times are measured against the
			// same instant. The default run unit's elapsed time counts from class load.
			long now = System.currentTimeMillis();
			long elapsed = now - startTime;
			String elapsedText = msToString(elapsed);
			Object[] workingItemList = { defaultRunUnit.getId(),  
					defaultRunUnit.getGUID().toString(), 
					defaultRunUnit.getCurrentCodePage() != null ? defaultRunUnit.getCurrentCodePage().getName() : "not set",
					"default",
					elapsedText,
					new Date(startTime),
					elapsed,
					EMPTY_COMPOSITEDATA
			};

			try {
				// The comparison is strictly greater than: a run unit whose elapsed time equals
				// the filter is left out.
				if (elapsed > filterInMillis)
					workingCollection.add(new CompositeDataSupport(workingComposite, itemNames, workingItemList));
			} catch (OpenDataException e) {
				throw new RuntimeException(e);
			}
			
			while (iterator.hasNext()) {
				refToReference = iterator.next();
				if (refToReference != null) {
					// if its found then get the info from the session manager and append to the string
					IRuntimeSessionManager sessionManager = refToReference.get();
					if (sessionManager != null) {
						IRuntimeSessionManager.StartupInformation startup = sessionManager.getStartupInformation();
						elapsed = now - startup.getStartupTime();
						elapsedText = msToString(elapsed);

						try {
							workingItemList = new Object[] {
									sessionManager.getId(), 
									sessionManager.getGUID().toString(), 
									sessionManager.getEnoding() != null ? sessionManager.getEnoding().getName() : "not set",
									sessionManager.getSessionName(),
									elapsedText,
									new Date(startup.getStartupTime()),
									elapsed,
									convertToCompositeDataArray(startup.getLocation())
							};
							if (elapsed > filterInMillis)
								workingCollection.add(new CompositeDataSupport(workingComposite, itemNames, workingItemList));
						} catch (OpenDataException e) {
							throw new RuntimeException(e);
						}
					}
				}
			}
		}

		TabularDataSupport workingTabular;

		// Rows are keyed by Id. A second row with an Id already present makes put throw
		// KeyAlreadyExistsException.
		String[] indexNames = { "Id" };
		try {
			TabularType workingTable = new TabularType("RunUnit Information", "List of active RunUnit information", workingComposite, indexNames);
			workingTabular = new TabularDataSupport(workingTable);
			for (int i = 0; i < workingCollection.size(); i++) {
				workingTabular.put(workingCollection.get(i));
			}
		} catch (OpenDataException e) {
			throw new RuntimeException(e);
		}


		return workingTabular;
	}


	/**
	 * format a number of milliseconds into a human readable string
	 * @param timeInMillis
	 * @return String
	 */
	private static String msToString(long timeInMillis) {
		// For example, 90061001 ms gives "1 days, 01h 01m 01s", and 3723000 ms gives "01:02:03".
		// Milliseconds are never shown.
		long days = TimeUnit.MILLISECONDS.toDays(timeInMillis);
		long hours = TimeUnit.MILLISECONDS.toHours(timeInMillis % dayInMillis);
		long minutes = TimeUnit.MILLISECONDS.toMinutes(timeInMillis % hourInMillis);
		long seconds = TimeUnit.MILLISECONDS.toSeconds(timeInMillis % minuteInMillis);
		long millis = (timeInMillis % secondInMillis);

		if (days != 0)
			return String.format("%d days, %02dh %02dm %02ds", days, hours, minutes, seconds);
		else
			return String.format("%02d:%02d:%02d", hours, minutes, seconds);
	}

	/**
	 * Calling into RunUnitMBeanImpl forces its class initialization, which registers the MBean.
	 */
	public static void Init() {
		RunUnitMBeanImpl.Init();
	}

}
