/*
 * Stand-in for the checkers game server of the online mode (the lobby server that
 * app.lobby.ConnectionManager connects to; that server is not available here). Written from the
 * client's code (app.lobby.*), it does the real work in memory:
 * - TLS with the private key in server-key.pem (beside this file); its self-signed certificate is
 *   the app's raw resource server_certificate, the one certificate the client trusts.
 * - Client to server: one JSON object a line, {"cmd":C,"value":{...}}. Server to client: a 4-byte
 *   little-endian length, then that many bytes of JSON {"cmd":"user"|"room"|"match"|"play",
 *   "value":{"topic":T,...}}. No heartbeat.
 * - Sign-in: the first message carries the ID token of the Firebase Auth stand-in: URL-safe
 *   base64 of JSON {"uid","name","email","iat"}. It is unsigned, so it is taken as it is.
 * - One GameServer serves one port, i.e. one rule variant (port 18000 + rule ID): three fixed
 *   rooms, users entering and leaving them, user details and avatars, open matches, running
 *   matches (moves relayed, clocks kept, draw offers), results completed once, ratings per time
 *   class, and cleanup when a user logs out or the link drops.
 *
 * Start (after `mvn -B compile`; org.json comes from android-all on the compile class path):
 *   mvn -B exec:java -Dexec.mainClass=server.GameServer -Dexec.classpathScope=compile \
 *       -Dexec.args="18000-18013"
 * Arguments: ports or first-last ranges (default 18000-18013); it listens on 127.0.0.1 only.
 * Key and certificate files: -Dserver.key, -Dserver.cert (defaults relative to the project).
 */
