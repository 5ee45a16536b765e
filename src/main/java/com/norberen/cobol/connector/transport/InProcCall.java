/*
 * Runs COBOL programs in the calling process through a CobolBean instead of a network transport.
 * The bean is created by connect, either when called directly or on the first execute, and each
 * handled operation code maps onto a bean method. The connection state methods do nothing and
 * isActive always reports true.
 */
package com.norberen.cobol.connector.transport;

import com.norberen.cics.client.transport.BINPAuditorHandler;
import com.norberen.cics.client.transport.BINPAuditor;

import com.norberen.cobol.CobolBean;
import com.norberen.cobol.CobolException;
import com.norberen.cobol.RuntimeSystem;
import com.norberen.cobol.lang.ParameterList;

import java.util.ResourceBundle;

public class InProcCall extends CobolConnection implements BINPAuditorHandler
{
	static ResourceBundle res = ResourceBundle.getBundle("com.norberen.cobol.connector.transport.Resources");

    CobolBean bean=null;
    public void disconnect() throws CobolException
    {

    }
    public void reconnect() throws CobolException
    {

    }
    public boolean isActive() throws CobolException
    {
        return true;
    }
    public void connect() throws com.norberen.cobol.CobolException
    {
        try {
            // Creates a new bean on every call, replacing any existing one; the base class's
            // active flag is not touched.
            bean = new com.norberen.cobol.CobolBean();
        }catch(Exception ex){
            throw new CobolException(ex.getMessage(), ex);
        }
    }
    public Object execute(int operation,
                           String className,
                           String programName,
                           Class retCode,
                           Object inParameters,
                           Object outParameters)
            throws CobolException,Exception
    {
        // A ParameterList input is cloned so that the bean works on a copy; any other input leaves
        // safeParameters null, and cobcall receives that null.
        ParameterList safeParameters = null;
        if(inParameters instanceof ParameterList)
        {
            safeParameters = (ParameterList)inParameters;
            safeParameters = (ParameterList)safeParameters.clone();
        }
        
        if(bean == null)
            connect();
        switch( operation )
        {
            // For operation 100, inParameters must be a Boolean, otherwise the cast fails.
            case 100:
            {
                Boolean isInitial = (Boolean)inParameters;
                bean.setBeanIsInitial(isInitial.booleanValue());
                break;
            }
            case 1: //COBCALL
            {
                long retValue = -1L;
                // Chosen per program: for example, callprop4PROG set to "cobrcall" makes a call to
                // PROG use cobrcall; when the property is absent the default "cobcall" applies.
                String callProperty = (String)super.getConnectionProperty("callprop4" + programName,"cobcall");
               
                if(callProperty.equalsIgnoreCase("cobrcall"))
                    retValue = bean.cobrcall( programName,safeParameters);
                else
                    retValue = (long)bean.cobcall( programName,safeParameters);
                
                // Results are appended to outParameters, which must then be a ParameterList;
                // usages, when present, needs at least as many entries as there are arguments.
                if(inParameters instanceof ParameterList)
                {
                    ParameterList outParms = (ParameterList)outParameters;
                    Object [] updatedParms = safeParameters.getArguments();
                    int [] usages = safeParameters.getUsageDescrption();
                    for(int c=0; c < updatedParms.length; c++)
                    {
                        if(usages != null)
                        {
                            outParms.add(updatedParms[c],usages[c]);
                        }
                        else
                        {
                            outParms.add(updatedParms[c]);
                        }
                    }
                }
                // The return value is narrowed to the requested type, so 300 with Byte.class
                // becomes 44; any other type, such as Void.class, ends in CobolException.
                if( retCode == Byte.class){
                    return new Byte( (byte)retValue);
                }
                if( retCode == Short.class){
                    return new Short( (short)retValue);
                }
                if( retCode == Integer.class){
                    return new Integer( (int)retValue);
                }
                if( retCode == Long.class){
                    return new Long(retValue);
                }
                throw new CobolException( res.getString("Unhandled_InProc") + retCode.getName());
            }
            case 2: //COBLOAD
            {
                return new Long((long)bean.cobload(programName));
            }
            case 3: //DISPOSE
            {
                bean.dispose();
                break;
            }
            case 4: //CANCEL
            {
                bean.cancel();
                break;
            }
        }
        // Operation codes not listed, including 0 and the transaction codes, do nothing and return
        // null.
        return null;
    }
    public void Activate()
    {

    }
    public void Passivate()
    {

    }
	/**
	 * Prints a line. No BINP messages pass in process, so the auditor is not kept.
	 */
	public void register(BINPAuditor auditor)
	{
		System.out.println("IN PROC");
	}

	public void setReadTimeout(int timeout) throws CobolException
	{

	}

	/**
	 * The ParameterList overload unwraps both lists to their argument arrays and hands them to
	 * RuntimeSystem's array version.
	 */
	private class util extends RuntimeSystem
	{
		public void updateParameters(Object [] in,Object [] out) throws Exception
		{
			super.updateParameters(in,out);
		}
		public void updateParameters(ParameterList in,ParameterList out) throws Exception
		{
			updateParameters(in.getArguments(),out.getArguments());
		}
		public util()
		{
		}
	};
}
