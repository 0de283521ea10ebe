/*
 * Carries commands to the native renderer and native replies to the ResponseDispatcher. On the
 * outgoing side, enqueue registers the callback with the dispatcher, adds the command to
 * requestQueue and opens wakeSignal. The worker thread's run loop then drains the queue, turning
 * each command into a string for Cor3GLRenderer.sendMessage. On the incoming side, cor3JniCallback
 * collects bytes up to the last newline, keeping any tail across calls in pendingBytes, and
 * decodes them as UTF-8 into lineBuilder. It then hands each complete line to the dispatcher
 * thread. start launches the dispatcher before the worker, and stop shuts both down.
 */
package com.sysator.common.services.cor3.mux;

import android.os.ConditionVariable;
import android.util.Log;

import com.sysator.common.base.DebugTrace;
import com.sysator.common.services.cor3.message.Cor3Command;
import com.sysator.mi9.cor3.gl.Cor3GLRenderer;
import com.sysator.utils.string.StringUtils;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class JniMux extends AbstractMux implements Cor3MuxJniCallback, Runnable {

    /**
     * Reassigned on every callback to wrap that call's array, so its array index 0 is the first
     * incoming byte.
     */
    private ByteBuffer incomingBuffer = null;
    private CharBuffer decodedChars = null;
    private StringBuilder lineBuilder = null;

    /**
     * Holds the bytes of a line whose newline has not yet arrived, kept between callbacks. Its
     * position counts the stored bytes.
     */
    private ByteBuffer pendingBytes = null;
    private final Charset utf8 = Charset.forName("UTF-8");
    private final CharsetDecoder utf8Decoder = utf8.newDecoder();

    private final Queue<Cor3Command> requestQueue;
    private final ConditionVariable wakeSignal;
    private final Thread worker;

    public JniMux() {
        // prepare processing message data structures
        incomingBuffer = ByteBuffer.allocate(1024); // copied from jni reply, parametrizable
        pendingBytes = ByteBuffer.allocate(1024); // parametrizable
        decodedChars = CharBuffer.allocate(1024); // must be >= to pendingBytes at one point
        lineBuilder = new StringBuilder();

        // setup data buffer
        requestQueue = new LinkedList<Cor3Command>();
        wakeSignal = new ConditionVariable();
        worker = new Thread(this);
    }

    @Override
    protected final boolean isReady() {
        // worker is final and set in the constructor, so this is true from construction onward,
        // even before start. Commands sent earlier wait in requestQueue until the worker runs.
        return worker != null;
    }

    @Override
    public void run() {
        DebugTrace.traceLong(StringUtils.formatUsLocale("started with priority set to %d", worker.getPriority()));
        Cor3Command next;
        while (!worker.isInterrupted()) {
            // block returns at once while the signal is open; enqueue and stop open it.
            wakeSignal.block();
            while ((next = pollRequest()) != null) {

                String message;
                try {
                    // The command's string form is the exact message handed to the renderer.
                    message = next.toString();
                } catch (Exception e) {
                    // log all args of the invalid message before stopping
                    StringBuilder args = new StringBuilder();

                    if (next.getArgs() != null) {
                        for (Object o : next.getArgs()) {
                            args.append(" #arg:");
                            try {
                                if (o == null) {
                                    o = "null";
                                }
                                args.append(o);
                            } catch (Exception argError) {
                                args.append(Log.getStackTraceString(argError));
                            }
                        }
                    }

                    Exception invalid = new RuntimeException("Invalid message found: " + next.getTarget().getName() + " methodName:" + next.getName() + args.toString());
                    Log.e("MUX", "Error found", invalid);
                    // Throwing here ends the worker thread, so no later queued command is sent.
                    throw new RuntimeException("Invalid message, stopping now", invalid);
                }


                DebugTrace.traceLong(message);
                Cor3GLRenderer.sendMessage(message);
            }

            // no more requests, wait for more to be queued
            synchronized (requestQueue) {
                // Emptiness is checked under the same lock enqueue uses to add. A command added
                // after the drain therefore either keeps the signal open here or reopens it
                // afterwards, and is never left waiting.
                if (requestQueue.isEmpty()) {
                    wakeSignal.close();
                }
            }
        }
    }

    @Override
    public final boolean start() {
        worker.setName(JniMux.class.getName());
        DebugTrace.traceLong("");

        // start dispatcher before the request worker
        dispatcher.setDaemon(true);
        worker.setDaemon(true);
        dispatcher.start();
        worker.start();
        // Always reports success.
        return true;
    }

    @Override
    public final void stop() {
        worker.interrupt();
        dispatcher.shutdown();
        // Opening the signal lets a worker blocked in run return from block and reach its
        // interrupted check.
        wakeSignal.open();
    }

    @Override
    public void cor3JniCallback(final byte[] bytes) {
        // incoming messages thread
        incomingBuffer = ByteBuffer.wrap(bytes);
        // An empty array skips all processing.
        if (incomingBuffer.remaining() > 0) {

            // find the position of the last endline
            int eol = -1;
            // Scans backwards for the last line feed. For the 5 bytes "ab\ncd", eol is 2 and
            // grabCount is 3, and "cd" is carried over to the next call.
            for (int i = incomingBuffer.remaining() - 1; i >= 0; --i) {
                // grab the by index
                byte b = incomingBuffer.get(i);
                // check if line break found
                if (b == 0x0A) {
                    eol = i;
                    break;
                }
            }

            // find out number of bytes to grab
            int grabCount;
            if (eol != -1) {
                // +1 to grab the end line
                grabCount = eol + 1;
            } else {
                grabCount = incomingBuffer.remaining();
            }

            // resize internal buffer if needed
            int bytesNeeded = pendingBytes.position() + grabCount;
            // Grows pendingBytes to exactly the size needed, copying the bytes already stored.
            if (bytesNeeded > pendingBytes.capacity()) {
                ByteBuffer newBuffer1 = ByteBuffer.allocate(bytesNeeded);
                newBuffer1.put(pendingBytes.array(), 0, pendingBytes.position());
                pendingBytes = newBuffer1;
            }

            // append bytes and advance incoming buffer
            pendingBytes.put(incomingBuffer.array(), 0, grabCount);
            incomingBuffer.position(grabCount);

            // decode message once a new line is found
            if (eol != -1) {

                // prepare bytes
                pendingBytes.flip();

                // dump bytes into chars
                if (pendingBytes.capacity() > decodedChars.capacity()) {
                    // A UTF-8 decode yields no more chars than input bytes, so matching the byte
                    // capacity is enough.
                    decodedChars = CharBuffer.allocate(pendingBytes.capacity());
                }
                // pendingBytes ends at a newline here, so it holds complete UTF-8 sequences.
                utf8Decoder.decode(pendingBytes, decodedChars, false);
                decodedChars.flip();

                // clear bytes buffer
                pendingBytes.clear();

                // append any spare bytes that goes until next line
                if (incomingBuffer.remaining() > 0) {
                    // Carries the bytes after the last newline over to the next callback. In the
                    // "ab\ncd" example, 2 bytes are copied starting at index 3.
                    int bytesNeeded2 = incomingBuffer.remaining();
                    if (bytesNeeded2 > pendingBytes.capacity()) {
                        pendingBytes = ByteBuffer.allocate(bytesNeeded2);
                    }
                    pendingBytes.put(incomingBuffer.array(), eol + 1, incomingBuffer.remaining());
                }

                // dump chars into builder and clear any spare data
                lineBuilder.append(decodedChars);
                decodedChars.clear();

                // clear incoming buffer
                incomingBuffer.clear();

                // process all complete lines
                for (String s : extractLines(lineBuilder)) {
                    // Each line is parsed and routed on the dispatcher thread, not on this native
                    // callback thread.
                    dispatcher.enqueue(s);
                }
            }

        }
    }

    /**
     * Returns null once the queue is empty, which ends the drain loop in run.
     */
    private Cor3Command pollRequest() {
        synchronized (requestQueue) {
            return requestQueue.poll();
        }
    }

    @Override
    protected final void enqueue(final Cor3Command request, final ResponseCallback callback) {

        // register callback if needed
        dispatcher.registerCallback(request.getSeqNumber(), callback);

        synchronized (requestQueue) {
            requestQueue.add(request);
        }
        wakeSignal.open();
    }

    /**
     * Returns the text before the first '\n', or null if there is none. For "a\nb" it returns "a";
     * an empty builder leaves c at 0 and yields null.
     */
    private static String extractLine(final StringBuilder builder) {
        try {
            int i;
            char c = 0;
            int len = builder.length();
            for (i = 0; i < len; i++) {
                c = builder.charAt(i);
                if (c == '\n') {
                    break;
                }
            }
            return (c == '\n') ? builder.toString().substring(0, i) : null;
        } catch (Exception e) {
            DebugTrace.logException("Cor3MUX_ST", e);
            return null;
        }
    }

    private static List<String> extractLines(final StringBuilder builder) {
        // now find lines with 0x0A at the end
        List<String> lines = new ArrayList<String>();
        try {
            String nextLine;
            while ((nextLine = extractLine(builder)) != null) {
                lines.add(nextLine);
                // The +1 also removes the newline. After "a" is taken from "a\nb", only "b"
                // remains.
                builder.delete(0, nextLine.length() + 1);
            }
        } catch (Exception e) {
            // Lines found before the exception are still returned.
            DebugTrace.logException("Cor3MUX_ST", e);
        }
        return lines;
    }

}