package server;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameServer implements Closeable {
    public static final String KEY = System.getProperty("server.key", "stubs/server/server-key.pem");
    public static final String CERT = System.getProperty("server.cert", "src/main/res/raw/server_certificate.pem");
    static final String[] ROOM_NAMES = { "Main hall", "Second hall", "Quiet room" };
    static final int ROOM_SIZE = 50;
    // Ordinals of app.lobby.Match.MatchResult and MatchResultCause
    static final int OPEN = 0, IN_PROGRESS = 1, DRAWN = 2, WON = 3;
    static final int NO_CAUSE = 0, TIME_OUT = 1, RESIGNATION = 2, BY_AGREEMENT = 6;

    static class Profile {
        String uid, nick;
        int avatar;
        int[] elo = { 1500, 1500, 1500, 1500, 1500 }, numGames = new int[5]; // by Match.TimeClass
    }

    static class Room {
        int id;
        String name;
        final List<Conn> users = new ArrayList<>();
    }

    static class Game {
        int id, timeXMatch, increment, winner = -1, result = OPEN, cause = NO_CAUSE, drawOfferFrom = -1;
        Room room;
        final Conn[] seats = new Conn[2];
        final Profile[] players = new Profile[2];
        final double[] clocks = new double[2];
        long turnStart;
    }

    private final SSLServerSocket listener;
    private final Map<String, Profile> profiles = new HashMap<>();
    private final List<Conn> conns = new ArrayList<>();
    private final Map<Integer, Room> rooms = new LinkedHashMap<>();
    private final Map<Integer, Game> games = new LinkedHashMap<>();
    private int nextMatchID = 1;

    /** Listens on 127.0.0.1:port (0 picks a free port) and accepts clients on its own thread. */
    public GameServer(int port) throws Exception {
        for (int i = 0; i < ROOM_NAMES.length; i++) {
            Room room = new Room();
            room.id = i + 1;
            room.name = ROOM_NAMES[i];
            rooms.put(room.id, room);
        }
        listener = (SSLServerSocket) sslContext().getServerSocketFactory()
                .createServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "GameServer-" + getPort());
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() { return listener.getLocalPort(); }

    static SSLContext sslContext() throws Exception {
        String pem = new String(Files.readAllBytes(Paths.get(KEY)), StandardCharsets.US_ASCII);
        byte[] der = Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        Certificate cert;
        try (InputStream in = Files.newInputStream(Paths.get(CERT))) {
            cert = CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        store.load(null, null);
        store.setKeyEntry("server", key, new char[0], new Certificate[] { cert });
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, new char[0]);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private void acceptLoop() {
        while (!listener.isClosed()) {
            try {
                Conn conn = new Conn(listener.accept());
                synchronized (this) { conns.add(conn); }
                conn.start();
            } catch (IOException e) {
                // closed, or one failed accept
            }
        }
    }

    @Override
    public void close() {
        try { listener.close(); } catch (IOException e) { }
        List<Conn> all;
        synchronized (this) { all = new ArrayList<>(conns); }
        for (Conn conn : all)
            conn.close();
    }

    /** One client: reads its lines on its own thread; every command runs under the server's lock. */
    class Conn extends Thread {
        final Socket socket;
        OutputStream out;
        Profile user;
        Room room;
        Game game;

        Conn(Socket socket) { this.socket = socket; setDaemon(true); }

        @Override
        public void run() {
            try {
                out = socket.getOutputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                for (String line; (line = in.readLine()) != null; ) {
                    if (line.trim().isEmpty())
                        continue;
                    try {
                        JSONObject message = new JSONObject(line);
                        synchronized (GameServer.this) {
                            handle(this, message.getString("cmd"), message.optJSONObject("value"));
                        }
                    } catch (JSONException e) {
                        System.err.println("GameServer: bad message " + line + ": " + e);
                    }
                }
            } catch (IOException e) {
                // link dropped
            } finally {
                close();
                synchronized (GameServer.this) {
                    try {
                        disconnected(this);
                    } catch (JSONException e) {
                        System.err.println("GameServer: cleanup failed: " + e);
                    }
                }
            }
        }

        synchronized void send(JSONObject message) {
            byte[] json = message.toString().getBytes(StandardCharsets.UTF_8);
            try {
                out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(json.length).array());
                out.write(json);
                out.flush();
            } catch (IOException | RuntimeException e) {
                close();
            }
        }

        void close() {
            try { socket.close(); } catch (IOException e) { }
        }
    }

    // ---- commands ----

    void handle(Conn c, String cmd, JSONObject value) throws JSONException {
        if (value == null)
            value = new JSONObject();
        if (c.user == null) { // the first message must sign in
            if (cmd.equals("user") && signIn(c, value.optString("authToken", "")))
                return;
            c.close();
            return;
        }
        switch (cmd) {
            case "userInfo": userInfo(c, value); break;
            case "enterRoom": enterRoom(c, value.getInt("roomID")); break;
            case "leaveRoom": leaveRoom(c); break;
            case "newOpenMatch": newOpenMatch(c, value); break;
            case "joinOpenMatch": joinOpenMatch(c, value.getInt("matchID")); break;
            case "play": play(c, value.getString("topic"), value); break;
            default: System.err.println("GameServer: unknown command " + cmd);
        }
    }

    boolean signIn(Conn c, String token) throws JSONException {
        JSONObject claims;
        try {
            claims = new JSONObject(new String(Base64.getUrlDecoder().decode(token.trim()), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException | JSONException e) {
            return false;
        }
        String uid = claims.optString("uid", "");
        if (uid.isEmpty())
            return false;
        for (Conn other : new ArrayList<>(conns)) // one session per user: a new sign-in ends the old one
            if (other.user != null && other.user.uid.equals(uid)) {
                other.close();
                disconnected(other);
            }
        Profile p = profiles.computeIfAbsent(uid, k -> new Profile());
        p.uid = uid;
        String name = claims.optString("name", "").trim();
        p.nick = name.isEmpty() ? (p.nick != null ? p.nick : "Player " + uid.substring(0, Math.min(4, uid.length()))) : name;
        c.user = p;
        c.send(msg("user", "signedIn", "user", userJson(p)));
        c.send(roomsMessage());
        return true;
    }

    void userInfo(Conn c, JSONObject value) throws JSONException {
        String uid = value.optString("UID", c.user.uid);
        if (!uid.equals(c.user.uid)) { // details of another user
            Profile p = profiles.get(uid);
            if (p != null)
                c.send(msg("user", "userInfo", "user", userJson(p)));
            return;
        }
        c.user.avatar = Math.max(0, value.optInt("avatarIndex", c.user.avatar));
        JSONObject info = msg("user", "userInfo", "user", userJson(c.user));
        if (c.room == null)
            c.send(info);
        else
            for (Conn other : c.room.users)
                other.send(info);
    }

    void enterRoom(Conn c, int roomID) throws JSONException {
        Room room = rooms.get(roomID);
        if (room == null || room == c.room || room.users.size() >= ROOM_SIZE)
            return;
        leaveRoom(c);
        JSONObject newUser = msg("user", "newUser", "user", userJson(c.user));
        for (Conn other : room.users)
            other.send(newUser);
        room.users.add(c);
        c.room = room;
        c.send(msg("room", "currentRoom", "room", roomJson(room)));
        for (Conn member : room.users)
            c.send(msg("user", "newUser", "user", userJson(member.user)));
        for (Game g : games.values())
            if (g.room == room && g.result == OPEN)
                c.send(msg("match", "newOpenMatch", "match", matchJson(g)));
        broadcastRooms();
    }

    void leaveRoom(Conn c) throws JSONException {
        Room room = c.room;
        if (room == null)
            return;
        removeOpenMatches(c);
        room.users.remove(c);
        c.room = null;
        JSONObject left = msg("user", "leftUser", "user", userJson(c.user));
        for (Conn other : room.users) {
            other.send(left);
            c.send(msg("user", "leftUser", "user", userJson(other.user))); // clears the leaver's list
        }
        broadcastRooms();
    }

    void newOpenMatch(Conn c, JSONObject value) throws JSONException {
        if (c.room == null || c.game != null)
            return;
        Game g = new Game();
        g.id = nextMatchID++;
        g.room = c.room;
        g.timeXMatch = Math.max(0, value.optInt("timeXMatch", 0));
        g.increment = Math.max(0, value.optInt("timeIncrement", 0));
        g.clocks[0] = g.clocks[1] = g.timeXMatch;
        int seat = value.optInt("playerTurn", 0) == 1 ? 1 : 0; // the creator's seat; seat 0 moves first
        g.seats[seat] = c;
        g.players[seat] = c.user;
        games.put(g.id, g);
        JSONObject open = msg("match", "newOpenMatch", "match", matchJson(g));
        for (Conn member : g.room.users)
            member.send(open);
    }

    void joinOpenMatch(Conn c, int matchID) throws JSONException {
        Game g = games.get(matchID);
        if (g == null || g.result != OPEN || g.room != c.room || c.game != null || g.seats[0] == c || g.seats[1] == c)
            return;
        int seat = g.seats[0] == null ? 0 : 1;
        Conn creator = g.seats[1 - seat];
        g.seats[seat] = c;
        g.players[seat] = c.user;
        g.result = IN_PROGRESS;
        announceRemoved(g);
        removeOpenMatches(c);
        removeOpenMatches(creator);
        c.game = creator.game = g;
        g.turnStart = System.nanoTime();
        JSONObject run = msg("match", "runMatch", "match", matchJson(g));
        creator.send(run);
        c.send(run);
    }

    void play(Conn c, String topic, JSONObject value) throws JSONException {
        Game g = c.game;
        if (g == null) // no running match: a late declaration of a finished match ends here
            return;
        int seat = g.seats[0] == c ? 0 : 1;
        Conn opponent = g.seats[1 - seat];
        switch (topic) {
            case "doMove":
                long now = System.nanoTime();
                if (g.timeXMatch > 0) {
                    g.clocks[seat] -= (now - g.turnStart) / 1e9;
                    if (g.clocks[seat] <= 0) {
                        g.clocks[seat] = 0;
                        complete(g, 1 - seat, WON, TIME_OUT);
                        return;
                    }
                    g.clocks[seat] += g.increment;
                }
                g.turnStart = now;
                if (g.drawOfferFrom != seat) // moving instead of accepting declines an offer
                    g.drawOfferFrom = -1;
                opponent.send(msg("play", "doMove", "move", value.optString("move", "")));
                JSONObject clocks = msg("match", "clocks", "clocks", new JSONArray().put(g.clocks[0]).put(g.clocks[1]));
                c.send(clocks);
                opponent.send(clocks);
                break;
            case "offerDraw":
                g.drawOfferFrom = seat;
                opponent.send(msg("play", "offerDraw", null, null));
                break;
            case "refuseDraw":
                g.drawOfferFrom = -1;
                break;
            case "acceptDraw":
                if (g.drawOfferFrom == 1 - seat)
                    complete(g, -1, DRAWN, BY_AGREEMENT);
                break;
            case "resign": complete(g, 1 - seat, WON, RESIGNATION); break;
            case "declareWin": complete(g, seat, WON, NO_CAUSE); break;
            case "declareLose": complete(g, 1 - seat, WON, NO_CAUSE); break;
            case "declareDraw": complete(g, -1, DRAWN, NO_CAUSE); break;
            default: System.err.println("GameServer: unknown play topic " + topic);
        }
    }

    /** Ends a running match once: rates it and sends completedMatch to both players. */
    void complete(Game g, int winner, int result, int cause) throws JSONException {
        if (g.result != IN_PROGRESS)
            return;
        g.winner = winner;
        g.result = result;
        g.cause = cause;
        games.remove(g.id);
        rate(g);
        JSONObject done = msg("match", "completedMatch", "match", matchJson(g));
        for (Conn seat : g.seats)
            if (seat.game == g) {
                seat.game = null;
                seat.send(done);
            }
    }

    /** Elo with K = 32 in the match's time class (as Match.getTimeClass); no rating without a clock. */
    void rate(Game g) {
        if (g.timeXMatch <= 0)
            return;
        int minutes = (g.timeXMatch + 40 * g.increment) / 60;
        int tc = minutes < 3 ? 1 : minutes < 10 ? 2 : minutes < 60 ? 3 : 4;
        Profile a = g.players[0], b = g.players[1];
        double expectedA = 1 / (1 + Math.pow(10, (b.elo[tc] - a.elo[tc]) / 400.0));
        double scoreA = g.winner == 0 ? 1 : g.winner == 1 ? 0 : 0.5;
        int delta = (int) Math.round(32 * (scoreA - expectedA));
        a.elo[tc] += delta;
        b.elo[tc] -= delta;
        a.numGames[tc]++;
        b.numGames[tc]++;
    }

    /** Tells the room that an open match is gone (joined or withdrawn). */
    void announceRemoved(Game g) throws JSONException {
        JSONObject removed = msg("match", "removeOpenMatch", "match", new JSONObject().put("matchID", g.id));
        for (Conn member : g.room.users)
            member.send(removed);
    }

    void removeOpenMatches(Conn c) throws JSONException {
        for (Game g : new ArrayList<>(games.values()))
            if (g.result == OPEN && (g.seats[0] == c || g.seats[1] == c)) {
                games.remove(g.id);
                announceRemoved(g);
            }
    }

    /** Log out or lost link: a running match is lost, open matches go, the room is left. */
    void disconnected(Conn c) throws JSONException {
        if (!conns.remove(c))
            return;
        if (c.game != null) {
            Game g = c.game;
            complete(g, g.seats[0] == c ? 1 : 0, WON, RESIGNATION);
        }
        leaveRoom(c);
    }

    // ---- JSON ----

    static JSONObject msg(String cmd, String topic, String key, Object value) throws JSONException {
        JSONObject body = new JSONObject().put("topic", topic);
        if (key != null)
            body.put(key, value);
        return new JSONObject().put("cmd", cmd).put("value", body);
    }

    static JSONObject userJson(Profile p) throws JSONException {
        JSONObject elos = new JSONObject(), numGames = new JSONObject();
        for (int tc = 1; tc < p.elo.length; tc++) {
            elos.put(String.valueOf(tc), p.elo[tc]);
            numGames.put(String.valueOf(tc), p.numGames[tc]);
        }
        JSONObject detail = new JSONObject().put("UID", p.uid).put("nick", p.nick).put("avatarIndex", p.avatar);
        return new JSONObject().put("userDetail", detail).put("elos", elos).put("numGames", numGames);
    }

    static JSONObject roomJson(Room r) throws JSONException {
        return new JSONObject().put("roomID", r.id).put("roomName", r.name)
                .put("numUsers", r.users.size()).put("full", r.users.size() >= ROOM_SIZE);
    }

    static JSONObject matchJson(Game g) throws JSONException {
        JSONArray users = new JSONArray();
        for (Profile p : g.players)
            users.put(p == null ? JSONObject.NULL : userJson(p));
        return new JSONObject().put("matchID", g.id).put("users", users)
                .put("timeXMatch", g.timeXMatch).put("timeIncrement", g.increment)
                .put("winner", g.winner).put("result", g.result).put("resultCause", g.cause)
                .put("clocks", new JSONArray().put(g.clocks[0]).put(g.clocks[1]));
    }

    JSONObject roomsMessage() throws JSONException {
        JSONObject all = new JSONObject();
        for (Room r : rooms.values())
            all.put(String.valueOf(r.id), roomJson(r));
        return msg("room", "rooms", "rooms", all);
    }

    void broadcastRooms() throws JSONException {
        JSONObject list = roomsMessage();
        for (Conn c : conns)
            if (c.user != null)
                c.send(list);
    }

    /** Arguments: ports or first-last ranges; default 18000-18013 (18000 + rule ID). */
    public static void main(String[] args) throws Exception {
        if (args.length == 0)
            args = new String[] { "18000-18013" };
        for (String arg : args)
            for (String part : arg.split("[ ,]+")) {
                String[] range = part.split("-");
                int first = Integer.parseInt(range[0]), last = Integer.parseInt(range[range.length - 1]);
                for (int port = first; port <= last; port++)
                    new GameServer(port);
            }
        System.out.println("GameServer listening on 127.0.0.1: " + String.join(" ", args));
        Thread.currentThread().join();
    }
}
