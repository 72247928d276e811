/*
 * Stand-in for the community server (指欢堂) that com.mitevik.client.Translayer talks to:
 * a small HTTP server on this machine, its users and scores kept in memory. It answers the
 * services a screen reaches from the request's data; the billing services answer unpaid.
 *
 *     java -cp target/classes community.CommunityServer PORT
 */
package community;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class CommunityServer implements HttpHandler {

    static class User {
        int username;
        String nickname;
        String mobile;
        String password;
    }

    /** a service refused: its status and message */
    static class Refused extends Exception {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Map<Integer, User> users = new HashMap<Integer, User>();
    /** gameid -> username -> score */
    private final Map<String, Map<Integer, Integer>> scores = new HashMap<String, Map<Integer, Integer>>();
    private final Random random = new Random();
    private int nextUsername = 10000001;
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        CommunityServer s = new CommunityServer();
        s.start(Integer.parseInt(args[0]));
        System.out.println("community server on port " + s.getPort());
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void handle(HttpExchange exchange) throws IOException {
        byte[] answer;
        try {
            answer = answer(readAll(exchange.getRequestBody()));
        } catch (IOException e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        for (int n; (n = in.read(b)) > 0;) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    /** the request: client version, DRM block, then each service's id, length and data */
    synchronized byte[] answer(byte[] request) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(request));
        readString(in);
        in.skipBytes(in.readInt());

        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        User user = null;
        while (in.available() > 0) {
            int id = in.readInt();
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            DataInputStream req = new DataInputStream(new ByteArrayInputStream(data));
            ByteArrayOutputStream part = new ByteArrayOutputStream();
            DataOutputStream res = new DataOutputStream(part);
            int status = 0;
            String info;
            try {
                if (id == 1100 || id == 1080) {
                    user = licence(id, req, res);
                    info = "";
                } else {
                    info = serve(id, req, res, user);
                }
            } catch (Refused e) {
                status = e.status;
                info = e.getMessage();
                part.reset();
            }
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(head);
            h.writeInt(status);
            writeString(h, info);
            out.writeInt(id);
            out.writeInt(head.size() + part.size());
            out.write(head.toByteArray());
            out.write(part.toByteArray());
            if (status != 0) {
                break;
            }
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        DataOutputStream a = new DataOutputStream(answer);
        a.writeInt(body.size());
        a.write(body.toByteArray());
        return answer.toByteArray();
    }

    /** 1100 by account number, 1080 by nickname: the password decides */
    private User licence(int id, DataInputStream req, DataOutputStream res) throws IOException, Refused {
        User user = null;
        if (id == 1100) {
            user = users.get(Integer.valueOf(req.readInt()));
        } else {
            String nickname = readString(req);
            for (User u : users.values()) {
                if (u.nickname.equals(nickname)) {
                    user = u;
                }
            }
        }
        String password = readString(req);
        if (user == null) {
            throw new Refused(1, "用户不存在");
        }
        if (!user.password.equals(password)) {
            throw new Refused(2, "密码错误，请重新输入");
        }
        if (id == 1080) {
            res.writeInt(user.username);
        }
        return user;
    }

    private String serve(int id, DataInputStream req, DataOutputStream res, User user) throws IOException, Refused {
        switch (id) {
            case 1010: { // register
                User u = new User();
                u.nickname = readString(req);
                u.mobile = readString(req);
                for (User other : users.values()) {
                    if (other.nickname.equals(u.nickname)) {
                        throw new Refused(3, "昵称已被使用");
                    }
                }
                u.username = nextUsername++;
                u.password = String.valueOf(100000 + random.nextInt(900000));
                users.put(Integer.valueOf(u.username), u);
                res.writeInt(u.username);
                writeString(res, u.password);
                return "注册成功！您的帐号：" + u.username + "，密码：" + u.password;
            }
            case 1300: { // find password by account and mobile
                User u = users.get(Integer.valueOf(req.readInt()));
                String mobile = readString(req);
                if (u == null || !u.mobile.equals(mobile)) {
                    throw new Refused(4, "帐号与手机号码不符");
                }
                writeString(res, u.password);
                return "您的密码：" + u.password;
            }
            case 3000: { // the rank table from place start, count rows; read without a login
                String gameid = readString(req);
                int mode = req.readByte();
                req.readByte();
                int start = Math.max(1, req.readInt());
                int count = req.readInt();
                List<Integer> ranked = ranked(gameid, mode);
                int end = Math.min(ranked.size(), start - 1 + count);
                res.writeInt(ranked.size());
                res.writeInt(Math.max(0, end - start + 1));
                for (int place = start; place <= end; place++) {
                    Integer username = ranked.get(place - 1);
                    res.writeInt(username.intValue());
                    writeString(res, users.get(username).nickname);
                    res.writeInt(table(gameid).get(username).intValue());
                    res.writeInt(place);
                }
                return "";
            }
            case 1350: // card types, card top-up, shell modes, buying, validation: billing
            case 1400:
            case 2500:
            case 2600:
            case 2651:
                throw new Refused(9, "未付费：此服务暂不可用");
            default:
                break;
        }
        if (user == null) {
            throw new Refused(5, "请先登录");
        }
        switch (id) {
            case 1110: { // login: the fields asked for
                readString(req);
                byte[] tags = new byte[req.readInt()];
                req.readFully(tags);
                List<Integer> answered = new ArrayList<Integer>();
                for (int i = 0; i < tags.length; i++) {
                    if (tags[i] == 1 || tags[i] == 2 || tags[i] == 3 || tags[i] == 5) {
                        answered.add(Integer.valueOf(tags[i]));
                    }
                }
                res.writeInt(answered.size());
                for (Integer tag : answered) {
                    res.writeByte(tag.intValue());
                    if (tag.intValue() == 5) {
                        writeString(res, "欢迎您，" + user.nickname + "！");
                    } else {
                        writeUserField(res, tag.intValue(), user);
                    }
                }
                return "";
            }
            case 1111: { // user info
                int count = req.readInt();
                res.writeInt(count);
                for (int i = 0; i < count; i++) {
                    byte tag = req.readByte();
                    res.writeByte(tag);
                    writeUserField(res, tag, user);
                }
                return "";
            }
            case 1210: { // new mobile and password
                String mobile = readString(req);
                readString(req);
                String password = readString(req);
                if (password.length() < 6) {
                    throw new Refused(6, "密码至少需要6位");
                }
                user.mobile = mobile;
                user.password = password;
                return "修改成功";
            }
            case 2900: { // upload a score; the best one is kept
                String gameid = readString(req);
                int score = req.readInt();
                int mode = req.readByte();
                req.readByte();
                Map<Integer, Integer> table = table(gameid);
                Integer old = table.get(Integer.valueOf(user.username));
                if (old == null || better(score, old.intValue(), mode)) {
                    table.put(Integer.valueOf(user.username), Integer.valueOf(score));
                }
                res.writeInt(ranked(gameid, mode).indexOf(Integer.valueOf(user.username)) + 1);
                return "积分上传成功";
            }
            default:
                throw new Refused(7, "未知的服务：" + id);
        }
    }

    private static void writeUserField(DataOutputStream res, int tag, User user) throws IOException {
        if (tag == 1) {
            writeString(res, user.nickname);
        } else if (tag == 2) {
            writeString(res, user.mobile);
        } else if (tag == 3) {
            res.writeInt(0); // 欢乐币
        }
    }

    private Map<Integer, Integer> table(String gameid) {
        Map<Integer, Integer> table = scores.get(gameid);
        if (table == null) {
            table = new HashMap<Integer, Integer>();
            scores.put(gameid, table);
        }
        return table;
    }

    /** RankMode_ASC is 1: the lower score comes first; RankMode_DESC is 0 */
    private static boolean better(int a, int b, int mode) {
        return mode == 1 ? a < b : a > b;
    }

    private List<Integer> ranked(String gameid, final int mode) {
        final Map<Integer, Integer> table = table(gameid);
        List<Integer> ranked = new ArrayList<Integer>(table.keySet());
        ranked.sort((x, y) -> {
            int a = table.get(x).intValue();
            int b = table.get(y).intValue();
            return better(a, b, mode) ? -1 : better(b, a, mode) ? 1 : x.compareTo(y);
        });
        return ranked;
    }

    private static String readString(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        return new String(b, "UTF-8");
    }

    private static void writeString(DataOutputStream out, String s) throws IOException {
        byte[] b = s.getBytes("UTF-8");
        out.writeInt(b.length);
        out.write(b);
    }
}
