package com.norberen.cobol.connector;

import com.norberen.cobol.CobolException;
import com.norberen.cobol.connector.transport.BINPApplicationGeneratedException;
import com.norberen.cobol.lang.CustomRecord;
import com.norberen.cobol.lang.ParameterList;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

	/**
	 * Utility for simplifying the EnterpriseServerBean calls to ES through use of resource adapter
	 */

public class EnterpriseServerBeanHelper{
	
	private String functionName;
	private int returnCode;
	private int argumentCount;
	/**
	 * Each element is an ArrayList of [Integer index, value]. usages holds matching [Integer
	 * index, Integer usage] pairs.
	 */
	private Vector arguments = new Vector();
	private Vector usages = new Vector();
	private EnterpriseServerBean bean;
	/**
	 * Error class whose error code is copied into returnCode when a call fails with an
	 * application-generated error.
	 */
	private static String ES_ERROR_CLASS_APP_GENERATED = "ERRAPPRETCODE";

	/**
	 *	Creates instance of EnterpriseServerBeanHelper 
	 **/
	public EnterpriseServerBeanHelper(){
		argumentCount = 0;
	}

	/**
	 *	Sets the EnterpriseServer function name to be sent to EnterpriseServerBean
	 **/
	
	public void setFunctionName(String functionName){
		this.functionName = functionName;
	}
	
	/**
	 *	Sets the return code for the function call of the Enterprise Server
	 **/
	public void setReturnCode(int returnCode){
		this.returnCode = returnCode;
	}

	/**
	 *	Sets EnterpriseServerBean to be called
 	 **/
	public void setEnterpriseServerBean(EnterpriseServerBean bean){
		this.bean = bean;
	}

	/**
	 *	Gets the return code for the function call of the Enterprise Server
 	 **/
	public int getReturnCode(){
		return returnCode;
	}

	/**
	 *	Sets the argument value at a given index
 	 **/
	public void setArgument(int index, Object obj){
		// Negative indices are ignored and leave argumentCount unchanged.
		if(index < 0)
			return;
		ArrayList Arga = new ArrayList();
		Arga.add(new Integer(index));
		Arga.add(obj);
		// Setting an index again appends a second pair. Lookups return the first pair, but
		// argumentCount still grows by one.
		arguments.add(Arga);
		ArrayList Usga = new ArrayList();
		Usga.add(new Integer(index));
		// Usage defaults to 1.
		Usga.add(new Integer(1));
		usages.add(Usga);
		argumentCount++;
	}

	/**
	 *	Sets the argument value at a given index with a usage type set so EnterpiseServerBean
	 *	can set usage of individual arguments 
 	 **/
	public void setArgument(int index, Object obj, int usage){
		if(index < 0)
			return;
		ArrayList Arga = new ArrayList();
		Arga.add(new Integer(index));
		Arga.add(obj);
		arguments.add(Arga);
		ArrayList Usga = new ArrayList();
		Usga.add(new Integer(index));
		Usga.add(new Integer(usage));
		usages.add(Usga);
		argumentCount++;
	}

	/**
	 *	Sets the argument value at a given index with a usage type set so EnterpiseServerBean
	 *	can set usage of individual arguments, will be used to set the usage for individual arguments
	 *	but will create a placeholder for all the individual argument
 	 **/
	public void setArgument(int index, int usage){
		if(index < 0)
			return;
		ArrayList Arga = new ArrayList();
		Arga.add(new Integer(index));
		// Null value as a placeholder, so only the usage matters. With usage 3 this passes null.
		Arga.add(null);
		arguments.add(Arga);
		ArrayList Usga = new ArrayList();
		Usga.add(new Integer(index));
		Usga.add(new Integer(usage));
		usages.add(Usga);
		argumentCount++;
	}
		
	/**
	 *	Gets the argument value at a given index
 	 **/
	public Object getArgument(int index){
		Enumeration e = arguments.elements();
		while(e.hasMoreElements()){
			ArrayList a = (ArrayList)e.nextElement();
			Integer ind = (Integer)a.get(0);
			if(ind.intValue() == index)
				return a.get(1);
		}
		// Also null when no pair exists for the index, which cannot be told apart from a stored
		// null.
		return null;
	}
	
	/**
	 *	Gets the usage value for the argument at given index
 	 **/
	public int getUsage(int index){
		Enumeration e = usages.elements();
		while(e.hasMoreElements()){
			ArrayList a = (ArrayList)e.nextElement();
			Integer ind = (Integer)a.get(0);
			if(ind.intValue() == index){
				Integer i = (Integer)a.get(1);
				return i.intValue();
			}
		}
		// -1 when no usage was recorded for the index.
		return -1;
	}

	/**
	 *	Gets the number of arguments
 	 **/
	public int getArgumentCount(){
		return argumentCount;
	}
	
	/**
	 *	Sets the number of arguments
 	 **/
	public void setArgumentCount(int argumentCount){
		// The count bounds the loop in prepareForCobCall, which looks up indices 0 to count-1.
		this.argumentCount = argumentCount;
	}

