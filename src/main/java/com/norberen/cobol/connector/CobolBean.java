package com.norberen.cobol.connector;

import com.norberen.cobol.CobolException;
import com.norberen.cobol.RuntimeSystem;
import com.norberen.cobol.connector.transport.CobolConnection;
import com.norberen.cobol.lang.DataType;
import com.norberen.cobol.lang.ParameterList;

/**
 * 
 * The CobolBean class is the client-side intermediary between Java applications and Cobol
 * programs executing on the server-side. It wraps the connection to the server and the calls made over it.
 * <p/>
 * The most basic functionality is defined in the PureCobolBean with additional methods defined here.
 * This class adds parameter passing: values returned by the server are copied back into the
 * parameter list supplied by the caller.
 *
 * @see PureCobolBean
 * @see RuntimeSystem
 */
public class CobolBean extends PureCobolBean {
  /**
   * Each bean gets its own util, which forwards to RuntimeSystem.updateParameters so the bean can
   * call it through an instance.
   */
  private util updateParametersClass = new util(this);
  /* Server used when no connection has been set up yet */
  private static String cobolbeanDefault = "CobolBean://127.0.0.1";

  /* Cached java.lang.Void class passed as the expected return type of a cobload */
  static Class voidClass;

  /**
   * Nothing is connected here. The first call that needs a connection will open one.
   */
  public CobolBean() throws CobolException, Exception { }

  /**
   * Sets the remote URL for this instance of the bean, which points to the service the invocations will be directed to.
   * The URI takes the form of <i>Server_Type://IP_Address:Port_Address</i>,
   * for example, CobolBean://127.0.0.1:999/.
   *
   * @param aBeanURI the service that executes the COBOL applications
   */
  public void setRemoteBeanURL( String aBeanURI ) throws CobolException {
    super.setRemoteBeanURL(aBeanURI);
  }

  /**
   * Sets whether the server should use a fresh instance of the server-side program for this bean,
   * so that the program is in its initial state when it starts executing.
   *
   * @param beanInitial whether to request that the server-side program is in its initial state
   */
  public void setBeanIsInitial( boolean beanInitial ) throws CobolException {
    super.setBeanIsInitial(beanInitial);
  }

  /**
   * Sets a property which applies to this instance of this bean.
   * <p/>
   * The property is held on the connection, so it can also be used for keeping extra information across cobcall invocations.
   *
   * @param aPropertyName the name of the property to be set
   * @param aPropertyObject the property to store against this property name
   */
  public void setBeanProperty( String aPropertyName, Object aPropertyObject ) throws CobolException {
    super.setBeanProperty(aPropertyName, aPropertyObject);
  }

  /**
   * Get the current client-side property.
   *
   * @param aPropertyName the name of the property to be read
   * @param defaultObject the value returned if the property is not set
   * @return the property object/value as requested
   */
  public Object getBeanProperty( String aPropertyName, Object defaultObject) {
    return super.getBeanProperty(aPropertyName, defaultObject);
  }

  /**
   * Get the current client-side property with null as default.
   *
   * @param aPropertyName the name of the property to be read
   * @return the property object/value as requested
   */
  public Object getBeanProperty( String aPropertyName ) {
    return getBeanProperty(aPropertyName, null);
  }

  /**
   * Executes an application without any parameters or arguments.
   *
   * @param aProgramName name of the remote application to execute(note: not necessarily the associated COBOL program-id)
   * @return the COBCALL return value (0 if none was returned)
   */
  public int cobcall( String aProgramName ) throws CobolException, Exception {
    return cobcall(aProgramName, null);
  }

  /**
   * Executes an application with parameters or arguments.
   * <p/>
   * The values returned by the server are copied back into <i>aParameterList</i>.
   *
   * @param aProgramName name of the remote application to execute(note: not necessarily the associated COBOL program-id)
   * @param aParameterList parameters that should be passed between the client and server
   * @return the COBCALL return value.
   */
  public int cobcall( String aProgramName, ParameterList aParameterList ) throws CobolException, Exception {
    // The server writes its results into a fresh list. The caller's list is only updated
    // afterwards, by copying into the caller's existing objects, so references the caller holds
    // stay valid.
    ParameterList updatedParameters = new ParameterList();
    int rc = super.cobcall(aProgramName, aParameterList, updatedParameters);
    updateParameters( aParameterList, updatedParameters );
    return rc;
  }

  /**
   * Disposes the connection associated with this bean.
   */
  public void dispose() throws CobolException, Exception {
    super.dispose();
  }

  /**
   * Loads a program into memory on the server.
   *
   * @param aProgramLocation name of the remote application to load(note: not necessarily the associated COBOL program-id)
   * @return the value returned by the server for the load.
   */
  public long cobload( String aProgramLocation ) throws CobolException, Exception {
    // Asking for "CobolConnection" already tries the default server when nothing is connected. The
    // explicit fallback below runs only if that attempt left the bean unconnected.
    CobolConnection connection = (CobolConnection)super.getBeanProperty("CobolConnection");
    if (connection == null) {
      setRemoteBeanURL(cobolbeanDefault);
      connection = (CobolConnection)super.getBeanProperty("CobolConnection");
      if (connection == null) {
        throw new CobolException("Unable to create a connection before executing a cobload()");
      }
    }
    /* Request 2 asks the server to load the program */
    Object retcode = connection.execute(
                       2,
                       null,
                       aProgramLocation,
                       voidClass == null ? (voidClass = classForName("java.lang.Void")) : voidClass,
                       (ParameterList)null,
                       null);
    // The server may answer the load with an Integer or a Long. Both are widened to long, and any
    // other type is rejected.
    if (retcode instanceof Integer) {
      Integer retc = (Integer)retcode;
      return retc.intValue();
    } else if (retcode instanceof Long) {
      Long retc = (Long)retcode;
      return retc.longValue();
    } else {
      throw new CobolException("cobload returned a unknown return-code : " + retcode.getClass().getName());
    }
  }

