// Stand-in for the Discord client's IPC socket: the Discord desktop app is not available here, so this
// small local server plays its part for DiscordIpc. It binds discord-ipc-N (the first free N) in the
// directory it is given; runs point $XDG_RUNTIME_DIR (or $TMPDIR) at that directory.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.EOFException;
import java.io.IOException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Frames are a little-endian opcode and length, then a JSON body (as DiscordIpc writes them). */
public final class DiscordServer implements AutoCloseable {

    private static final int HANDSHAKE = 0, FRAME = 1, CLOSE = 2, PING = 3, PONG = 4;

    private final Path dir;
    private final List<SocketChannel> clients = new CopyOnWriteArrayList<>();
    private Path socket;
    private ServerSocketChannel server;
    private final List<JsonElement> activities = new CopyOnWriteArrayList<>();

    public DiscordServer(Path dir) {
        this.dir = dir;
    }

    /** Binds the socket and accepts clients on a daemon thread; returns the socket's path. */
    public Path start() throws IOException {
        Files.createDirectories(dir);
        int n = 0;
        while (Files.exists(dir.resolve("discord-ipc-" + n))) n++;
        socket = dir.resolve("discord-ipc-" + n);
        server = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        server.bind(UnixDomainSocketAddress.of(socket));
        Thread.ofPlatform().daemon().name("Discord stand-in").start(() -> {
            try {
                while (true) {
                    SocketChannel client = server.accept();
                    clients.add(client);
                    Thread.ofPlatform().daemon().start(() -> serve(client));
                }
            } catch (IOException closed) {
                // close() ends the accept loop.
            }
        });
        return socket;
    }

    /** The activity of every SET_ACTIVITY received, in order (JsonNull where one cleared it). */
    public List<JsonElement> activities() {
        return activities;
    }

    private void serve(SocketChannel client) {
        try (client) {
            boolean ready = false;
            while (true) {
                ByteBuffer header = read(client, 8);
                int op = header.getInt(), length = header.getInt();
                JsonElement body = JsonParser.parseString(StandardCharsets.UTF_8.decode(read(client, length)).toString());
                JsonObject json = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
                if (op == CLOSE) return;
                if (op == PING) {
                    write(client, PONG, json);
                } else if (op == HANDSHAKE) {
                    JsonElement id = json.get("client_id");
                    if (id == null || id.getAsString().isBlank()) {
                        write(client, CLOSE, error(4000, "Invalid client ID"));
                        return;
                    }
                    // Here the READY dispatch carries only the version the client sent, whereas
                    // Discord's READY also describes the configuration and the logged-in user.
                    JsonObject data = new JsonObject();
                    data.add("v", json.get("v"));
                    JsonObject dispatch = new JsonObject();
                    dispatch.addProperty("cmd", "DISPATCH");
                    dispatch.addProperty("evt", "READY");
                    dispatch.add("data", data);
                    write(client, FRAME, dispatch);
                    ready = true;
                } else if (op == FRAME && ready) {
                    JsonObject reply = new JsonObject();
                    reply.add("cmd", json.get("cmd"));
                    reply.add("nonce", json.get("nonce"));
                    JsonElement args = json.get("args");
                    // SET_ACTIVITY is the only command this stub answers; any other command gets
                    // an "Unknown command" error, although Discord's IPC accepts more commands,
                    // such as SUBSCRIBE and AUTHORIZE.
                    if (json.has("cmd") && "SET_ACTIVITY".equals(json.get("cmd").getAsString())
                            && args != null && args.isJsonObject()) {
                        JsonElement activity = args.getAsJsonObject().get("activity");
                        JsonElement shown = activity == null ? JsonNull.INSTANCE : activity;
                        activities.add(shown);
                        System.out.println("discord: " + shown);
                        reply.add("evt", JsonNull.INSTANCE);
                        reply.add("data", shown);
                    } else {
                        reply.addProperty("evt", "ERROR");
                        reply.add("data", error(4000, "Unknown command"));
                    }
                    write(client, FRAME, reply);
                }
            }
        } catch (IOException | RuntimeException gone) {
            // The client left or sent something that is not a frame.
        } finally {
            clients.remove(client);
        }
    }

    private static JsonObject error(int code, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("message", message);
        return e;
    }

    private static ByteBuffer read(SocketChannel client, int length) throws IOException {
        if (length < 0 || length > 1 << 20) throw new IOException("Bad frame length " + length);
        ByteBuffer buffer = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            if (client.read(buffer) < 0) throw new EOFException();
        }
        return buffer.flip();
    }

    private static void write(SocketChannel client, int op, JsonObject json) throws IOException {
        byte[] payload = json.toString().getBytes(StandardCharsets.UTF_8);
        ByteBuffer frame = ByteBuffer.allocate(8 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
        frame.putInt(op).putInt(payload.length).put(payload).flip();
        while (frame.hasRemaining()) client.write(frame);
    }

    @Override
    public void close() throws IOException {
        if (server == null) return;
        server.close();
        for (SocketChannel client : clients) client.close();
        Files.deleteIfExists(socket);
    }

    /** Runs the server in the given directory until standard input ends. */
    public static void main(String[] dir) throws IOException {
        try (DiscordServer server = new DiscordServer(Path.of(dir.length > 0 ? dir[0] : System.getProperty("java.io.tmpdir")))) {
            System.out.println("discord: listening on " + server.start());
            while (System.in.read() >= 0) {
                // Wait for the end of input.
            }
        }
    }
}
