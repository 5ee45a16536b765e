/*
 * Tags each response subclass with the kind of request it answers.
 */
package com.norberen.dtools.components.esrequest.returns;

public enum ESRequestType {
    PERM,
    DATASET,
    ENQUEUE_CHANGE,
    DEQUEUE,
    PING
}
