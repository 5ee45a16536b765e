/*
 * A pub/sub message holding a channel name and its raw byte payload.
 */
package com.norberen.es.cache;

public interface IPublishSubscribeMessage {
    String getChannel();

    byte[] getMessage();

}