  /**
   * Copies the values of the updated parameter list back into the original parameter list.
   *
   * @param oldParameterList The original parameter list
   * @param updatedParameterList The updated parameter list
   */
  private void updateParameters(ParameterList oldParameterList, ParameterList updatedParameterList) throws Exception {
    // A null list comes from cobcall(name), and there is nothing to copy back.
    if (oldParameterList == null) {
      return;
    }
    Object[] oldArguments = oldParameterList.getArguments();
    Object[] updatedArguments = updatedParameterList.getArguments();

    /* ASSERTION : Make sure lengths of the two arrays are the same */
    if (updatedArguments.length != oldArguments.length) {
      // Copying is positional, so both lists must have the same number of arguments.
      throw new CobolException("Argument lists are not equal (" + updatedArguments.length + "/" + oldArguments.length + ")");
    }

    /* Copy over all DataType results from the updated array to the old array */
    for (int c=0;c<oldArguments.length;c++) {
      // The updated argument at the same index is assumed to be a DataType too. Otherwise the cast
      // throws ClassCastException.
      if (oldArguments[c] instanceof DataType) {
        DataType oldArg = (DataType)oldArguments[c];
        DataType newArg = (DataType)updatedArguments[c];
        byte[] oldBytes = oldArg.getBytes();
        byte[] newBytes = newArg.getBytes();

        // The caller's length decides how much is copied. With 8 caller bytes and 10 returned, the
        // first 8 are copied. With only 6 returned, arraycopy throws IndexOutOfBoundsException.
        System.arraycopy(newBytes,0,oldBytes,0,oldBytes.length);

        /* Refresh the old argument from its new bytes */
        oldArg.synchronizeData();
      }
    }

    /* Copy other types of argument reference */
    for (int c=0;c<oldArguments.length;c++) {
      // Array class names start with "[". Only primitive arrays are accepted, so an object array
      // such as String[] reaches the exception below.
      String className = oldArguments[c].getClass().getName();
      if (className.startsWith("[")) {
        /* Arrays of primitive types, must be copied over */
        int len = 0;
        if (oldArguments[c] instanceof int[]) len = ((int[])oldArguments[c]).length;
        else if (oldArguments[c] instanceof boolean[]) len = ((boolean[])oldArguments[c]).length;
        else if (oldArguments[c] instanceof double[]) len = ((double[])oldArguments[c]).length;
        else if (oldArguments[c] instanceof float[]) len = ((float[])oldArguments[c]).length;
        else if (oldArguments[c] instanceof short[]) len = ((short[])oldArguments[c]).length;
        else if (oldArguments[c] instanceof byte[]) len = ((byte[])oldArguments[c]).length;
        else if (oldArguments[c] instanceof long[]) len = ((long[])oldArguments[c]).length;
        else if (oldArguments[c] instanceof char[]) len = ((char[])oldArguments[c]).length;
        else {
          throw new CobolException("Unknown element in array (className="+className+")");
        }
        // As with DataType, the caller's array length is copied, so the returned array must be at
        // least as long.
        System.arraycopy(updatedArguments[c],0,oldArguments[c],0,len);
      }
    }

  // Failures from here on are printed, not thrown, so cobcall still returns the server's return
  // code.
  try {
      /* Let the runtime system copy the remaining argument types */
      updateParametersClass.updateParameters(oldArguments,updatedArguments);
        /* Grow the old String buffers to the capacity of the updated ones */
        for (int c=0;c<oldArguments.length;c++) {
          if (oldArguments[c] instanceof StringBuffer) {
            StringBuffer oldDec = (StringBuffer)oldArguments[c];
            StringBuffer updatedDec = (StringBuffer)updatedArguments[c];
            // ensureCapacity only ever grows the buffer. The content is left to the runtime copy
            // above.
            oldDec.ensureCapacity(updatedDec.capacity());
          }
        }
      }
      catch (Exception e) {
        e.printStackTrace(System.err);
      }
  }

  /**
   * Looks up a class, translating a ClassNotFoundException into an error.
   *
   * @param aClassName name of the class to be searched for.
   */
  static Class classForName(String aClassName) {
    try {
      // A missing class becomes NoClassDefFoundError, which is unchecked, so the lazy class caches
      // need no checked handler.
      return Class.forName(aClassName);
    } catch (java.lang.ClassNotFoundException e) {
      throw new NoClassDefFoundError( e.getMessage() );
    }
  }

  private static class util extends RuntimeSystem {
    private final CobolBean owner;

    public void updateParameters( Object[] in, Object[] out ) throws Exception {
      super.updateParameters(in, out);
    }

    public util(CobolBean aReference) {
      this.owner = aReference;
    }
  }
}
