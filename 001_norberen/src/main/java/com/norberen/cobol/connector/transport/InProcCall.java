package com.norberen.cobol.connector.transport;

import com.norberen.cobol.CobolBean;
import com.norberen.cobol.CobolException;
import com.norberen.cobol.RuntimeSystem;
import com.norberen.cobol.lang.ParameterList;

import java.util.ResourceBundle;

/**
 * Runs COBOL programs inside this JVM through a CobolBean instead of a transport. Disconnect,
 * reconnect, activation and timeouts have nothing to release, so they do nothing here.
 */
public class InProcCall extends CobolConnection implements BINPAuditorHandler {
	static ResourceBundle res = ResourceBundle.getBundle("com.norberen.cobol.connector.transport.Resources");
    CobolBean bean = null;
    
    public void disconnect() throws CobolException {
    }

    public void reconnect() throws CobolException {
    }

    @Override
    public boolean isActive() throws CobolException {
    	// There is no remote end that can drop, so this connection always reports itself as
    	// active.
    	return true;
    }
    
    public void connect() throws CobolException {
        try {
            // Each call replaces the bean. execute calls this only while bean is still null, which
            // makes the bean lazily created and reused.
            bean = new CobolBean();
        } catch (Exception ex2) {
            throw new CobolException(ex2.getMessage(), ex2);
        }
    }

	/**
	 * Executes a request against the in-process COBOL bean.
	 * 
	 * @param methodID
	 *            1 calls the program, 2 loads it, 3 disposes the bean,
	 *            4 cancels it and 100 sets the bean's initial mode.
	 * 
	 * @param idtName
	 *            Not used by this connection.
	 * 
	 * @param programName
	 *            The program to call or load.
	 * 
	 * @param returnType
	 *            The class of the value returned by a call.
	 * 
	 * @param input
	 *            The ParameterList passed to a call, or a Boolean holding
	 *            the mode for method 100.
	 * 
	 * @param output
	 *            The ParameterList that receives the arguments after a call.
	 * 
	 * @return Object The program's return code in the requested type for a
	 *         call, a Long for a load, otherwise null.
	 * 
	 * @exception CobolException
	 *                This will be thrown when method execution fails for some
	 *                reason.
	 */
    public Object execute(int methodID, String idtName, String programName,
			      Class returnType, Object input, Object output)
	throws CobolException, Exception {
	    ParameterList plist = null;
	    if (input instanceof ParameterList) {
		// The program runs against a clone of the input list. plist stays null when input is not a
		// ParameterList.
		plist = (ParameterList) ((ParameterList) input).clone();
	    }
        if (bean == null) {
            connect();
        }

        switch (methodID) {
	      case 1:
                  {
                      Object retval = null;
                      long javaobj = -1;
                      // A per-program property selects the call style. For program "PAY" the key
                      // is "callprop4PAY". Only "cobrcall" (any case) uses cobrcall; the default
                      // and every other value use cobcall.
                      String catType = (String) super.getConnectionProperty("callprop4"
					+ programName, "cobcall");
                      if (catType.equalsIgnoreCase("cobrcall")) {
                          javaobj = bean.cobrcall(programName, plist);
                      } else {
                          javaobj = bean.cobcall(programName, plist);
                      }
				     if (input instanceof ParameterList) {
					 // must pass back a parameter array for fixed size args
					 ParameterList pl = (ParameterList) output;
					 Object[] args = plist.getArguments();
					 // When usages is present, it is indexed in step with args, so it needs at
					 // least one entry per argument.
					 int[] usages = plist.getUsageDescrption();
					 
					 for (int i = 0; i < args.length; i++) {
					     if (usages != null) {
						      pl.add(args[i], usages[i]);
					     } else {
						      pl.add(args[i]);
					     }
					 }
				 }

				 // The long return code is narrowed by a plain cast, so it can wrap. For example,
				 // 300 requested as Byte becomes 44. Any other return type throws.
				 if (returnType == Byte.class) {
					 retval = new Byte((byte) javaobj);
				 } else if (returnType == Short.class) {
					 retval = new Short((short) javaobj);
				 } else if (returnType == Integer.class) {
					 retval = new Integer((int) javaobj);
				 } else if (returnType == Long.class) {
					 retval = new Long(javaobj);
				 } else {
					 throw new CobolException(res.getString("Unhandled_InProc")
						+ returnType.getName());
				}

				return retval;
				
                } 
            case 2:
                return new Long(bean.cobload(programName));
            case 3:
                bean.dispose();
                return null;
            case 4:
                bean.cancel();
                return null;
	      case 100:
		{
			  // Method 100 requires input to be a non-null Boolean. Anything else fails on the
			  // cast or on booleanValue.
			  Boolean beanBooleanMode= (Boolean) input;
            
	              bean.setBeanIsInitial(beanBooleanMode.booleanValue()); 
		      return null;
		}
		
            default:
            // other requests are not handled by this connection
        }
        // Unknown method ids return null without touching the bean.
        return null;
    }
    private class util extends RuntimeSystem {
	public void updateParameters(Object[] inargs, Object[] outargs)
					throws Exception {
		super.updateParameters(inargs, outargs);
	}

	public void updateParameters(ParameterList inargs, ParameterList outargs)
	throws Exception {
		updateParameters(inargs.getArguments(), outargs.getArguments());
	}

	public util() {
	}
    };

    /**
     * Overrides the CobolConnection @ return void
     */
    public void Activate() {
    }

    /**
     * Overrides the CobolConnection @ return void
     */
    public void Passivate() {
    }
    public void register(BINPAuditor auditor) {
	System.out.println("IN PROC");
    };
    public void setReadTimeout(int time) throws CobolException {
	//BEAN does not support
    };
	public void setESSocketCloseDueToInactivity(int time) throws CobolException {
	}
}
