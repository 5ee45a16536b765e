/*
 * A pub/sub message that signals a lost connection and carries its exception.
 */
package com.norberen.es.cache;

public interface IPublishSubscribeConnectionLost extends IPublishSubscribeMessage {
    CacheConnectionException getException();
}
