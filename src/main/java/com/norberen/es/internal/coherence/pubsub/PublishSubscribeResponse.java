/*
 * Result of subscribe or unsubscribe: a status plus the channels that could not be processed,
 * which unsubscribe fills with channels that had no delivery thread.
 */
package com.norberen.es.internal.coherence.pubsub;

import com.norberen.es.cache.IPublishSubscribeResponse;
import com.norberen.es.internal.coherence.data.ProcessorStatus;

import java.util.List;

public class PublishSubscribeResponse implements IPublishSubscribeResponse 
{
	private ProcessorStatus _status;
	private List<String> _failedChannels;
	
	public PublishSubscribeResponse(ProcessorStatus status, List<String> failedChannels)
	{
		_status = status;
		_failedChannels = failedChannels;
	}

	@Override
	public ProcessorStatus getStatus()
	{
		return _status;
	}

	@Override
	public List<String> getFailedChannels()
	{
		return _failedChannels;
	}
}
