// Stands in for the Jalveno app's backend server (the real one can't be had here).
// This file: the in-memory state every endpoint reads and changes. Public so tests can seed and assert.
package stubs.server;

import ir.hamsaa.persiandatepicker.util.PersianCalendar;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;

public class State {
    public static class User {
        public int id;
        public String mobile, fullname, avatar, email, shaba, nationalCode, creditCard, nickname, createdAt;
        public long wallet;
        public Integer score;                       // null until a score/verify succeeded
        public boolean scoreRetrieved;
        public String riskGrade, scoreDescription, scoreDescriptionFa;
    }
    public static class Contact {
        public int id, ownerId;
        public Integer userId;                      // set when the mobile belongs to a registered user
        public String fullname, mobile, avatar, createdAt, updatedAt;
        public boolean invited;
    }
    public static class Member {
        public int id, teamId, userId;
        public String role, createdAt;
        public boolean hasWon;
        public Integer method, vote;                // chosen cycle method (1 select, 2 vote, 3 lottery); voted user id
        public long paid;                           // donated to the box (vaqf)
    }
    public static class Invitation {
        public int id, teamId, userId, invitorId;
        public String role, createdAt, status = "pending";   // pending / accepted / rejected / cancelled
    }
    public static class Beneficiary {
        public int id;
        public String name;
        public boolean hasWon;
    }
    public static class Team {
        public int id, ownerId, type, categoryId, totalPeriods, donePeriods;
        public String title, description, startDate, createdAt, phase = "open";   // open / start / finish
        public long periodAmount, idealAmount, totalAmount, prepayment, wallet;
        public Integer method;                      // the cycle method with most choices so far
        public boolean loanUpdated, loanAccepted;
        public final List<Member> members = new ArrayList<>();
        public final List<Invitation> invitations = new ArrayList<>();
        public final List<Beneficiary> beneficiaries = new ArrayList<>();
        public final List<Member> winners = new ArrayList<>();   // newest first

        public Member member(int userId) {
            for (Member m : members) if (m.userId == userId) return m;
            return null;
        }
        public Invitation pending(int userId) {
            for (Invitation i : invitations) if (i.userId == userId && i.status.equals("pending")) return i;
            return null;
        }
    }
    public static class Message {
        public int id, type, userId, chatId;        // type 1: chatId = recipient user id; type 2: chatId = team id
        public String clientId, content, createdAt;
    }
    public static class Notification {
        public int id, userId, type;
        public Integer itemId;
        public String kind, message, createdAt, status = "unseen";   // unseen / trashed
    }
    public static class Invoice {
        public int id, userId;
        public Integer teamId, otherUserId;
        public long amount;
        public String type, status, description, createdAt;
    }
    public static class Device {
        public int id, userId;
        public String deviceId, manufacturer, model, osVersion, osRelease, operator, network, appVersion, fcmId, token, createdAt;
    }
    public static class ScoreRequest {
        public int id, requesterId, targetId;
        public String createdAt, status = "pending";                   // pending / approved / rejected
    }
    public static class ScoreVerification {
        public String hash, code;
        public int userId;
        public boolean used;
    }
    public static class Upload {
        public String name, contentType;
        public byte[] data;
    }

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<String, Integer> tokens = new LinkedHashMap<>();          // access token -> user id
    public final Map<String, String> codes = new LinkedHashMap<>();            // mobile -> last activation code sent
    public final Set<String> verifiedMobiles = new LinkedHashSet<>();          // passed auth/register/verify
    public final Map<Integer, Contact> contacts = new LinkedHashMap<>();
    public final Map<Integer, Team> teams = new LinkedHashMap<>();
    public final List<Message> messages = new ArrayList<>();
    public final List<Notification> notifications = new ArrayList<>();
    public final List<Invoice> invoices = new ArrayList<>();
    public final List<Device> devices = new ArrayList<>();
    public final List<ScoreRequest> scoreRequests = new ArrayList<>();
    public final Map<String, ScoreVerification> scoreVerifications = new LinkedHashMap<>();   // hashCode -> code
    public final Map<String, Upload> files = new LinkedHashMap<>();            // "users/avatars/<name>" -> bytes
    public final Random random = new SecureRandom();
    private int seq;

