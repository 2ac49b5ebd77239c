package dev.aurora.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.util.Util;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;

/**
 * The Discord Rich Presence socket, spoken directly.
 *
 * Each frame is a four-byte little-endian opcode, a four-byte little-endian
 * length, and a JSON body. All traffic runs on a separate daemon thread.
 *
 * <ul>
 *   <li>On Windows the pipe {@code \\.\pipe\discord-ipc-N} is opened as a
 *       {@code RandomAccessFile}.</li>
 *   <li>Elsewhere it is a unix domain socket, looked for under
 *       {@code $XDG_RUNTIME_DIR}, the temporary directories, their flatpak
 *       and snap subdirectories, and {@code /tmp}.</li>
 * </ul>
 */
public final class DiscordIpc {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Opcodes of the frame header.
     */
    private static final int HANDSHAKE = 0;
    private static final int FRAME = 1;
    private static final int CLOSE = 2;
    private static final int PING = 3;
    private static final int PONG = 4;

    /** Minimum time between two {@code SET_ACTIVITY} frames. */
    private static final long MIN_INTERVAL_MS = 4500L;
    /** How long to wait after a failed connection before trying again. */
    private static final long RETRY_MS = 15000L;
    /** Resend an unchanged presence this often. */
    private static final long REFRESH_MS = 60000L;

    private final String clientId;
    /**
     * Guards wanted, running, changed and thread, which both the caller and the worker touch.
     */
    private final Object lock = new Object();

    private @Nullable JsonObject wanted;
    private boolean running;
    private boolean changed; // set by start, stop and update until the worker has looked
    private @Nullable Thread thread;

    public DiscordIpc(String clientId) {
        this.clientId = clientId;
    }

    public void start() {
        synchronized (lock) {
            if (running) {
                return;
            }
            running = true;
            // The worker is created once and never replaced. stop() only clears running, so a
            // later start() wakes the same thread.
            if (thread == null) {
                thread = new Thread(this::run, "Aurora Discord");
                thread.setDaemon(true);
                thread.start();
            }
            // Setting changed makes a worker in pause() wake now instead of sleeping out its
            // timeout.
            changed = true;
            lock.notifyAll();
        }
    }

    public void stop() {
        synchronized (lock) {
            running = false;
            changed = true;
            lock.notifyAll();
        }
    }

    /**
     * Describes what should be shown, or {@code null} for nothing.
     *
     * An unchanged value is ignored; the worker only wakes when what it should
     * say has actually changed.
     */
    public void update(@Nullable JsonObject activity) {
        synchronized (lock) {
            // JsonObject equality compares contents, so an equal but new object does not wake the
            // worker.
            if (Objects.equals(activity, wanted)) {
                return;
            }
            // A deep copy keeps later edits to the caller's object out of what is sent and out of
            // the comparison above.
            wanted = activity == null ? null : activity.deepCopy();
            changed = true;
            lock.notifyAll();
        }
    }

    private void run() {
        @Nullable Pipe pipe = null;
        @Nullable JsonObject sent = null;
        boolean anythingSent = false;
        long lastSend = 0L;
        long nextAttempt = 0L;

        while (true) {
            try {
                boolean want;
                @Nullable JsonObject target;
                synchronized (lock) {
                    want = running;
                    target = wanted;
                    // Cleared inside the same lock as the snapshot. Any start, stop or update
                    // after this sets it again, so pause() cannot sleep past that change.
                    changed = false;
                }
                long now = System.currentTimeMillis();

                if (!want) {
                    // Leaving politely: a presence left behind would sit there
                    // claiming the game is still running after it is not.
                    if (pipe != null) {
                        // The presence is cleared only if this connection sent one and the last
                        // thing sent was not already empty.
                        if (anythingSent && sent != null) {
                            setActivity(pipe, null);
                        }
                        close(pipe);
                        pipe = null;
                    }
                    anythingSent = false;
                    sent = null;
                    // pause(0) waits with no timeout, so a stopped worker sleeps until start, stop
                    // or update notifies it.
                    pause(0);
                    continue;
                }

                if (pipe == null) {
                    if (now < nextAttempt) {
                        // Wakes early on a change; the loop then checks the retry time again.
                        pause(nextAttempt - now);
                        continue;
                    }
                    pipe = connect();
                    // A new connection has sent nothing, which forces the wanted presence to be
                    // sent again.
                    anythingSent = false;
                    if (pipe == null) {
                        // All ten pipe numbers failed or were refused, so wait 15 s before the
                        // next round.
                        nextAttempt = now + RETRY_MS;
                        continue;
                    }
                }

                // A fresh connection always resends what is wanted.
                boolean changed = !anythingSent || !Objects.equals(target, sent);

                // The local changed hides the field. An unchanged presence is still sent again
                // once 60 s have passed since the last send.
                if (!changed && now - lastSend < REFRESH_MS) {
                    pause(lastSend + REFRESH_MS - now);
                    continue;
                }

                // Rate limiting: wait for the next slot to open.
                long wait = lastSend + MIN_INTERVAL_MS - now;
                // For example, a change 1000 ms after a send waits another 3500 ms. The loop
                // re-reads wanted after the wait, so only the latest of several quick updates is
                // sent.
                if (wait > 0) {
                    pause(wait);
                    continue;
                }

                setActivity(pipe, target);
                sent = target;
                anythingSent = true;
                // Taken after the reply has been read, so the interval runs from the acknowledged
                // send.
                lastSend = System.currentTimeMillis();
            } catch (IOException e) {
                // Discord closed, crashed or was never running. The next open
                // finds a new one if it comes back.
                close(pipe);
                pipe = null;
                // anythingSent is reset when the next connection opens, so the wanted presence is
                // sent again after reconnecting.
                nextAttempt = System.currentTimeMillis() + RETRY_MS;
            } catch (InterruptedException e) {
                close(pipe);
                // Interruption is the only way the loop returns. The pipe is closed without
                // clearing the presence first.
                return;
            }
        }
    }

