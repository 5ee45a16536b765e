/*
 * Runs on one channel's daemon thread. It takes elements from a topic subscriber one at a time and
 * hands each to the pub/sub owner's queue, then waits on that message until the consumer takes it.
 * The loop stops when the subscriber is inactive, the owner rejects a message, the thread is
 * interrupted or the channel is no longer subscribed. It then reports the end through
 * subscriberEnded. Cancellation, illegal-state and execution failures are ignored, and the next
 * round only checks the subscription again.
 */
package com.norberen.es.internal.coherence.pubsub;

import com.norberen.es.cache.IPublishSubscribe;
import com.norberen.es.cache.IPublishSubscribeMessage;
import com.tangosol.net.topic.Subscriber;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

class SubscriberRunnable implements Runnable
{
    private final Subscriber<byte[]> _subscriber;
    private final String _channel;
    private final IPublishSubscribe _publishSubscribeTopics;


    SubscriberRunnable(IPublishSubscribe publishSubscribeTopics, Subscriber<byte[]> subscriber, String channel)
    {
        _publishSubscribeTopics = publishSubscribeTopics;
        _subscriber = subscriber;
        _channel = channel;
    }

    @Override
    public void run()
    {
        if (_subscriber.isActive())
        {
            boolean active = true;
            while (_subscriber.isActive() && active)
            {
                try
                {
                    // get() blocks until an element arrives; an interrupt from unsubscribe
                    // surfaces as InterruptedException.
                    Subscriber.Element<byte[]> element = _subscriber.receive().get();
                    IPublishSubscribeMessage pubSubReply = new PublishSubscribeMessage(_channel, element.getValue());
                    // The monitor is taken before queueing, so the consumer's notifyAll, which
                    // needs the same monitor, cannot run before wait() starts and be missed.
                    synchronized (pubSubReply)
                    {
                        if (_publishSubscribeTopics.queueMessage(pubSubReply))
                        {
                            pubSubReply.wait();
                        }
                        else
                        {
                            active = false;
                        }
                    }
                }
                // Failures other than interruption are ignored; the subscription is re-checked below
                catch (CancellationException e)
                {
                }
                catch (IllegalStateException e)
                {
                }
                catch (InterruptedException e)
                {
                    // Restores the interrupt status that the catch cleared.
                    Thread.currentThread().interrupt();
                    active = false;
                }
                catch (ExecutionException e)
                {
                }

                // Checked after every round, including ones that ended in an ignored exception.
                if (!_publishSubscribeTopics.isSubscribed(_channel))
                {
                    active = false;
                }
            }

            _publishSubscribeTopics.subscriberEnded(_channel);
        }
    }
}
