/*
 * Gives publish and subscribe over Coherence topics, caching one NamedTopic, Publisher and
 * Subscriber per channel name. Each subscribed channel gets a daemon thread running
 * SubscriberRunnable. That thread puts each received message on the shared _messageQueue and
 * blocks on the message until getPubSubReply hands it out, so each channel delivers one message at
 * a time. The keys of _channels are the subscription state: getPubSubReply loops while any exist,
 * queueMessage rejects channels without one, and unsubscribe and connectionLost remove them and
 * notify the queue monitor so a waiting consumer rechecks. Each map is guarded by locking on
 * itself, with _channels taken before _subscribers where both are held.
 */
package com.norberen.es.internal.coherence.pubsub;

import com.norberen.es.cache.CacheConnectionException;
import com.norberen.es.cache.IPublishSubscribe;
import com.norberen.es.cache.IPublishSubscribeConnectionLost;
import com.norberen.es.cache.IPublishSubscribeMessage;
import com.norberen.es.cache.IPublishSubscribeResponse;
import com.norberen.es.internal.coherence.ICoherenceCacheSession;
import com.norberen.es.internal.coherence.data.ProcessorStatus;
import com.tangosol.net.RequestIncompleteException;
import com.tangosol.net.RequestPolicyException;
import com.tangosol.net.messaging.ConnectionException;
import com.tangosol.net.topic.NamedTopic;
import com.tangosol.net.topic.Publisher;
import com.tangosol.net.topic.Subscriber;
import com.tangosol.util.Base;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PublishSubscribeTopics implements IPublishSubscribe
{
    /**
     * Shared between the subscriber threads and the consumer; its monitor also signals
     * subscription changes to a waiting getPubSubReply.
     */
    LinkedList<IPublishSubscribeMessage> _messageQueue;
    /**
     * A key here means the channel is subscribed; the value is the thread delivering its messages.
     */
    Map<String, Thread> _channels;
    Map<String, NamedTopic<byte[]>> _topics;
    Map<String, Subscriber<byte[]>> _subscribers;
    Map<String, Publisher<byte[]>> _publishers;
    int _timeout;
    ICoherenceCacheSession _session;

    public PublishSubscribeTopics(ICoherenceCacheSession session)
    {
        _messageQueue = new LinkedList<>();
        _channels = new HashMap<>();
        _topics = new HashMap<>();
        _subscribers = new HashMap<>();
        _publishers = new HashMap<>();
        _session = session;
    }

    @Override
    public IPublishSubscribeResponse subscribe(List<String> channels) throws CacheConnectionException
    {
        try
        {
            boolean newSubscribers = false;
            for (String channel : channels)
            {
                // Checking and starting under one lock means a channel, even one listed twice,
                // gets at most one thread.
                synchronized (_channels)
                {
                    if (!_channels.containsKey(channel))
                    {
                        startSubscriber(channel);

                        newSubscribers = true;
                    }
                }
            }

            if (newSubscribers)
            {
                synchronized (_messageQueue)
                {
                    //  In case the getPubSubReply method is already waiting on the queue
                    _messageQueue.notifyAll();
                }
            }

            // Always SC_PASS with no failed channels; connection failures are thrown instead.
            return new PublishSubscribeResponse(ProcessorStatus.SC_PASS, Collections.emptyList());
        }
        catch (ConnectionException | RequestPolicyException | RequestIncompleteException e)
        {
            Base.log(e);
            throw new CacheConnectionException(e);
        }
    }

    /**
     * Called with the _channels lock held; reuses a subscriber already cached for the channel.
     */
    private void startSubscriber(String channel) throws CacheConnectionException
    {
        Subscriber<byte[]> subscriber = getSubscriber(channel);
        Runnable runnable = new SubscriberRunnable(this, subscriber, channel);
        Thread thread = new Thread(runnable, String.format("Subscriber:%s", channel));
        _channels.put(channel, thread);
        // A daemon thread does not keep the JVM alive while it is blocked waiting on a topic.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Resolves the topic before taking the _subscribers lock, so _topics and _subscribers are
     * never locked in the other order here.
     */
    private Subscriber<byte[]> getSubscriber(String channel) throws CacheConnectionException
    {
        Subscriber<byte[]> subscriber;
        NamedTopic<byte[]> namedTopic = getTopic(channel);

        synchronized (_subscribers)
        {
            subscriber = _subscribers.get(channel);
            if (subscriber == null)
            {
                subscriber = namedTopic.createSubscriber();
                _subscribers.put(channel, subscriber);
            }
        }

        return subscriber;
    }

    private Publisher<byte[]> getPublisher(String channel) throws CacheConnectionException
    {
        Publisher<byte[]> publisher;
        NamedTopic<byte[]> namedTopic = getTopic(channel);
        synchronized (_publishers)
        {
            publisher = _publishers.get(channel);
            if (publisher == null)
            {
                publisher = namedTopic.createPublisher();
                _publishers.put(channel, publisher);
            }
        }

        return publisher;
    }

    /**
     * Fetches each channel's topic from the session once; publishers and subscribers share the
     * cached instance.
     */
    private NamedTopic<byte[]> getTopic(String channel) throws CacheConnectionException
    {
        synchronized (_topics)
        {
            NamedTopic<byte[]> namedTopic = _topics.get(channel);
            if (namedTopic == null)
            {
                namedTopic = _session.getNamedTopic(channel);
                _topics.put(channel, namedTopic);
            }
            return namedTopic;
        }
    }
  
	@Override
	public boolean queueMessage(IPublishSubscribeMessage reply)
	{
        synchronized (_channels)
        {
            String channel = reply.getChannel();
            // Returning false tells SubscriberRunnable to stop instead of waiting on a message
            // nobody will take.
            if (!_channels.containsKey(channel))
            {
                return false;
            }
        }

        synchronized (_messageQueue)
        {
            _messageQueue.add(reply);
            // Wakes the consumer; the caller then waits on the message itself until getPubSubReply
            // notifies it.
            _messageQueue.notifyAll();
        }

        return true;
	}

	@Override
	public IPublishSubscribeResponse unsubscribe(List<String> channels) throws CacheConnectionException
	{
		try
		{
			List<String> failedChannels = new ArrayList<>();
			boolean channelsUnsubscribed = false;
			for (String channel : channels)
			{
				synchronized (_subscribers)
				{
					Subscriber<byte[]> subscriber = _subscribers.remove(channel);
					if (subscriber != null)
					{
						// Closes the subscriber before interrupting the thread; the interrupt ends
						// its blocking receive or its wait on a queued message.
						subscriber.close();
					}
				}
				
		        synchronized (_channels)
		        {
		        	Thread thread = _channels.remove(channel);
		        	if (thread != null)
	        		{
		        		thread.interrupt();
		        		channelsUnsubscribed = true;
	        		}
		        	else
		        	{
		        		// A channel without a delivery thread is reported as failed, though the
		        		// status is still SC_PASS.
		        		failedChannels.add(channel);
		        	}
		        }
			}

            if (channelsUnsubscribed)
            {
                synchronized (_messageQueue)
                {
                    //  In case the getPubSubReply method is already waiting on the queue
                    _messageQueue.notifyAll();
                }
            }

			return new PublishSubscribeResponse(ProcessorStatus.SC_PASS, failedChannels);
		}
		catch (ConnectionException | RequestPolicyException | RequestIncompleteException e)
		{
			throw new CacheConnectionException(e);
		}
	}

	@Override
	public void unsubscribeAll() throws CacheConnectionException
	{
		try
		{
            boolean channelsUnsubscribed = false;
            synchronized (_channels)
	        {
				// Holds _channels, then _subscribers, which matches the order used by subscribe.
				for (Map.Entry<String, Thread> entry : _channels.entrySet())
				{
					synchronized (_subscribers)
					{
						Subscriber<byte[]> subscriber = _subscribers.remove(entry.getKey());
						if (subscriber != null)
						{
							subscriber.close();
						}
					}

                    entry.getValue().interrupt();

                    channelsUnsubscribed = true;
				}
				
				_channels.clear();
	        }

			if (channelsUnsubscribed)
			{
				synchronized (_messageQueue)
				{
					// Queued messages are dropped; the threads that produced them are interrupted
					// above, which ends their waits.
					_messageQueue.clear();
					_messageQueue.notifyAll();
				}
			}
		}
		catch (ConnectionException | RequestPolicyException | RequestIncompleteException e)
		{
			Base.log(e);
		    throw new CacheConnectionException(e);
		}
	}

	@Override
	public IPublishSubscribeMessage getPubSubReply() throws InterruptedException, CacheConnectionException
	{		
		// The consumer holds the queue monitor throughout; wait() releases it so producers can
		// enqueue.
		synchronized (_messageQueue)
		{
			while (!_channels.isEmpty())
			{
				IPublishSubscribeMessage reply = _messageQueue.poll();
				if (reply != null)
				{
					synchronized(reply)
					{
						// Releases the subscriber thread blocked on this message so it can receive
						// its next element. This runs before any return or throw so the thread is
						// never left waiting.
						reply.notifyAll();
						
						if (reply instanceof IPublishSubscribeConnectionLost)
						{
							// A connection-loss marker is rethrown as its original exception.
							throw ((IPublishSubscribeConnectionLost)reply).getException();
						}
						
						// Messages for channels no longer subscribed are dropped
						if (_channels.containsKey(reply.getChannel()))
						{
							return reply;
						}
					}
					// Dropped messages make the loop poll again without waiting.
					continue;
				}

                // Woken by queueMessage, subscribe, unsubscribe, unsubscribeAll, connectionLost or
                // subscriberEnded.
                _messageQueue.wait();
			}

            // After the last channel is gone, remaining messages are drained. If any is a
            // connection-loss marker, the last one found is thrown wrapped. connectionLost clears
            // _channels before enqueuing, so its marker usually arrives here.
            CacheConnectionException throwIt = null;
            IPublishSubscribeMessage reply;
			while ((reply = _messageQueue.poll()) != null)
			{
				if (reply instanceof IPublishSubscribeConnectionLost)
				{
					throwIt = ((IPublishSubscribeConnectionLost)reply).getException();
				}
			}

			if (throwIt != null)
			{
				throw new CacheConnectionException(throwIt);
			}

			// All channels have unsubscribed
			return null;
		}
	}


	@Override
	public ProcessorStatus publish(String channel, byte[] data) throws CacheConnectionException
	{
		try
		{
			Publisher<byte[]> publisher = getPublisher(channel);
			// join() blocks until the send completes, so publish returns only after the topic has
			// accepted the data.
			publisher.send(data).join();
		}
		catch (ConnectionException | RequestPolicyException | RequestIncompleteException e)
		{
			Base.log(e);
			throw new CacheConnectionException(e);
		}

		return ProcessorStatus.SC_PASS;
	}

	@Override
	public boolean isSubscribed(String channel)
	{
		synchronized (_channels)
	    {
			return _channels.containsKey(channel);
	    }
	}
	
	@Override
	public void connectionLost(ConnectionLost connectionLost)
	{
		// Clearing _channels ends the consumer's loop; the subscribers are forgotten here but not
		// closed.
		synchronized (_channels)
		{
			_channels.clear();
		}
		
		synchronized (_subscribers)
		{
			_subscribers.clear();
		}
		
		synchronized (_messageQueue)
		{
			_messageQueue.add(connectionLost);
			_messageQueue.notifyAll();
		}
	}

	/**
	 * The channel is not used; this only wakes the consumer so it rechecks whether any channel
	 * remains.
	 */
	@Override
	public void subscriberEnded(String channel)
	{
		synchronized (_messageQueue)
		{
			_messageQueue.notifyAll();
		}
	}
}