    private void pause(long millis) throws InterruptedException {
        synchronized (lock) {
            // Checking changed under the lock that notify uses means a notify sent between the
            // snapshot and this wait is not missed.
            if (!changed) {
                // Object.wait throws on a negative timeout, and 0 waits until notified.
                lock.wait(Math.max(0, millis));
            }
        }
    }

    private @Nullable Pipe connect() throws InterruptedException {
        // Pipe numbers 0 to 9 are tried in order, and the first one that answers READY is used.
        for (int i = 0; i < 10; i++) {
            Pipe pipe = Pipe.open("discord-ipc-" + i);
            if (pipe == null) {
                continue;
            }
            try {
                JsonObject hello = new JsonObject();
                hello.addProperty("v", 1);
                hello.addProperty("client_id", clientId);
                pipe.write(HANDSHAKE, hello);

                Frame reply = pipe.read();
                // The handshake counts only when the reply is a FRAME whose evt is READY.
                if (reply.op == FRAME && "READY".equals(text(reply.json, "evt"))) {
                    return pipe;
                }
                // The handshake was answered but not accepted: give up for now.
                LOGGER.warn("Discord refused Rich Presence: {}", reply.json);
                close(pipe);
                // A refusal ends the search instead of trying the higher numbers. run() retries
                // after RETRY_MS.
                return null;
            } catch (IOException ignored) {
                close(pipe);
                // Try the next pipe number.
            }
        }
        return null;
    }

    private void setActivity(Pipe pipe, @Nullable JsonObject activity) throws IOException {
        JsonObject args = new JsonObject();
        args.addProperty("pid", ProcessHandle.current().pid());
        // A JSON null activity clears the presence; stopping sends it.
        args.add("activity", activity == null ? JsonNull.INSTANCE : activity);

        JsonObject command = new JsonObject();
        command.addProperty("cmd", "SET_ACTIVITY");
        command.add("args", args);
        // The nonce matches the reply to this command.
        String nonce = UUID.randomUUID().toString();
        command.addProperty("nonce", nonce);
        pipe.write(FRAME, command);

        // The reply has to be read or it stays in the pipe and is mistaken for
        // an answer to a later frame. PINGs are answered, CLOSE ends the
        // connection, and other frames are skipped until the reply arrives.
        while (true) {
            // Blocks until a frame arrives or the pipe fails, so the worker waits here for the
            // reply.
            Frame reply = pipe.read();
            if (reply.op == PING) {
                // The PONG carries the ping's own body.
                pipe.write(PONG, reply.json);
                continue;
            }
            if (reply.op == CLOSE) {
                // EOFException is an IOException, so run() treats this as a lost connection and
                // reconnects later.
                throw new EOFException("Discord closed the connection: " + reply.json);
            }
            if (reply.op == FRAME && nonce.equals(text(reply.json, "nonce"))) {
                if ("ERROR".equals(text(reply.json, "evt"))) {
                    LOGGER.warn("Discord did not take the activity: {}", reply.json);
                }
                return;
            }
        }
    }

