/*
 * Replays a recorded session against a live server. The constructor loads all actions from a
 * session file, and setHost opens one unpooled BINPStream connection. Each step either sends a
 * recorded request bundle or reads the server's reply and compares it byte for byte with the
 * recorded one. Actions run one at a time from a settable counter, or all in order. setHost must
 * come before any step, because the steps use the client and streams it creates.
 */
package com.norberen.cobol.connector.transport.utils;

import com.norberen.cobol.connector.transport.BINPStream;
import com.norberen.cobol.connector.transport.GUID;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Vector;

public class BINPSessionReplay 
{
/** Vector of actions */
private Vector actions = new Vector();
	/** 
	 * Guid for current test */
	String guid = new GUID().toString();
	
public BINPSessionReplay(File sessionFile) throws FileNotFoundException, IOException
{
	super();
	DataInputStream fileDis = new DataInputStream(new FileInputStream(sessionFile));
	// bleed the session into store : 
	try
	{
		// Loading stops when available reports nothing left or a read reaches end of file. An
		// action with an unknown code is still added.
		while (fileDis.available()!=0)
		{
			// read session
			BINPSessionAction action = new BINPSessionAction();
			action.readAction(fileDis);
			actions.add(action);
		}
	}
	catch (EOFException ex)
	{
		
	}
	finally
	{
		fileDis.close();
	}
}

private BINPStream client = null;
private DataOutputStream physcialDos = null;

private DataInputStream physicalDis = null;

public void setHost(InetAddress host, int port) throws IOException, Exception
{
	// Later calls keep the first connection and ignore the new host and port.
	if (client == null)
	{
		client = new BINPStream(host,port);
		client.setPoolConnection(false);
		physcialDos = new DataOutputStream(client.getOutputStream());
		physicalDis = new DataInputStream(client.getInputStream());
	}

}

public int getActionsTotal()
{
	return actions.size();
}

private int stepCounter = 0;

public boolean setCounter(int stepCounter)
{
	// Accepts any value up to and including the number of actions.
	if (stepCounter <= actions.size())
	{
		this.stepCounter = stepCounter;
		return true;
	}
	else
	{
		return false;
	}
}

public boolean stepAction() throws IOException
{
	// Post-increment: replays the action at the current counter, then advances it.
	return stepAction(stepCounter++);
}

private boolean stepAction(int number) throws IOException
{
		return stepAction(getAction(number));
}

public BINPSessionAction getAction(int number)
{
	return (BINPSessionAction)actions.get(number);
}

private byte[] actualReply       = null;
public boolean stepAction(BINPSessionAction action) throws IOException
{
	switch (action.getAction())
	{
		case 2 : // send this to the server 
		{
			
			byte[] buf=action.getBundle();
			ByteArrayOutputStream baos = new ByteArrayOutputStream(buf.length);
			DataOutputStream  logicalDos = new DataOutputStream(baos);
			logicalDos.write(buf);
			client.writeMessageBundle((byte)0, 
									  logicalDos,
									  physcialDos,
									  baos,guid,0);
		
			return true;
		}
		case 3 : // client should recieve this from the server 
		{
			byte[] buf=action.getBundle();
			DataInputStream dis = client.readMessage(physicalDis);
			// Exactly the recorded length is read from the reply, so a shorter reply makes
			// readFully fail and any extra bytes go unchecked.
			actualReply = new byte[buf.length];
			dis.readFully(actualReply);
			boolean okay = true;
			byte[] maskDiff = new byte[buf.length];
			for (int c = 0 ; c< buf.length ; c++)
			{
				if (buf[c]!= actualReply[c])
				{
					maskDiff[c] = actualReply[c];
					okay = false;
				}
				else
				{
					maskDiff[c] = 0x20;
				}
			}
			if (!okay)
			{
				
				return false;
			}
			
			return true;
		}
		default :
		{
			// Actions with a code other than 2 or 3, such as -1, make a full replay stop here.
			return false;
		}
	}
	
}
/**
 * Replays in recorded order and stops at the first step that returns false.
 */
public boolean replayAllToHost() throws IOException
{
	Enumeration enumActions = actions.elements();
	while (enumActions.hasMoreElements())
	{
		BINPSessionAction action = (BINPSessionAction)enumActions.nextElement();
		if (!stepAction(action))
		{
			return false;
		}
	}
	return true;
}
public static void main(String[] args) throws Exception
{
	
	BINPSessionReplay replay = new BINPSessionReplay(new File("mfbin_trace_21.mfbinp")) ;
	
	replay.setHost(InetAddress.getLocalHost(), 9003);
	// With the counter at 4, the two steps replay the actions at indices 4 and 5.
	replay.setCounter(4);
	replay.stepAction();
	replay.stepAction();
	 

}
	public Vector getActions()
	{
		return actions;
	}
	public byte[] getActualReply()
	{
		return actualReply;
	}
	public BINPStream getClient() 
	{
		return client;
	}
}
