/*
 * Rendering contract: the indent form writes multi-line output at the given depth, and the other
 * form writes compact single-line text.
 */
package com.sysator.common.services.cor3.message;

public interface MessageValue {
    public void appendTo(StringBuilder builder, int indent);

    public void appendTo(StringBuilder builder);
}
