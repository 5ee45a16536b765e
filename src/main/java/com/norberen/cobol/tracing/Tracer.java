package com.norberen.cobol.tracing;

import com.norberen.cobol.program.GenRef;
import com.norberen.cobol.references.intRef;
import com.norberen.cobol.runtime.core.RuntimePlatform;
import com.norberen.cobol.tracing.emitters.IEmitter;

import java.text.Collator;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Hierarchical structure for consolidating event streams
 */
@SuppressWarnings("unused")
public class Tracer implements ITracer
{

	private Locale culture;
	private String tracerName;
	//store the hierarchical sub tracers
	private Map<String, Tracer> descendants;
	//store the live properties
	private Map<String, String> properties;
	//store the list of emitter instances
	private List<IEmitter> destinations;
	//tracepoint level
	private TraceLevel level;
	//store the notification callbacks pointers to user code
	private List<IChangeNotification> callbacks;
	//tracer id assigned by the consolidated tracing
	private int tracerId;
	//TraceControl
	private int flags;
	private int processId;
	private String machineName;
	private String osName;
	private String cmdline;
	private String appName;
	private TraceTime time;
	private Tracer parent;
	private Tracer root;
	private ConsolidatedTracing consolidatedTracing;

	///Private method called from each constructor.
	/*
	 * Initializes new emitter list; and sets flags. Also adds tracer to
	 * hashtable.
	 */
	private void Init(int flags)
	{
		this.culture = RuntimePlatform.getInvariantCulture();
		// Descendant names are ordered and matched by the invariant-culture collator, not by
		// String.equals.
		this.descendants = new TreeMap<>(Collator.getInstance(culture));
		this.properties = new HashMap<>();
		this.destinations = new ArrayList<>();
		this.callbacks = new ArrayList<>();
		this.level = TraceLevel.NONE;

		// root must be assigned before Init. A child copies the root's time once, here, so later
		// root changes do not reach it.
		if (this.root == this)
		{
			this.time = TraceTime.LOCAL;
		}
		else
		{
			this.time = this.root.Time();
		}

		this.flags = flags;
		// consolidatedTracing must be set before Init because the tracer registers itself here,
		// before the system fields below are filled.
		this.tracerId = this.consolidatedTracing.addTracer(this);


		osName = RuntimePlatform.getPlatform().getProperty("os.name", "unknown OS")
				+ " (" + RuntimePlatform.getPlatform().getProperty("os.arch", "") + ")";
		cmdline = RuntimePlatform.getPlatform().getProperty("sun.java.command", "");
		machineName = RuntimePlatform.getMachineName();
		processId = RuntimePlatform.getProcessId();

		appName = RuntimePlatform.getProgramName();
	}

	/// Constructor creates root tracer.
	public Tracer(ConsolidatedTracing tracing)
	{
		this.consolidatedTracing = tracing;
		// The root name is empty so that child names have no leading dot.
		this.tracerName = "";
		this.root = this;
		this.Init(TraceControl.None.value());
	}

	/**
	 * Constructor creates tracer other than root.
	 * 
	 * @param tracerName name of tracer.
	 * @param parent  	 parent of tracer.
	 */
	public Tracer(ConsolidatedTracing tracing, String tracerName, Tracer parent)
	{
		this.consolidatedTracing = tracing;
		this.tracerName = tracerName;
		this.parent = parent;
		// parent must not be null.
		this.root = parent.root;
		this.Init(TraceControl.InheritLevel.value()
				| TraceControl.InheritDestinations.value());
	}

	public synchronized TraceTime Time()
	{
		return this.time;
	}

	@Override
	public synchronized void Time(TraceTime traceTime)
	{
		this.time = traceTime;
	}

	@Override
	public synchronized TraceLevel level()
	{
		// Inheritance walks up the parents. The root is built without InheritLevel and must never
		// get it, because its parent is null.
		if (TraceControl.InheritLevel.isSetOn(flags))
		{
			return parent.level();
		}
		else
		{
			return level;
		}
	}

	/**
	 * Sets the current level property and notifies all callbacks for configuration change.
	 * @param newLevel the new Trace Level
	 */
	@Override
	public synchronized void level(TraceLevel newLevel)
	{
		//clear inherit level from the flags
		flags &= ~(TraceControl.InheritLevel.value());
		// An explicit level stops inheritance for good. Callbacks run while this tracer is locked.
		level = newLevel;
		//notify all callbacks
		for (IChangeNotification callback : callbacks)
		{
			callback.levelChange(level);
		}
	}

