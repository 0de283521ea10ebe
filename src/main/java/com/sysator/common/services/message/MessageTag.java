/*
 * Names a node in a dotted tag hierarchy and sends commands addressed to it through a Cor3Mux. A
 * root tag takes the mux directly, and each child reuses its parent's, so every tag in a tree
 * reaches the same mux. Each send method wraps this tag, the command and its arguments in a new
 * Cor3Command. As a MessageValue, the tag renders as its full dotted path.
 */
package com.sysator.common.services.message;

import android.util.Pair;

import com.sysator.common.services.cor3.message.Cor3Command;
import com.sysator.common.services.cor3.message.MessageParser;
import com.sysator.common.services.cor3.message.MessageString;
import com.sysator.common.services.cor3.message.MessageValue;
import com.sysator.common.services.cor3.mux.Cor3Mux;
import com.sysator.common.services.cor3.mux.ResponseCallback;

import java.util.List;
import java.util.Locale;

public class MessageTag implements MessageValue {

    private final MessageTag parent;
    private final Cor3Mux sink;
    private final MessageString name;

    @Deprecated
    protected boolean logEnabled = false;

    private MessageTag(MessageTag parent, String name, boolean logEnabled, Cor3Mux sink) {
        this.parent = parent;
        // Wrapped once so the name can be appended as a message value; a null name stays null.
        this.name = name == null ? null : new MessageString(name);
        this.logEnabled = logEnabled;
        this.sink = sink;
    }

    public MessageTag(String name, Cor3Mux sink) {
        // Roots are created with logEnabled set, and children are not.
        this(null, name, true, sink);
    }

    public MessageTag(MessageTag parent, String name) {
        // The child reads parent.sink, so parent must not be null.
        this(parent, name, false, parent.sink);
    }

    public final MessageString getName() {
        return name;
    }

    public final String getPath() {
        // Recursively joins names with dots, so root app with child map and grandchild poi gives
        // app.map.poi.
        return parent == null ? name.value : String.format(Locale.ENGLISH, "%s.%s", parent.getPath(), name.value);
    }

    @Deprecated
    public final MessageTag getParent() {
        return parent;
    }

    @Override
    public String toString() {
        return getPath();
    }

    @Override
    public final void appendTo(StringBuilder builder, int indent) {
        appendTo(builder);
    }

    @Override
    public final void appendTo(StringBuilder builder) {
        if (parent != null) {
            // Writes the same dotted path as getPath, but straight into the builder without
            // String.format.
            parent.appendTo(builder);
            builder.append(".");
        }
        builder.append(name.value);
    }

    public final void logTo(ResponseCallback callback, String command, Object... args) {
        sink.send(new Cor3Command(this, command, args), callback);
    }

    public final void log(String command, Object... args) {
        sink.send(new Cor3Command(this, command, args));
    }

    public final boolean isEnabled(String command, Object... args) {
        return sink.isSuccessful(new Cor3Command(this, command, args));
    }

    /**
     * Returns the reply that the mux parses for this command; requestAll returns it paired with a
     * list of further parsed replies.
     */
    public final MessageParser request(String command, Object... args) {
        return sink.sendSync(new Cor3Command(this, command, args));
    }

    public final Pair<MessageParser, List<MessageParser>> requestAll(String command, Object... args) {
        return sink.sendSyncWithResponses(new Cor3Command(this, command, args));
    }
}
