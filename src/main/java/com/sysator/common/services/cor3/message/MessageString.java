/*
 * Wraps one string as a message value that renders verbatim in both forms, ignoring indentation,
 * with equality and hashing based on the wrapped value.
 */
package com.sysator.common.services.cor3.message;

public final class MessageString implements MessageValue {
    /**
     * May be null; toString then returns null, and appendTo writes the text null, as StringBuilder
     * does.
     */
    public final String value;

    public MessageString(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    @Override
    public void appendTo(StringBuilder builder, int indent) {
        appendTo(builder);
    }

    @Override
    public void appendTo(StringBuilder builder) {
        builder.append(value);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null value hashes to 31 (31 * 1 + 0), which fits equals treating two null values as
        // equal.
        result = prime * result + ((value == null) ? 0 : value.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        MessageString other = (MessageString) obj;
        if (value == null) {
            if (other.value != null)
                return false;
        } else if (!value.equals(other.value))
            return false;
        return true;
    }

}