	@Override
	public String name()
	{
		// Example: root "", child "A", grandchild "B" give "A.B".
		if (parent == null)
		{
			return tracerName;
		}
		String parentName = parent.name();
		if (parentName.length() == 0) 
			return tracerName;
		
		return parentName + "." + tracerName;
	}

	@Override
	public synchronized int flags()
	{
		return flags;
	}

	@Override
	public synchronized void flags(int flags)
	{
		this.flags = flags;
	}

	/// Returns the tracer id
	@Override
	public int id()
	{
		return this.tracerId;
	}

	/// Sets a string property.
	@Override
	public synchronized void setProperty(String name, String value)
	{
		// Keys are stored upper-cased, but callbacks receive the name as given.
		this.properties.put(name.toUpperCase(), value);
		for (IChangeNotification callback : callbacks)
		{
			callback.propertyChange(name, value);
		}
	}

	/// Sets a integer property.
	@Override
	public synchronized void setProperty(String name, int value)
	{
		// The culture's number format may add grouping separators. Reading back must parse with
		// the same culture, as getIntegerProperty does.
		this.setProperty(name, NumberFormat.getNumberInstance(this.culture).format(value));
	}

	@Override
	public boolean getStringProperty(String name, GenRef<String> value)
	{
		/* in properties map there are always keys in uppercase
		 * so for getting property by name is more performance friendly UpperCase given string
		 * and when add or remove or UPPERcase properties key as well but anyway here must be only one place
		 * this will help get rid from compare keys ignoring case when iterating over map.
		 */
		synchronized(this)
		{
			//return the value from properties
			value.value = properties.get(name.toUpperCase());
			// False when the key is absent; value is then set to null.
			return !value.isNull();
		}
	}

	@Override
	public synchronized boolean getIntegerProperty(String name, intRef value)
	{
		String temp = properties.get(name.toUpperCase());
		if (temp == null)
		{
			// An absent property yields -1 and false.
			value.value = -1;
			return false;
		}
		else
		{
			return ConsolidatedTracing.isIntegerValue(temp, value, this.culture);
		}
	}

	/// Attach a new destination to the tracer.
	@Override
	public synchronized void addDestination(IEmitter emitter)
	{
		this.destinations.add(emitter);
	}

	/// Remove the destination from the tracer
	@Override
	public synchronized void removeDestination(IEmitter emitter)
	{
		// Adding a destination never clears InheritDestinations. A child therefore uses its own
		// emitters plus its parent's until the flag is cleared.
		this.destinations.remove(emitter);
		//set TraceControl flag when all destinations are removed from the tracer
		if (this.destinations.size() == 0)
		{
			flags |= TraceControl.InheritDestinations.value();
		}
	}
    //Getter methods 
	public List<IEmitter> destinations(){
    	// Returns the live list, not a copy.
    	return destinations;
    }
	
	public List<IEmitter> getEmitters()
	{
		List<IEmitter> emitters = new ArrayList<>();
		emitters.addAll(destinations);
		synchronized(this)
		{
			//when traceControl has InheritDestinations property
			if (TraceControl.InheritDestinations.isSetOn(flags) && parent != null)
			{
				// Parent emitters come after this tracer's own, and duplicates are dropped, so
				// each emitter gets an event once.
				for (IEmitter emitter : parent.getEmitters())
				{
					if (!emitters.contains(emitter))
						emitters.add(emitter);
				}
			}			
		}
		return emitters;
	}
	
