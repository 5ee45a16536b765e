/*
 * Exposes a plain object over JMX by reading annotations on its class and its public methods once,
 * in the constructor, and building a fixed MBeanInfo from them. Attribute reads and operation
 * calls then go through reflection on the wrapped object, looked up in the maps built at
 * construction. Every attribute is read-only, so writes either throw or change nothing. Attribute
 * change notifications are only declared in the MBeanInfo when the class carries
 * @ChangeNotificationInfoDetails; sending them is left to the inherited broadcaster support.
 */
package com.norberen.runtimeservices.management.dynamicbean;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.management.Attribute;
import javax.management.AttributeChangeNotification;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.IntrospectionException;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ReflectionException;

/**
 * A DynamicMBean built from the annotations of a plain object: @BeanDetails describes the bean,
 * each method marked @BeanAttributeDetails is a read-only attribute (its getter), each method
 * marked @BeanOperationDetails an operation (its parameters described by @BeanParameterDetails),
 * and @ChangeNotificationInfoDetails declares the attribute change notification the bean sends
 * through this wrapper.
 */
public class BeanWrapper extends NotificationBroadcasterSupport implements DynamicMBean {

    private final Object bean;
    private final MBeanInfo info;
    /**
     * Keyed by exposed attribute name, so a later getter with the same name replaces an earlier
     * one here.
     */
    private final Map<String, Method> getters = new LinkedHashMap<String, Method>();
    /**
     * Kept in the same order as the operations array of info, so index i here and
     * info.getOperations()[i] describe the same method; invoke relies on this.
     */
    private final List<Method> operations = new ArrayList<Method>();

    public BeanWrapper(Object bean) throws IntrospectionException {
        this.bean = bean;
        Class<?> cls = bean.getClass();

        List<MBeanAttributeInfo> attributes = new ArrayList<MBeanAttributeInfo>();
        List<MBeanOperationInfo> ops = new ArrayList<MBeanOperationInfo>();
        // getMethods yields public methods only, inherited ones included, so annotated non-public
        // methods are never exposed. One method may be both an attribute and an operation.
        for (Method m : cls.getMethods()) {
            BeanAttributeDetails ad = m.getAnnotation(BeanAttributeDetails.class);
            if (ad != null) {
                // The getter is later invoked with an empty argument array, which only works for a
                // method with no parameters.
                if (m.getParameterCount() != 0 || m.getReturnType() == void.class) {
                    throw new IntrospectionException("Attribute getter " + m.getName() + " must take no parameters and return a value");
                }
                // An empty annotation name falls back to the method name with its get or is prefix
                // removed.
                String name = ad.name().isEmpty() ? attributeName(m.getName()) : ad.name();
                getters.put(name, m);
                // Attributes are readable and not writable; the is-flag is set only for names
                // starting with "is" that return primitive boolean, not Boolean.
                attributes.add(new MBeanAttributeInfo(name, m.getReturnType().getName(), ad.description(), true, false,
                        m.getName().startsWith("is") && m.getReturnType() == boolean.class));
            }
            BeanOperationDetails od = m.getAnnotation(BeanOperationDetails.class);
            if (od != null) {
                operations.add(m);
                Class<?>[] types = m.getParameterTypes();
                Annotation[][] pann = m.getParameterAnnotations();
                MBeanParameterInfo[] params = new MBeanParameterInfo[types.length];
                for (int i = 0; i < types.length; i++) {
                    // Parameters default to p1, p2 and so on; a @BeanParameterDetails with an
                    // empty name keeps that default but still supplies its description.
                    String pname = "p" + (i + 1);
                    String pdesc = "";
                    for (Annotation a : pann[i]) {
                        if (a instanceof BeanParameterDetails) {
                            BeanParameterDetails pd = (BeanParameterDetails) a;
                            if (!pd.name().isEmpty())
                                pname = pd.name();
                            pdesc = pd.description();
                        }
                    }
                    params[i] = new MBeanParameterInfo(pname, types[i].getName(), pdesc);
                }
                String name = od.name().isEmpty() ? m.getName() : od.name();
                ops.add(new MBeanOperationInfo(name, od.description(), params, m.getReturnType().getName(), impact(od.impactType())));
            }
        }

        BeanDetails bd = cls.getAnnotation(BeanDetails.class);
        String description = bd == null ? "" : bd.description();
        String className = (bd == null || bd.className().isEmpty()) ? cls.getName() : bd.className();

        MBeanNotificationInfo[] notifications = new MBeanNotificationInfo[0];
        ChangeNotificationInfoDetails cn = cls.getAnnotation(ChangeNotificationInfoDetails.class);
        if (cn != null) {
            notifications = new MBeanNotificationInfo[] { new MBeanNotificationInfo(
                    new String[] { AttributeChangeNotification.ATTRIBUTE_CHANGE },
                    AttributeChangeNotification.class.getName(), cn.description()) };
        }

        info = new MBeanInfo(className, description, attributes.toArray(new MBeanAttributeInfo[0]),
                new MBeanConstructorInfo[0], ops.toArray(new MBeanOperationInfo[0]), notifications);
    }