    private static @Nullable String text(JsonObject json, String key) {
        JsonElement e = json.get(key);
        // Returns null for a missing or non-primitive field, so the checks on a reply never throw.
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    private static void close(@Nullable Pipe pipe) {
        if (pipe != null) {
            try {
                pipe.close();
            } catch (IOException ignored) {
            }
        }
    }

    private record Frame(int op, JsonObject json) {
    }

    /**
     * A pipe is read and written as a file on Windows and as a socket
     * channel everywhere else.
     */
    private abstract static class Pipe implements Closeable {

        abstract void writeBytes(byte[] bytes) throws IOException;

        abstract void readFully(byte[] bytes) throws IOException;

        void write(int op, JsonObject json) throws IOException {
            byte[] payload = json.toString().getBytes(StandardCharsets.UTF_8);
            // The length is the payload's UTF-8 byte count, not its character count. A 7-byte body
            // makes a 15-byte frame.
            ByteBuffer frame = ByteBuffer.allocate(8 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
            frame.putInt(op).putInt(payload.length).put(payload);
            writeBytes(frame.array());
        }

        Frame read() throws IOException {
            byte[] header = new byte[8];
            readFully(header);
            ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
            int op = h.getInt();
            int length = h.getInt();
            // Anything this large is a desync; do not allocate for it.
            if (length < 0 || length > 1 << 20) {
                throw new IOException("Bad Discord frame length " + length);
            }
            byte[] payload = new byte[length];
            readFully(payload);
            JsonElement json = JsonParser.parseString(new String(payload, StandardCharsets.UTF_8));
            // A body that is not an object becomes an empty one, so field lookups on any reply
            // stay simple.
            return new Frame(op, json.isJsonObject() ? json.getAsJsonObject() : new JsonObject());
        }

        static @Nullable Pipe open(String name) {
            if (Util.getPlatform() == Util.OS.WINDOWS) {
                try {
                    // After Java escaping this is the path \\.\pipe\ followed by the name.
                    RandomAccessFile file = new RandomAccessFile("\\\\.\\pipe\\" + name, "rw");
                    return new Pipe() {
                        @Override
                        void writeBytes(byte[] bytes) throws IOException {
                            file.write(bytes);
                        }

                        @Override
                        void readFully(byte[] bytes) throws IOException {
                            file.readFully(bytes);
                        }

                        @Override
                        public void close() throws IOException {
                            file.close();
                        }
                    };
                } catch (IOException e) {
                    // A missing pipe returns null, so connect() moves on to the next number.
                    return null;
                }
            }

            for (Path path : unixCandidates(name)) {
                // Only paths that exist are tried.
                if (!Files.exists(path)) {
                    continue;
                }
                try {
                    SocketChannel channel = SocketChannel.open(UnixDomainSocketAddress.of(path));
                    return new Pipe() {
                        @Override
                        void writeBytes(byte[] bytes) throws IOException {
                            ByteBuffer buffer = ByteBuffer.wrap(bytes);
                            while (buffer.hasRemaining()) {
                                channel.write(buffer);
                            }
                        }

                        @Override
                        void readFully(byte[] bytes) throws IOException {
                            ByteBuffer buffer = ByteBuffer.wrap(bytes);
                            while (buffer.hasRemaining()) {
                                // A read of -1 means the peer closed the socket. Raising
                                // EOFException turns it into a lost connection.
                                if (channel.read(buffer) < 0) {
                                    throw new EOFException();
                                }
                            }
                        }

                        @Override
                        public void close() throws IOException {
                            channel.close();
                        }
                    };
                } catch (IOException ignored) {
                }
            }
            return null;
        }

        private static List<Path> unixCandidates(String name) {
            List<Path> out = new ArrayList<>();
            for (String variable : new String[]{"XDG_RUNTIME_DIR", "TMPDIR", "TMP", "TEMP"}) {
                String dir = System.getenv(variable);
                // Unset or empty variables are skipped. If two variables name the same directory,
                // its paths are simply tried twice.
                if (dir == null || dir.isEmpty()) {
                    continue;
                }
                out.add(Path.of(dir, name));
                // The flatpak and snap packages put the socket in their own
                // subdirectory.
                out.add(Path.of(dir, "app", "com.discordapp.Discord", name));
                out.add(Path.of(dir, "snap.discord", name));
            }
            // /tmp is always tried last, after the directories taken from the environment.
            out.add(Path.of("/tmp", name));
            return out;
        }
    }
}