	//returns the tracer defined by x.y.z
	public Tracer getTracer(String name)
	{
		// All tracer updates are restricted by the containing root tracer.
		synchronized(root)
		{
			//searching '.' character from tracer name
			int i = name.indexOf('.');
			Tracer tracer;
			// Example: "A.B.C" gets or creates A under this tracer, then resolves "B.C" from A.
			// Empty segments are kept: "A..B" makes a child named "" under A.
			if (i == -1)
			{
				//not a '.' character found in tracer name
				//means no parent tracers and tracer is a root's descendant
				if (!descendants.containsKey(name))
				{
					//process tracer from scratch
					tracer = new Tracer(consolidatedTracing, name, this);
					descendants.put(name, tracer);
				}
				else
				{
					//get tracer from descendants map
					tracer = descendants.get(name);
				}
			}
			else
			{
				//there are sub tracers like $MFCourse.Action 
				String sub = name.substring(0, i);
				//get tracer from hierarchical tree
				Tracer descendant;
				if (!descendants.containsKey(sub))
				{
					// sub tracer is missing - create it.
					descendant = new Tracer(consolidatedTracing, sub, this);
					descendants.put(sub, descendant);
				}
				else
				{
					//get tracer from descendants map
					descendant = descendants.get(sub);
				}

				String newname = name.substring(i + 1, name.length());
				// The recursion re-locks the same root, which Java monitors allow.
				tracer = descendant.getTracer(newname);
			}
			//return the actual sub tracer
			return tracer;
		}
	}

	@Override
	public synchronized void addNotification(IChangeNotification callback)
	{
		callbacks.add(callback);
	}

	@Override
	public synchronized void removeNotification(IChangeNotification callback)
	{
		// Removes only the first equal entry.
		for (int i=0; i < callbacks.size(); i++)
		{
			if (callback.equals(callbacks.get(i)))
			{
				callbacks.remove(i);
				break;
			}
		}
	}
	
	//emit the tracepoint data
	@Override
	public synchronized void output(TracerEvent tracerEvent)
	{
		TraceLevel currentLevel = level();
		// Example: at WARN (2) an INFO (1) event is dropped. Forced events pass even at NONE.
		if ((tracerEvent.flags & TracerEventControl.Forced.value()) == 0 && (currentLevel == TraceLevel.NONE || 
				currentLevel.value() > tracerEvent.level.value()))
		{
			return;
		}			

		//set the time accordingly
		switch (time)
		{
			case UTC:
				tracerEvent.date = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
				break;
			case LOCAL:
			default:
				tracerEvent.date = new GregorianCalendar();
				break;
		}
		//set system wide information
		tracerEvent.machineName = machineName;
		tracerEvent.processId = processId;
		tracerEvent.threadId = RuntimePlatform.getThreadId();
		tracerEvent.commandLine = cmdline;
		tracerEvent.appName = appName;			
		
		// Example: `"C:\my app\x.exe" -v` gives C:\my app\x.exe, and `prog -v` gives "prog"
		// without the trailing space.
		if (tracerEvent.appName == null)
		{
			//process application name
			tracerEvent.appName = "";
			String appString;
			if (cmdline.length() > 0)
			{
				if (cmdline.charAt(0) == '"')
				{
					int end = cmdline.indexOf('"', 1);
					if (end != -1)
						appString = cmdline.substring(1, end);
					else
						appString = cmdline.substring(1);
				}
				else
				{
					int end = cmdline.indexOf(" ");
					if (end != -1)
						appString = cmdline.substring(0, end);
					else
						appString = cmdline;
				}
			}
			else
			{
				appString = "";
			}
			tracerEvent.appName = appString;
		}
		tracerEvent.osName = osName;
		//set the tracer name to tracerEvent
		tracerEvent.componentName = name();

		//emit content to all attached emitters
		List<IEmitter> emitters = getEmitters();
		// Uninitialised emitters are initialised with the first event they see.
		for (IEmitter emitter : emitters)
		{
			if (emitter.status() != IEmitter.EmitterStatus.Initialized)
			{
				//initialize the unintialized emitter
				emitter.init(IEmitter.EmitterInitFlags.None, tracerEvent);
			}
			IEmitter.EmitterStatus status = emitter.status();
			// Init is retried on every event, but the warning prints once because the status
			// becomes FailedToInitialized.
			if (status == IEmitter.EmitterStatus.Initialized)
			{
				//call the emitter method to emit the data
				emitter.output(IEmitter.EmitterOutputFlags.None, tracerEvent);
			}
			else if (emitter.status() != IEmitter.EmitterStatus.FailedToInitialized)
			{
				//mark the status
				emitter.status(IEmitter.EmitterStatus.FailedToInitialized);
				//log the error
				System.out.println("WARNING: failed to start -> " + emitter.name() + " status=" + status);
			}
		}
	}

	/**
	 * Returns the live maps, not copies.
	 */
	public Map<String, Tracer> descendants(){
    	return descendants;
    }
    
    public Tracer parent(){
    	return parent;
    }

    public Map<String, String> properties(){
    	return properties;
    }
}
