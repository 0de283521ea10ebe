/*
 * Unchecked error the parser throws; its message joins the whole input and the reason, so input
 * 1,x with reason separator expected reads "1,x #separator expected".
 */
package com.sysator.common.services.cor3.message;

public final class MessageParseException extends RuntimeException {
    public MessageParseException(String input, String message) {
        super(input + " #" + message);
    }
}