    /**
     * For example "getCount" gives "Count" and "isActive" gives "Active"; a bare "get" or "is"
     * stays as it is because the length check requires a character after the prefix.
     */
    private static String attributeName(String getter) {
        if (getter.startsWith("get") && getter.length() > 3)
            return getter.substring(3);
        if (getter.startsWith("is") && getter.length() > 2)
            return getter.substring(2);
        return getter;
    }

    /**
     * Any constant without its own case is reported as MBeanOperationInfo.UNKNOWN.
     */
    private static int impact(BeanOperationDetails.IMPACT_TYPES type) {
        switch (type) {
        case INFO:
            return MBeanOperationInfo.INFO;
        case ACTION:
            return MBeanOperationInfo.ACTION;
        case ACTION_INFO:
            return MBeanOperationInfo.ACTION_INFO;
        default:
            return MBeanOperationInfo.UNKNOWN;
        }
    }

    @Override
    public Object getAttribute(String attribute) throws AttributeNotFoundException, MBeanException, ReflectionException {
        Method m = getters.get(attribute);
        if (m == null)
            throw new AttributeNotFoundException(attribute);
        return call(m, new Object[0]);
    }

    @Override
    public void setAttribute(Attribute attribute)
            throws AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException {
        // every attribute is read-only
        throw new AttributeNotFoundException("Attribute " + attribute.getName() + " is read-only");
    }

    @Override
    public AttributeList getAttributes(String[] attributes) {
        AttributeList list = new AttributeList();
        // Each name is read on its own; a name that is missing or whose getter throws is dropped,
        // so the result can be shorter than the request.
        for (String name : attributes) {
            try {
                list.add(new Attribute(name, getAttribute(name)));
            } catch (Exception e) {
                // attributes that cannot be read are left out of the list
            }
        }
        return list;
    }

    @Override
    public AttributeList setAttributes(AttributeList attributes) {
        // Returns an empty list, meaning no attribute was set, in line with all attributes being
        // read-only.
        return new AttributeList();
    }

    @Override
    public Object invoke(String actionName, Object[] params, String[] signature) throws MBeanException, ReflectionException {
        int count = params == null ? 0 : params.length;
        for (int i = 0; i < operations.size(); i++) {
            Method m = operations.get(i);
            // Relies on operations and the MBeanInfo operations array sharing one order, since
            // both were filled in the same loop.
            MBeanOperationInfo op = info.getOperations()[i];
            if (!op.getName().equals(actionName) || m.getParameterCount() != count)
                continue;
            // The signature is checked only when it is given with as many entries as there are
            // parameters; otherwise name and parameter count alone pick the method. For overloads
            // reset() and reset(int), invoke("reset", {5}, {"int"}) skips the first on count and
            // matches the second.
            if (signature != null && signature.length == count) {
                boolean same = true;
                MBeanParameterInfo[] sig = op.getSignature();
                for (int j = 0; j < count && same; j++)
                    same = sig[j].getType().equals(signature[j]);
                if (!same)
                    continue;
            }
            // The first matching operation wins; a null params array is treated as no arguments.
            return call(m, params == null ? new Object[0] : params);
        }
        // Reached when no operation matches both the name and the parameter count (and the
        // signature, when checked).
        throw new ReflectionException(new NoSuchMethodException(actionName));
    }

    private Object call(Method m, Object[] args) throws MBeanException, ReflectionException {
        try {
            return m.invoke(bean, args);
        } catch (InvocationTargetException e) {
            // Exceptions thrown by the bean method are wrapped directly; an Error is first wrapped
            // in a RuntimeException because MBeanException only takes an Exception.
            Throwable t = e.getTargetException();
            if (t instanceof Exception)
                throw new MBeanException((Exception) t);
            throw new MBeanException(new RuntimeException(t));
        } catch (IllegalAccessException | IllegalArgumentException e) {
            // Arguments of the wrong type or count for the method end up here as
            // IllegalArgumentException.
            throw new ReflectionException(e);
        }
    }

    @Override
    public MBeanInfo getMBeanInfo() {
        return info;
    }

    @Override
    public MBeanNotificationInfo[] getNotificationInfo() {
        // Holds the one attribute change entry only when the class has
        // @ChangeNotificationInfoDetails, otherwise an empty array.
        return info.getNotifications();
    }
}
