package com.norberen.es.cache;

import com.norberen.es.internal.coherence.data.ProcessorStatus;
import com.norberen.es.internal.coherence.pubsub.ConnectionLost;

import java.util.List;

/**
 * getPubSubReply declares InterruptedException, so callers must expect it to block while waiting
 * for a reply. Subscribe and unsubscribe take lists and may fail for only some channels, and the
 * response reports which ones failed. unsubscribeAll clears every channel when the user goes away.
 */
public interface IPublishSubscribe {
    /**
     * Subscribe to a channel
     * 
     * @param channels list of channels to subscribe to
     * @return response object
     * @throws CacheConnectionException if subscribe fails and we wiped out all
     *    channels
     */
    IPublishSubscribeResponse subscribe(List<String> channels) throws CacheConnectionException;

    /**
     * Unsubscribe to a channel or channels
     * 
     * @param channels list of channels to unsubscribe to
     *            
     * @return response object
     * @throws CacheConnectionException if we could not unsubscribe all channels
     */
    IPublishSubscribeResponse unsubscribe(List<String> channels) throws CacheConnectionException;

    /**
     * Unsubscribe all channels - used when user goes away
     * @throws CacheConnectionException if we could not unsubscribe all channels
     */
    void unsubscribeAll() throws CacheConnectionException;

    /**
     * Gets a PubSub reply from the cache listener
     * 
     * @return the IPublishSubscribeMessage
     */
    IPublishSubscribeMessage getPubSubReply() throws InterruptedException, CacheConnectionException;

    /**
     * Publish message to channel
     * 
     * @param channel name of channel on which to broadcast message
     * @param message message to broadcast
     * @return status of publish
     */
    ProcessorStatus publish(String channel,byte[] message) throws CacheConnectionException;

    /**
     * Queue a message from a provided IPublishSubscribeMessage.
     * @param message to queue on the singletonQueue
     * @return whether the message was added to the queue
     */
    boolean queueMessage(IPublishSubscribeMessage message);

    /**
     * @param channel name of channel
     * @return status of isSubscribed
     */
    boolean isSubscribed(String channel);

    /**
     * Called when the cache connection drops, with the details carried as a ConnectionLost value.
     */
    void connectionLost(ConnectionLost connectionLost);

    /**
     * Called when the subscriber for the named channel has ended.
     */
    void subscriberEnded(String channelName);
}
