/*
 * Pairs a channel name with a received payload; SubscriberRunnable creates one per topic element
 * and waits on it until getPubSubReply notifies it.
 */
package com.norberen.es.internal.coherence.pubsub;

import com.norberen.es.cache.IPublishSubscribeMessage;

public class PublishSubscribeMessage implements IPublishSubscribeMessage
{
    String _channel;
    byte[] _messageData;

    public PublishSubscribeMessage(String channel, byte[] message)
    {
        _channel = channel;
        _messageData = message;
    }

    @Override
    public String getChannel()
    {
        return _channel;
    }

    @Override
    public byte[] getMessage()
    {
        return _messageData;
    }
}
