/*
 * Gives each CCL call type a numeric code that getCCLCallType returns as a short, for use inside
 * this package.
 */
package com.norberen.cics.connector.ccl;

/**
 * Constants to relate the CCL call type. This is also used on whether the call is SYNC or ASync.
 */
public enum CCLCallType {

    /**
     * The _88 constants and the plain ones share codes 0 to 3, so two constants can give one
     * value.
     */
    CCL_SYNC_CALL_88    (0),
    CCL_ASYNC_CALL_88   (1),
    CCL_SYNC_PARALLEL_88 (2),
    CCL_ASYNC_PARALLEL_88 (3),

    CCL_SYNC_CALL       (0),
    CCL_ASYNC_CALL      (1),
    CCL_SYNC_PARALLEL    (2),
    CCL_ASYNC_PARALLEL   (3),

    CCL_SYNC                    (0x0204),
    CCL_ASYNC                   (0x0205),
    CCL_ASYNC_NOTIFY_MSG        (0x0206),
    CCL_ASYNC_NOTIFY_SEM        (0x0207),
    CCL_GET_REPLY               (0x0208),
    CCL_GET_REPLY_WAIT          (0x0209),
    CCL_STATE_SYNC              (0x020A),
    CCL_STATE_ASYNC             (0x020B),
    CCL_STATE_SYNC_SEM          (0x020C),
    CCL_STATE_SYNC_MSG          (0x020D),
    CCL_GET_SPECIFIC_REPLY      (0x0210),
    CCL_GET_SPECIFIC_REPLY_WAIT (0x0211);

    private final int callType;

    CCLCallType (int c) {
        callType = c;
    }

    /**
     * The cast loses nothing, since the largest code, 0x0211, is 529.
     */
    short getCCLCallType() {
        return (short)callType;
    }
}
