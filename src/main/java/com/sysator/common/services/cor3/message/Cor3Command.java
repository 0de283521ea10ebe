/*
 * Holds one outgoing command and writes it as one text line: sequence number, comma, an optional
 * target prefix with a dot, the name, then comma-separated arguments rendered by
 * Cor3Formatter.appendValue, ending in a newline.
 */
package com.sysator.common.services.cor3.message;

import com.sysator.common.services.message.MessageTag;

import java.util.Arrays;
import java.util.List;

public final class Cor3Command implements MessageValue {

    /**
     * Stays null until setSeqNumber is called; appendTo writes it as is, so an unset number prints
     * as null.
     */
    private Integer seqNumber = null;
    private final MessageTag target;
    private final String name;
    private final Object args[];

    public Cor3Command(MessageTag target, String name, Object... args) {
        this.target = target;
        this.name = name;
        this.args = args;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();
        this.appendTo(sb);
        return sb.toString();
    }

    @Override
    public final void appendTo(final StringBuilder sb, final int indent) {
        // Indentation is ignored; a command is written the same way at any depth.
        appendTo(sb);
    }

    @Override
    public final void appendTo(final StringBuilder sb) {
        sb.append(seqNumber).append(",");
        // A target whose name is null adds no prefix, so the line goes straight from the comma to
        // the command name.
        if (target != null && target.getName() != null) {
            target.appendTo(sb);
            sb.append(".");
        }
        sb.append(name);
        // With no varargs, args is an empty array, so a space still follows the name. Example: seq
        // 3, no target, name Ping, args 1 and true gives 3,Ping 1,yes.
        if (args != null) {
            sb.append(" ");
            int i = 0;
            for (Object arg : args) {
                Cor3Formatter.appendValue(arg, sb);
                i++;
                if (i != args.length) {
                    sb.append(",");
                }
            }
        }
        sb.append("\n");
    }

    public final Integer getSeqNumber() {
        return seqNumber;
    }

    public final void setSeqNumber(Integer seqNumber) {
        this.seqNumber = seqNumber;
    }

    public final List<Object> getArgs() {
        return Arrays.asList(args);
    }

    public final MessageTag getTarget() {
        return target;
    }

    public final String getName() {
        return name;
    }

}