    /** One id sequence for every kind of record, so an id of the wrong kind is never found by accident. */
    public synchronized int nextId() { return ++seq; }

    /** Seeds (or, on login, creates) a user. */
    public synchronized User registerUser(String mobile, String fullname) {
        User u = new User();
        u.id = nextId();
        u.mobile = mobile == null ? null : normMobile(mobile);
        u.fullname = fullname;
        u.createdAt = now();
        users.put(u.id, u);
        relinkContacts();
        return u;
    }
    /** A fresh access token for the user, as auth/login would issue. */
    public synchronized String issueToken(int userId) {
        String t = hex(20);
        tokens.put(t, userId);
        return t;
    }
    public synchronized String newCode(String mobile) {
        String c = String.valueOf(1000 + random.nextInt(9000));
        codes.put(normMobile(mobile), c);
        return c;
    }
    public synchronized String lastCode(String mobile) { return codes.get(normMobile(mobile)); }
    public synchronized User userByMobile(String mobile) {
        String m = normMobile(mobile);
        for (User u : users.values()) if (m.equals(u.mobile)) return u;
        return null;
    }
    public synchronized User userForToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }
    public synchronized List<Notification> notificationsOf(int userId) {
        List<Notification> l = new ArrayList<>();
        for (Notification n : notifications) if (n.userId == userId && !n.status.equals("trashed")) l.add(n);
        return l;
    }
    public synchronized Notification notify(int userId, int type, String kind, String message, Integer itemId) {
        Notification n = new Notification();
        n.id = nextId(); n.userId = userId; n.type = type; n.kind = kind; n.message = message; n.itemId = itemId;
        n.createdAt = now();
        notifications.add(n);
        return n;
    }
    public synchronized Invoice invoice(int userId, long amount, String type, String status, Integer teamId, String description) {
        Invoice i = new Invoice();
        i.id = nextId(); i.userId = userId; i.amount = amount; i.type = type; i.status = status; i.teamId = teamId;
        i.description = description; i.createdAt = now();
        invoices.add(i);
        return i;
    }
    /** A contact is linked to (is a member as) the registered user owning its mobile. */
    public synchronized void relinkContacts() {
        for (Contact c : contacts.values()) {
            User u = c.mobile == null ? null : userByMobile(c.mobile);
            c.userId = u == null ? null : u.id;
        }
    }

    public static String normMobile(String m) {
        if (m == null) return null;
        String d = digits(m).replaceAll("[^0-9+]", "");
        if (d.startsWith("+98")) d = "0" + d.substring(3);
        else if (d.startsWith("0098")) d = "0" + d.substring(4);
        else if (d.startsWith("98") && d.length() == 12) d = "0" + d.substring(2);
        else if (d.startsWith("9") && d.length() == 10) d = "0" + d;
        return d;
    }
    /** Persian and Arabic-Indic digits to ASCII. */
    public static String digits(String s) {
        StringBuilder b = new StringBuilder();
        for (char ch : s.toCharArray()) {
            if (ch >= '\u06F0' && ch <= '\u06F9') ch = (char) ('0' + ch - '\u06F0');
            else if (ch >= '\u0660' && ch <= '\u0669') ch = (char) ('0' + ch - '\u0660');
            b.append(ch);
        }
        return b.toString();
    }
    public static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }
    public String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }
    /** Jalali "yyyy/MM/dd", as the app's date pickers give it, to a Gregorian date. */
    public static LocalDate gregorian(String jalali) {
        String[] p = digits(jalali).split("/");
        PersianCalendar c = new PersianCalendar();
        c.setPersianDate(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        return LocalDate.of(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }
    /** Gregorian date to Jalali "yyyy/MM/dd". */
    public static String jalali(LocalDate d) {
        int gy = d.getYear(), gm = d.getMonthValue(), gd = d.getDayOfMonth();
        int[] gdm = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + gdm[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) { jy += (days - 1) / 365; days = (days - 1) % 365; }
        long jm = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30;
        long jd = days < 186 ? 1 + days % 31 : 1 + (days - 186) % 30;
        return String.format("%04d/%02d/%02d", jy, jm, jd);
    }
}
