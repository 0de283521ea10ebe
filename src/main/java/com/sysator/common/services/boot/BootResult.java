/*
 * Immutable outcome of buildBootResult. The no-argument constructor means success with no message
 * or code, and the other constructor carries the message resource, ErrorCode and debug text that
 * startAsyncSetup passes to abortBoot.
 */
package com.sysator.common.services.boot;

import com.sysator.mi9.ErrorCode;

final class BootResult {

    public final boolean success;
    public final int messageResId;
    public final ErrorCode errorCode;
    public final String debugMessage;

    public BootResult() {
        this(true, 0, null, null);
    }

    BootResult(int messageResId, ErrorCode errorCode, String debugMessage) {
        this(false, messageResId, errorCode, debugMessage);
    }

    private BootResult(boolean success, int messageResId, ErrorCode errorCode, String debugMessage) {
        this.success = success;
        this.messageResId = messageResId;
        this.errorCode = errorCode;
        this.debugMessage = debugMessage;
    }
}
