/*
 * Publishes run-unit metrics over JMX under one fixed object name. The static initializer wraps
 * the single bean in a BeanWrapper and registers that wrapper as the aggregator's notifier and
 * with the platform MBean server. Loading the class, for instance through the empty Init, runs
 * this once. Each annotated accessor or operation is synchronized on the bean and passes the call
 * to RunUnitBeanAggregator's singleton. getExternal builds a typed client proxy for the same name
 * on another connection.
 */
package com.norberen.runtimeservices.management;

import com.norberen.runtimeservices.management.dynamicbean.BeanAttributeDetails;
import com.norberen.runtimeservices.management.dynamicbean.BeanDetails;
import com.norberen.runtimeservices.management.dynamicbean.BeanOperationDetails;
import com.norberen.runtimeservices.management.dynamicbean.BeanWrapper;
import com.norberen.runtimeservices.management.dynamicbean.ChangeNotificationInfoDetails;

import java.lang.management.ManagementFactory;

import javax.management.InstanceAlreadyExistsException;
import javax.management.IntrospectionException;
import javax.management.JMX;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;
import javax.management.openmbean.TabularData;

@BeanDetails(description = "Micro Focus RuntimeServices RunUnit Management Bean")
@ChangeNotificationInfoDetails(name = "RunUnit", description = "An attribute of this MBean has changed")
public class RunUnitMBeanImpl {
	/* Reference to the manageable instance for this bean */
	private static final RunUnitMBeanImpl bean = new RunUnitMBeanImpl();
	/* Path to identify this bean */
	private static final String OBJECTNAME = "com.norberen.runtimeservices:type=RunUnit";
	/* Version of the Specification this bean has been implemented to (and `should` aim to support) */
	private static final String VERSION = "1.0";

	static {
		// If BeanWrapper construction fails, proxy stays null and no notifier is set, but server
		// registration is still attempted. The listed exceptions are discarded so they do not stop
		// class initialization.
		BeanWrapper proxy = null;
		try {
			try {
				proxy = new BeanWrapper(bean);
				// Once the wrapper is set, the aggregator sends start and end attribute-change
				// notifications through it; while notifier is null it sends none.
				RunUnitBeanAggregator.RegisterNotifier(proxy);
			} catch (IntrospectionException | SecurityException e) {
			}
			MBeanServer svrMgr = ManagementFactory.getPlatformMBeanServer();
			try {
				// The object name is fixed, so registering again in the same server raises
				// InstanceAlreadyExistsException, which is discarded.
				svrMgr.registerMBean(proxy, new ObjectName(OBJECTNAME));
			} catch (InstanceAlreadyExistsException | MBeanRegistrationException | NotCompliantMBeanException
					| MalformedObjectNameException | NullPointerException ee) {}
		} catch (SecurityException e1) {}
	}
	
	private RunUnitMBeanImpl() {}

	/**
	 * JMX.newMBeanProxy does not check that the bean exists; a missing bean shows up only when a
	 * proxied method is called.
	 */
	public static RunUnitMBean getExternal(MBeanServerConnection aggregatedServers) {
		try {
			return  JMX.newMBeanProxy(aggregatedServers, new ObjectName(OBJECTNAME), RunUnitMBean.class);
		} catch (MalformedObjectNameException | NullPointerException e) {
			return  null;
		}
	}

	@BeanAttributeDetails(name="LiveRunUnitCount", description="Number of RunUnit's that have not been garbage collected")
	public synchronized long getLiveRunUnitCount() {
		// The count starts at 1 for the default run unit and adds each tracked reference that the
		// GC has not yet cleared.
		return RunUnitBeanAggregator.Singleton().getLiveRunUnitCount();
	}
	
	@BeanAttributeDetails(name="LogicalRunUnitCount", description="Number of active RunUnit that have not been ended with a either a 'STOP RUN' or via .StopRun() method")
	public synchronized long getLogicalRunUnitCount() {
		// The count starts at 1, rises on each NewRunUnit and falls on each EndRunUnit; two starts
		// and one end give 2.
		return RunUnitBeanAggregator.Singleton().getLogicalRunUnitCount();
	}
	
	@BeanOperationDetails(name="resetLogicalRunUnitCount", description="Reset the active RunUnit RunUnit count", impactType = BeanOperationDetails.IMPACT_TYPES.ACTION)
	public synchronized void resetLogicalRunUnitCount() {
		// Sets the logical count to the live count, e.g. a drifted 5 with 3 live references
		// becomes 3.
		RunUnitBeanAggregator.Singleton().resetLogicalRunUnitCount();
	}
	
	@BeanAttributeDetails(name="AllRunUnitIds", description="All the RunUnit Ids")
	public synchronized long[] getAllRunUnitIds() {
		return RunUnitBeanAggregator.Singleton().getAllRunUnitIds();
	}
	
	@BeanOperationDetails(name="dumpAllRunUnitInfo", description="All the RunUnit Diagnostic information", impactType = BeanOperationDetails.IMPACT_TYPES.ACTION)
	public synchronized TabularData dumpAllRunUnitInfo() {
		return RunUnitBeanAggregator.Singleton().dumpAllRunUnitInfo();
	}
	
	@BeanOperationDetails(name="dumpAllLongRunningRunUnitInfo", description="All the RunUnit Diagnostic information that have been executing more than .. ms", impactType = BeanOperationDetails.IMPACT_TYPES.ACTION)
	public synchronized TabularData dumpAllLongRunningRunUnitInfo(long filterInMillis) {
		// A row is kept only when its elapsed time is strictly above the filter; the default row
		// measures from aggregator class load. A filter of 60000 drops a run unit started 30 s
		// ago.
		return RunUnitBeanAggregator.Singleton().dumpAllLongRunningRunUnitInfo(filterInMillis);
	}

	@BeanOperationDetails(name="getRunUnitStatus", description="Get Status for specific RunUnit id", impactType = BeanOperationDetails.IMPACT_TYPES.ACTION)
	public synchronized String getRunUnitStatus(long id) {
		// Returns "not found" when no tracked run unit has the id.
		return RunUnitBeanAggregator.Singleton().getRunUnitStatus(id);
	}

	/* ********************************************************************************************************
	 * MBEAN SPECIFIC Attributes
	 * *********************************************************************************************************/
	@BeanAttributeDetails(name="ObjectName")
	public synchronized ObjectName getObjectName() {
		try {
			return new ObjectName(OBJECTNAME);
		}
		catch (MalformedObjectNameException | NullPointerException e) {
			//didn't correctly format
			return null;
		}
	}
	@BeanAttributeDetails(name="SpecificationVersion")
	public synchronized String getVersion() {
		return VERSION;
	}
	
	/* ********************************************************************************************************
	 * Control Methods
	 * *********************************************************************************************************/
	public synchronized static void Init() {}
	
	
}