	/**
	 * Builds the input list in index order. With a Vector record, each argument whose usage is not
	 * 3 takes the next record element. Example: usages [1,3,1] and record [a,b] give a, stored
	 * argument 1, b. A CustomRecord is added whole for each such argument. A null record
	 * contributes nothing, and any other type throws.
	 */
	ParameterList prepareForCobCall(Object aRecord)
		throws CobolException {

		int recordCount = 0;
		ParameterList theList = new ParameterList();
		// could do check here to see that our arguments add up to record input
		// could also do check for linked list
		// could also do check to see that the arguments line upto the record length
		for ( int count = 0; count < getArgumentCount(); count++ ) {
			Object o = getArgument ( count );

			int usage = getUsage ( count );
			// usage 3 passes the stored argument itself instead of taking it from the record
			if ( usage != 3){
				if (aRecord instanceof Vector) {
					Vector v = null;
					v = (Vector) aRecord;
					// Throws an index error if the record holds fewer elements than non-usage-3
					// arguments. exec reports this as a CobolException.
					theList.add(v.get(recordCount), usage);
					recordCount++;
				}
			else
					if (aRecord instanceof CustomRecord)
						theList.add ( aRecord, usage );
					else
						if (aRecord != null)
							throw new CobolException
								(AdapterResources.getString
									("cobolInteraction.invalidInputRecord") );
			}
			else {
				theList.add( o, usage);
			}
		}
		return theList;
	}

	/**
	 * Copies non-null outputs into out. A Vector receives them appended after its existing
	 * contents, in order. Types not listed below are dropped.
	 */
	protected void prepareFromCobCall(ParameterList outputList,
                                           Object out)
		throws CobolException {
		int count = 0;

		Object o[] = outputList.getArguments();
		int len = o.length;
		for( int i = 0; i < len; i++){
			if ( o[i] != null ) {
				if (out instanceof Vector) {
					 Vector oRec = (Vector) out;
					//handle the possible output types and cast them
					//from the out array to the output object
						if ( o[i] instanceof java.lang.Integer)
							oRec.add((Integer)o[i]);
						if ( o[i] instanceof java.lang.Long)
							oRec.add((Long)o[i]);
						if ( o[i] instanceof java.lang.Short)
							oRec.add((Short)o[i]);
						if ( o[i] instanceof java.lang.Float)
							oRec.add((Float)o[i]);
						if ( o[i] instanceof java.lang.Double)
							oRec.add((Double)o[i]);
						if ( o[i] instanceof java.math.BigInteger)
							oRec.add(o[i]);
						if ( o[i] instanceof java.math.BigDecimal)
							oRec.add(o[i]);
						if ( o[i] instanceof java.lang.Byte)
							oRec.add((Byte)o[i]);
						if ( o[i] instanceof java.lang.String)
							oRec.add((String)o[i]);
						if ( o[i] instanceof com.norberen.cobol.lang.Pointer)
							oRec.add(o[i]);
						if ( o[i] instanceof com.norberen.cobol.lang.Pointer[])
							oRec.add(o[i]);
						if ( o[i] instanceof com.norberen.cobol.lang.CustomRecord)
							oRec.add((CustomRecord)o[i]);
							//array types
						if ( o[i] instanceof int[])
							oRec.add((int[])o[i]);
						if ( o[i] instanceof short[])
							oRec.add((short[])o[i]);
						if ( o[i] instanceof long[])
							oRec.add((long[])o[i]);
						if ( o[i] instanceof float[])
							oRec.add((float[])o[i]);
						if ( o[i] instanceof double[])
							oRec.add((double[])o[i]);
						if ( o[i] instanceof byte[])
							oRec.add((byte[])o[i]);
						if ( o[i] instanceof byte[][])
							oRec.add((byte[][])o[i]);
						if ( o[i] instanceof java.math.BigDecimal[])
							oRec.add((BigDecimal[])o[i]);
						if ( o[i] instanceof java.math.BigInteger[])
							oRec.add((BigInteger[])o[i]);
						if ( o[i] instanceof java.lang.String[])
							oRec.add((String[])o[i]);
						if ( o[i] instanceof com.norberen.cobol.lang.CustomRecord[])
							oRec.add((CustomRecord[])o[i]);
				}
				// For a CustomRecord, every non-null output must itself be a CustomRecord. Its
				// parameters are copied in, so with several outputs the last one wins.
				if ( out instanceof CustomRecord) {
					CustomRecord oCustRec = (CustomRecord) o[i];
					((CustomRecord)out).setParameters(oCustRec.getParameters());
				   }
			}
		}
	}

	/**
	 *	This method is the client interface for calling the interaction creation.  
	 *	The user provides the input record and output record upon the calling of execute.
 	 **/
	public boolean execute(Vector input, Vector output) throws CobolException {
		try {
			// This local shadows the field. setReturnCode stores it.
			int returnCode = exec(functionName, input, output);
			setReturnCode(returnCode);
			// With null output the call still runs and its outputs are discarded, because
			// prepareFromCobCall ignores a null target.
			if(output == null) {
				return false;
			}
			return true;
		}
		catch(BINPApplicationGeneratedException bpe){
			if (bpe.getErrorClass().compareTo(ES_ERROR_CLASS_APP_GENERATED) == 0){
				returnCode = bpe.getErrorCode();
			}
			throw new CobolException(bpe.getErrorMessage());
		}
	}
	
	int exec(String funcName, Vector input, Vector output) throws CobolException {
		try {
			int retval=0;
			// The input is prepared before the bean check, so an invalid record is reported ahead
			// of a missing bean.
			ParameterList inputList = prepareForCobCall(input);
			ParameterList outputList = new ParameterList();
	
			if (bean == null) {
				throw new CobolException("Bean not set");
			}

			retval = bean.cobcall(funcName, inputList, outputList );

			prepareFromCobCall(outputList, output);
	
			return retval;
		}
		catch(BINPApplicationGeneratedException bpe) {
			// Sets the field before rethrowing, so getReturnCode reports the application's error
			// code after the exception.
			if (bpe.getErrorClass().compareTo(ES_ERROR_CLASS_APP_GENERATED) == 0){
				returnCode = bpe.getErrorCode();
			}	
			throw new CobolException(bpe.getErrorMessage());
		} catch (Exception e) {
			// Only the message of other exceptions is kept.
			throw new CobolException(e.getMessage());
		}
	}
}
