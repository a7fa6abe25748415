// Stands in for the Jalveno app's backend server (the real one can't be had here).
// This file: every /api/ endpoint the app calls, computed from and acting on State.
// Errors are thrown as ApiError and sent as {"response":{"message":…}} with HTTP 200, as the app expects.
package stubs.server;

import com.google.gson.*;
import stubs.server.JalvenoServer.ApiError;
import stubs.server.JalvenoServer.Req;
import stubs.server.JalvenoServer.Top;
import stubs.server.State.*;

import java.time.LocalDate;
import java.util.*;
import java.util.stream.Collectors;

import static stubs.server.JalvenoServer.o;

final class Api {
    static final Map<Integer, String> CATS = Map.of(4, "قرض الحسنه دوستان", 5, "قرض الحسنه خانوادگی", 6, "قرض الحسنه فامیلی",
            7, "قرض الحسنه همکاران", 8, "قرض الحسنه هم خانه ای", 9, "همیاری وام", 10, "همیاری اقساطی",
            11, "مادرخرج مدت معین", 12, "مادرخرج دنگی دنگی", 13, "همیاری وقف");
    static final String[] TYPES = {"", "قرض الحسنه", "همیاری", "مادر خرج"};
    static final Map<String, String> PHASES = Map.of("open", "درحال عضو گیری", "start", "شروع شده", "finish", "تمام شده", "cancel", "لغو شده");
    // notification "type" numbers (kind is sent as notification_type)
    static final int N_INVITE = 1, N_INVITE_REPLY = 2, N_TRANSFER = 3, N_DEPOSIT = 4, N_SCORE_REQ = 5, N_SCORE_REPLY = 6,
            N_SCORE = 7, N_WINNER = 8, N_TEAM = 9, N_LOAN = 10, N_DONATION = 11, N_WITHDRAW = 12;

    static final String NO_MONEY = "موجودی کیف پول کافی نیست", NOT_MEMBER = "شما عضو این صندوق نیستید", TAKEN = "این شماره موبایل قبلا ثبت شده",
            NOT_VAQF = "این صندوق همیاری وقف نیست", NOT_VAM = "این صندوق همیاری وام نیست";

    private final JalvenoServer srv;
    private final State st;

    Api(JalvenoServer srv) { this.srv = srv; this.st = srv.state; }

    static ApiError err(String m) { return new ApiError(m); }

    Object handle(Req r) {
        // ---- without a token
        if (r.on("POST", "auth/mobile-verify") || r.on("POST", "v2/auth/register")) return mobileVerify(r);
        if (r.on("POST", "auth/register/verify")) {
            String mobile = mobile(r.req("mobile"));
            boolean ok = r.req("code").equals(st.codes.get(mobile));
            if (ok) st.verifiedMobiles.add(mobile);
            return o("status", ok ? "authentication_success" : "authentication_failed", "mobile", mobile);
        }
        if (r.on("POST", "auth/login")) return login(r);
        if (r.on("POST", "auth/register")) return register(r);
        if (r.on("POST", "auth/social/google")) return google(r);
        if (r.on("POST", "auth/logout")) return logout(r);
        if (r.me == null) throw err("Unauthenticated.");
        User me = r.me;
        // ---- user
        if (r.on("GET", "auth/details")) return user(r, me, false);
        if (r.on("GET", "users/get/*")) return userBrief(r, userById(r.vi(0)));
        if (r.on("POST", "users/edit/*")) return editProfile(r, me);
        if (r.on("POST", "users/device/save")) return saveDevice(r, me);
        if (r.on("POST", "users/device/fcm-key-save")) {
            Device d = device(me, r.req("device_id"));
            if (d == null) throw err("دستگاه یافت نشد");
            d.fcmId = r.req("key");
            return device(d);
        }
        // ---- contacts
        if (r.on("POST", "contacts/create")) return contactCreate(r, me);
        if (r.on("POST", "contacts/create-multiple")) return contactCreateMultiple(r, me);
        if (r.on("POST", "contacts/edit/*")) {
            Contact c = contact(me, r.vi(0));
            c.fullname = r.req("fullname");
            String a = store(r, "avatar", "contacts");
            if (a != null) c.avatar = a;
            c.updatedAt = State.now();
            return contact(r, c);
        }
        if (r.on("DELETE", "contacts/delete/*")) { st.contacts.remove(contact(me, r.vi(0)).id); return o(); }
        if (r.on("GET", "contacts/get/*")) return contact(r, contact(me, r.vi(0)));
        if (r.on("GET", "contacts/list")) return contactList(r, me);
        if (r.on("POST", "contacts/invite")) {
            JsonObject res = new JsonObject();
            List<Contact> cs = ids(r.req("contact_ids")).stream().map(id -> contact(me, id)).collect(Collectors.toList());
            for (Contact c : cs) { c.invited = true; res.addProperty(String.valueOf(c.id), true); }
            return res;
        }
        if (r.on("GET", "contacts/request-score/*")) return requestScore(r, me);
        if (r.on("POST", "contacts/score-request-reply")) return replyScore(r, me);
        // ---- teams
        if (r.on("POST", "teams/create")) return teamCreate(r, me);
        if (r.on("GET", "v2/teams/list") || r.on("GET", "teams/list")) return teamList(r, me);
        if (r.on("GET", "teams/owned-list"))
            return JalvenoServer.j(st.teams.values().stream().filter(t -> t.ownerId == me.id).map(t -> team(r, t)).collect(Collectors.toList()));
        if (r.on("GET", "teams/get/*")) return single(r, team(r.vi(0)), me);
        if (r.on("POST", "teams/edit/*")) {
            Team t = owned(r.vi(0), me);
            t.title = r.req("title");
            if (r.p.containsKey("description")) t.description = r.opt("description");
            return team(r, t);
        }
        if (r.on("DELETE", "teams/delete/*")) return teamDelete(r, me);
        if (r.on("POST", "teams/members/invite")) return invite(r, me);
        if (r.on("POST", "teams/members/invite-reply")) return inviteReply(r, me);
        if (r.on("DELETE", "teams/members/delete/*/*")) return memberDelete(r, me);
        if (r.on("GET", "teams/loan-accept/*")) {
            Team t = owned(r.vi(0), me);
            if (t.categoryId != 9) throw err(NOT_VAM);
            t.loanUpdated = false;
            t.loanAccepted = true;
            return single(r, t, me);
        }
        if (r.on("POST", "teams/loan-edit/*")) return loanEdit(r, me);
        // ---- team cycle
        if (r.on("GET", "team_cycle/start/*")) return teamStart(r, me);
        if (r.on("POST", "team_cycle/method-choose")) return methodChoose(r, me);
        if (r.on("POST", "team_cycle/vote-choose")) return vote(r, me);
        if (r.on("POST", "team_cycle/pick")) return pick(r, me);
        // ---- wallet
        if (r.on("POST", "wallet/deposit")) {
            long amount = amount(r);
            me.wallet += amount;
            Invoice inv = st.invoice(me.id, amount, "deposit", "paid", null, "شارژ کیف پول");
            st.notify(me.id, N_DEPOSIT, "wallet-deposit", "کیف پول شما " + amount + " تومان شارژ شد", inv.id);
            return o("invoice", invoice(inv), "pay_url", r.base + "/pay/" + inv.id, "wallet", me.wallet);
        }
        if (r.on("POST", "wallet/transfer")) return transfer(r, me);
        if (r.on("POST", "wallet/withdraw-request")) {
            long amount = amount(r);
            if (amount > me.wallet) throw err(NO_MONEY);
            me.wallet -= amount;
            Invoice inv = st.invoice(me.id, amount, "withdraw", "pending", null, "درخواست برداشت");
            st.notify(me.id, N_WITHDRAW, "wallet-withdraw", "درخواست برداشت " + amount + " تومان ثبت شد", inv.id);
            return o("invoice", invoice(inv), "wallet", me.wallet);
        }
        // ---- donation (vaqf boxes)
        if (r.on("POST", "donation/beneficiaries-add/*")) {
            Team t = vaqf(r.vi(0), me, false);
            List<String> names = strings(r.req("beneficiaries"));
            if (names.isEmpty()) throw err("نام ذینفع الزامی است");
            for (String n : names) addBeneficiary(t, n);
            return team(r, t);
        }
        if (r.on("DELETE", "donation/beneficiaries-delete/*")) {
            Team t = vaqf(r.vi(0), me, true);
            long bid = r.num("beneficiary_id");
            if (!t.beneficiaries.removeIf(b -> b.id == bid)) throw err("ذینفع یافت نشد");
            return team(r, t);
        }
        if (r.on("GET", "donation/lottery/*")) return lottery(r, me);
        if (r.on("POST", "donation/donate/*")) return donate(r, me);
        if (r.on("POST", "donation/withdrawal/*")) {
            Team t = vaqf(r.vi(0), me, true);
            long amount = amount(r);
            if (amount > t.wallet) throw err("موجودی صندوق کافی نیست");
            t.wallet -= amount;
            me.wallet += amount;
            st.invoice(me.id, amount, "donation-withdrawal", "paid", t.id, r.opt("description"));
            for (Member m : t.members)
                if (m.userId != me.id) st.notify(m.userId, N_DONATION, "team_to_wallet", amount + " تومان از صندوق " + t.title + " برداشت شد", t.id);
            return donationReply(r, t);
        }
        // ---- messages
        if (r.on("POST", "messages/send")) return send(r, me);
        if (r.on("GET", "messages/get/*/*")) return messages(r, me);
        if (r.on("GET", "messages/list")) return chats(r, me);
        if (r.on("GET", "messages/solo/*")) {
            int id = r.vi(0);
            for (Message m : st.messages) if (m.id == id && canSee(m, me)) return msg(r, m);
            throw err("پیام یافت نشد");
        }
        // ---- notifications
        if (r.on("GET", "notifications/list"))
            return JalvenoServer.j(reversed(st.notificationsOf(me.id)).stream().map(this::notification).collect(Collectors.toList()));
        if (r.on("GET", "notifications/seen/*")) {
            int id = r.vi(0);
            for (Notification n : st.notificationsOf(me.id))
                if (n.id == id) { n.status = "trashed"; return notification(n); }
            throw err("اعلان یافت نشد");
        }
        if (r.on("GET", "notifications/seen-all")) {
            List<Notification> l = st.notificationsOf(me.id);
            l.forEach(n -> n.status = "trashed");
            return o("status", "ok", "count", l.size());
        }
        // ---- credit score
        if (r.on("GET", "score/request")) {
            if (me.mobile == null) throw err("شماره موبایل ثبت نشده است");
            ScoreVerification v = new ScoreVerification();
            v.hash = st.hex(16);
            v.code = String.valueOf(1000 + st.random.nextInt(9000));
            v.userId = me.id;
            st.scoreVerifications.put(v.hash, v);
            return o("hashCode", v.hash, "mobile", me.mobile);
        }
        if (r.on("POST", "score/verify")) return scoreVerify(r, me);
        throw new ApiError("مسیر یافت نشد: " + r.method + " " + r.path, 404);
    }

    // ================================================================= auth

    private Object mobileVerify(Req r) {
        String mobile = mobile(r.req("mobile"));
        User u = st.userByMobile(mobile);
        if ("edit".equals(r.opt("action")) || "register".equals(r.opt("action"))) {
            if (u != null) throw err(TAKEN);
            return o("mobile", mobile, "code", st.newCode(mobile));
        }
        return o("mode", u == null ? "register" : "login", "mobile", mobile, "code", st.newCode(mobile));
    }

    private Object login(Req r) {
        String mobile = mobile(r.req("mobile"));
        if (!r.req("code").equals(st.codes.get(mobile))) throw err("کد فعال سازی اشتباه است");
        User u = st.userByMobile(mobile);
        if (u == null) u = st.registerUser(mobile, r.req("fullname"));
        st.codes.remove(mobile);
        return loginReply(r, u);
    }

    private JsonObject loginReply(Req r, User u) {
        return put(user(r, u, true), "access_token", st.issueToken(u.id), "token_type", "Bearer");
    }

    private Object register(Req r) {
        String mobile = mobile(r.req("mobile"));
        String name = r.req("fullname");
        if (st.userByMobile(mobile) != null) throw err(TAKEN);
        // Register's wizard checks the code from mobile-verify action=register itself and sends no code: that code was sent
        if (!st.verifiedMobiles.contains(mobile) && !st.codes.containsKey(mobile)) throw err("شماره موبایل تایید نشده است");
        User u = st.registerUser(mobile, name);
        u.shaba = blankNull(r.opt("shaba"));
        u.email = blankNull(r.opt("email"));
        u.nationalCode = blankNull(r.opt("national_code"));
        u.avatar = store(r, "avatar", "users");
        return loginReply(r, u);
    }

    private Object google(Req r) {
        String email = r.req("email");
        User u = st.users.values().stream().filter(x -> email.equalsIgnoreCase(x.email)).findFirst().orElse(null);
        if (u == null) {
            u = st.registerUser(null, r.req("fullname"));
            u.email = email;
        }
        return loginReply(r, u);
    }

    /** The app clears its token before calling, so the device id (from users/device/save) identifies the session. */
    private Object logout(Req r) {
        boolean done = r.token != null && st.tokens.remove(r.token) != null;
        String deviceId = r.opt("device_id");
        for (Iterator<Device> it = st.devices.iterator(); it.hasNext(); ) {
            Device d = it.next();
            if (d.deviceId.equals(deviceId)) {
                if (d.token != null) st.tokens.remove(d.token);
                it.remove();
                done = true;
            }
        }
        if (!done) throw err("کاربری با این مشخصات وارد سیستم نشده");
        return o("logged_out", true);
    }

    // ================================================================= users

    private Object editProfile(Req r, User me) {
        if (r.vi(0) != me.id) throw err("اجازه ویرایش این کاربر را ندارید");
        String name = r.req("fullname"), m = r.has("mobile") ? mobile(r.opt("mobile")) : me.mobile;
        User other = m == null ? null : st.userByMobile(m);
        if (other != null && other != me) throw err(TAKEN);
        me.fullname = name;
        me.mobile = m;
        st.relinkContacts();
        if (r.p.containsKey("shaba")) me.shaba = blankNull(r.opt("shaba"));
        if (r.p.containsKey("email")) me.email = blankNull(r.opt("email"));
        if (r.p.containsKey("national_code")) me.nationalCode = blankNull(r.opt("national_code"));
        if (r.p.containsKey("credit_card")) me.creditCard = blankNull(r.opt("credit_card"));
        String a = store(r, "avatar", "users");
        if (a != null) me.avatar = a;
        return user(r, me, true);
    }

    private Object saveDevice(Req r, User me) {
        String id = r.has("device_id") ? r.opt("device_id") : st.hex(8);
        Device d = device(me, id);
        if (d == null) {
            d = new Device();
            d.id = st.nextId(); d.userId = me.id; d.deviceId = id; d.createdAt = State.now();
            st.devices.add(d);
        }
        d.manufacturer = r.opt("manufacturer"); d.model = r.opt("model"); d.osVersion = r.opt("os_version");
        d.osRelease = r.opt("os_release"); d.operator = r.opt("operator"); d.network = r.opt("network");
        d.appVersion = r.opt("app_version"); d.fcmId = r.opt("fcm_id"); d.token = r.token;
        return device(d);
    }

    private Device device(User me, String deviceId) {
        for (Device d : st.devices) if (d.userId == me.id && d.deviceId.equals(deviceId)) return d;
        return null;
    }

    private static JsonObject device(Device d) {
        return o("id", d.id, "user_id", d.userId, "device_id", d.deviceId, "manufacturer", d.manufacturer, "model", d.model,
                "os_version", d.osVersion, "os_release", d.osRelease, "operator", d.operator, "network", d.network,
                "app_version", d.appVersion, "fcm_id", d.fcmId, "created_at", d.createdAt);
    }

    /** Full profile with wallet (auth/details, wallet/transfer); bare avatar file name where the app prefixes its image URL. */
    private JsonObject user(Req r, User u, boolean bareAvatar) {
        return o("id", u.id, "fullname", u.fullname, "mobile", u.mobile, "avatar", bareAvatar ? u.avatar : url(r, "users", u.avatar),
                "email", u.email, "shaba", u.shaba, "national_code", u.nationalCode, "credit_card", u.creditCard, "nickname", u.nickname,
                "wallet", u.wallet, "created_at", u.createdAt, "score_retrieved", u.scoreRetrieved, "score", u.score,
                "riskGrade", u.riskGrade, "scoreDescription", u.scoreDescription, "scoreDescriptionFa", u.scoreDescriptionFa,
                "score_five_stars", u.score == null ? null : stars(u.score));
    }

    private JsonObject userBrief(Req r, User u) {
        return u == null ? null : o("id", u.id, "fullname", u.fullname, "avatar", url(r, "users", u.avatar), "mobile", u.mobile);
    }

    private User userById(long id) {
        User u = st.users.get((int) id);
        if (u == null) throw err("کاربر یافت نشد");
        return u;
    }

    // ================================================================= contacts

    private Object contactCreate(Req r, User me) {
        String name = r.req("fullname"), mobile = mobile(r.req("mobile"));
        for (Contact c : st.contacts.values())
            if (c.ownerId == me.id && mobile.equals(c.mobile)) throw err("این شماره قبلا در مخاطبین شما ثبت شده");
        Contact c = newContact(me, name, mobile);
        c.avatar = store(r, "avatar", "contacts");
        return contact(r, c);
    }

    private Contact newContact(User me, String name, String mobile) {
        Contact c = new Contact();
        c.id = st.nextId(); c.ownerId = me.id; c.fullname = name; c.mobile = mobile; c.createdAt = c.updatedAt = State.now();
        st.contacts.put(c.id, c);
        st.relinkContacts();
        return c;
    }

    private Object contactCreateMultiple(Req r, User me) {
        JsonElement data;
        try { data = JsonParser.parseString(r.req("data")); } catch (JsonParseException e) { throw err("فرمت data نامعتبر است"); }
        if (!data.isJsonArray()) throw err("فرمت data نامعتبر است");
        List<JsonElement> members = new ArrayList<>();
        int created = 0;
        for (JsonElement e : data.getAsJsonArray()) {
            if (!e.isJsonObject() || !e.getAsJsonObject().has("mobile")) continue;
            String mobile = State.normMobile(e.getAsJsonObject().get("mobile").getAsString());
            JsonElement n = e.getAsJsonObject().get("fullname");
            if (!mobile.matches("09\\d{9}")) continue;
            Contact c = st.contacts.values().stream().filter(x -> x.ownerId == me.id && mobile.equals(x.mobile)).findFirst().orElse(null);
            if (c == null) { c = newContact(me, n == null || n.isJsonNull() ? mobile : n.getAsString(), mobile); created++; }
            if (c.userId != null) members.add(contact(r, c));
        }
        return o("items", members, "created", created);
    }

    private Contact contact(User me, long id) {
        Contact c = st.contacts.get((int) id);
        if (c == null || c.ownerId != me.id) throw err("مخاطب یافت نشد");
        return c;
    }

    private JsonObject contact(Req r, Contact c) {
        ScoreRequest sr = null;
        for (ScoreRequest x : st.scoreRequests) if (c.userId != null && x.requesterId == c.ownerId && x.targetId == c.userId) sr = x;
        boolean approved = sr != null && sr.status.equals("approved");
        User u = c.userId == null ? null : st.users.get(c.userId);
        return o("id", c.id, "owner_id", c.ownerId, "user_id", c.userId == null ? null : String.valueOf(c.userId), "fullname", c.fullname,
                "mobile", c.mobile, "avatar", url(r, "contacts", c.avatar), "status", "active", "invited", c.invited,
                "score_requested", sr != null, "score_request_approved", approved,
                "score", approved && u.score != null ? String.valueOf(u.score) : null,
                "created_at", c.createdAt, "updated_at", c.updatedAt, "created_by", c.ownerId, "updated_by", c.ownerId);
    }

    /** non_users=0: only contacts who are app users; 1: all. Pages start at 1 (0 is read as 1). */
    private Object contactList(Req r, User me) {
        String q = r.has("search") ? r.opt("search").toLowerCase(Locale.ROOT) : null;
        boolean onlyUsers = "0".equals(r.opt("non_users"));
        Comparator<Contact> cmp = "mobile".equals(r.opt("order_by")) ? Comparator.comparing(c -> c.mobile)
                : Comparator.comparing(c -> c.fullname == null ? "" : c.fullname.toLowerCase(Locale.ROOT));
        if ("desc".equalsIgnoreCase(r.opt("order_dir"))) cmp = cmp.reversed();
        List<JsonElement> all = st.contacts.values().stream()
                .filter(c -> c.ownerId == me.id && (!onlyUsers || c.userId != null))
                .filter(c -> q == null || (c.fullname != null && c.fullname.toLowerCase(Locale.ROOT).contains(q)) || c.mobile.contains(q))
                .sorted(cmp).map(c -> contact(r, c)).collect(Collectors.toList());
        return page(all, r.num("page", 1), r.num("limit", 15));
    }

    private Object requestScore(Req r, User me) {
        Contact c = contact(me, r.vi(0));
        if (c.userId == null) throw err("این مخاطب عضو جالونو نیست");
        for (ScoreRequest x : st.scoreRequests)
            if (x.requesterId == me.id && x.targetId == c.userId && x.status.equals("pending")) throw err("درخواست قبلا ارسال شده است");
        ScoreRequest sr = new ScoreRequest();
        sr.id = st.nextId(); sr.requesterId = me.id; sr.targetId = c.userId; sr.createdAt = State.now();
        st.scoreRequests.add(sr);
        st.notify(c.userId, N_SCORE_REQ, "score-request", me.fullname + " درخواست مشاهده اعتبار شما را دارد", me.id);
        return o("status", true, "request_id", sr.id);
    }

    private Object replyScore(Req r, User me) {
        long from = r.num("user_id");
        String action = r.req("action");
        if (!action.equals("approve") && !action.equals("reject")) throw err("action باید approve یا reject باشد");
        for (ScoreRequest x : st.scoreRequests)
            if (x.requesterId == from && x.targetId == me.id && x.status.equals("pending")) {
                x.status = action.equals("approve") ? "approved" : "rejected";
                st.notify(x.requesterId, N_SCORE_REPLY, "score-request-reply",
                        me.fullname + (action.equals("approve") ? " درخواست اعتبارسنجی شما را پذیرفت" : " درخواست اعتبارسنجی شما را رد کرد"), me.id);
                return o("status", true, "action", action);
            }
        throw err("درخواستی از این کاربر یافت نشد");
    }

    private Object scoreVerify(Req r, User me) {
        ScoreVerification v = st.scoreVerifications.get(r.req("hashCode"));
        if (v == null || v.userId != me.id || v.used) throw err("درخواست اعتبارسنجی یافت نشد");
        if (!v.code.equals(State.digits(r.req("token")))) throw err("کد تایید اشتباه است");
        v.used = true;
        me.score = 300 + st.random.nextInt(601);
        me.scoreRetrieved = true;
        int s = stars(me.score);
        me.riskGrade = "EDCBA".substring(s - 1, s);
        me.scoreDescription = new String[]{"Very high risk", "High risk", "Medium risk", "Low risk", "Very low risk"}[s - 1];
        me.scoreDescriptionFa = new String[]{"ریسک بسیار بالا", "ریسک بالا", "ریسک متوسط", "ریسک پایین", "ریسک بسیار پایین"}[s - 1];
        st.notify(me.id, N_SCORE, "score-retrieved", "نتیجه اعتبارسنجی شما آماده است", me.id);
        return o("status", "InProcessing", "hashCode", v.hash);
    }

    static int stars(int score) { return score <= 460 ? 1 : score <= 520 ? 2 : score <= 580 ? 3 : score <= 640 ? 4 : 5; }

    // ================================================================= teams

    private Object teamCreate(Req r, User me) {
        String title = r.req("title");
        int cat = (int) r.num("category_id");
        if (!CATS.containsKey(cat)) throw err("دسته بندی صندوق نامعتبر است");
        Team t = new Team();
        t.title = title; t.categoryId = cat; t.ownerId = me.id; t.createdAt = State.now();
        t.type = (int) r.num("type", cat <= 8 ? 1 : cat == 11 || cat == 12 ? 3 : 2);
        // The wizards send the Persian short date the creator picked; boxes answer it in Gregorian.
        String start = r.opt("start_date");
        t.startDate = start != null && State.digits(start).matches("\\d{4}/\\d{1,2}/\\d{1,2}") ? State.gregorian(start).toString() : start;
        t.description = r.opt("description");
        Map<Integer, String> invitees = new LinkedHashMap<>();
        String ownerRole = "admin";
        if (cat == 9 || cat == 10) {
            t.totalAmount = positive(r.num("total_amount"), "total_amount");
            t.totalPeriods = (int) positive(r.num("total_periods"), "total_periods");
            t.prepayment = cat == 10 ? r.num("prepayment", 0) : 0;
            if (t.prepayment < 0 || t.prepayment >= t.totalAmount) throw err("پیش پرداخت باید کمتر از مبلغ کل باشد");
            t.periodAmount = (t.totalAmount - t.prepayment) / t.totalPeriods;
            ownerRole = cat == 9 ? "receiver" : "seller";
            if (r.num("user_id") == me.id) throw err(cat == 9 ? "وام دهنده نمی تواند خودتان باشید" : "خریدار نمی تواند خودتان باشید");
            invitees.put((int) r.num("user_id"), cat == 9 ? "loaner" : "buyer");
            if (cat == 9) for (int g : ids(r.opt("guarantors"))) invitees.putIfAbsent(g, "guarantor");
        } else {
            if (cat <= 8) {
                t.periodAmount = positive(r.num("period_amount"), "period_amount");
                t.idealAmount = r.num("ideal_amount", 0);
            }
            for (int u : ids(r.opt("users"))) invitees.put(u, cat == 13 ? "benefactor" : "member");
            if (cat == 13) for (String b : strings(r.opt("beneficiaries"))) addBeneficiary(t, b);
        }
        invitees.remove(me.id);
        for (int u : invitees.keySet()) userById(u);
        t.id = st.nextId();
        st.teams.put(t.id, t);
        addMember(t, me.id, ownerRole);
        invitees.forEach((u, role) -> invite(t, u, role, me));
        if (cat <= 8) t.totalAmount = t.periodAmount * (t.members.size() + t.invitations.size());
        if (cat <= 8) t.totalPeriods = t.idealAmount > 0 ? (int) (t.idealAmount / t.periodAmount) : t.members.size() + t.invitations.size();
        return team(r, t);
    }

    private Member addMember(Team t, int userId, String role) {
        Member m = new Member();
        m.id = st.nextId(); m.teamId = t.id; m.userId = userId; m.role = role; m.createdAt = State.now();
        t.members.add(m);
        return m;
    }

    private Invitation invite(Team t, int userId, String role, User by) {
        if (t.member(userId) != null) throw err("این کاربر عضو صندوق است");
        if (t.pending(userId) != null) throw err("این کاربر قبلا دعوت شده است");
        Invitation i = new Invitation();
        i.id = st.nextId(); i.teamId = t.id; i.userId = userId; i.invitorId = by.id; i.role = role; i.createdAt = State.now();
        t.invitations.add(i);
        st.notify(userId, N_INVITE, "team-invitation-sent", by.fullname + " شما را به صندوق " + t.title + " دعوت کرد", t.id);
        return i;
    }

    private Team team(long id) {
        Team t = st.teams.get((int) id);
        if (t == null) throw err("صندوق یافت نشد");
        return t;
    }

    private Team owned(long id, User me) {
        Team t = team(id);
        if (t.ownerId != me.id) throw err("فقط مدیر صندوق اجازه این کار را دارد");
        return t;
    }

    private Object teamList(Req r, User me) {
        List<Team> l;
        // The best boxes: donation boxes have no start date or periods to show there.
        if ("1".equals(r.opt("the_most")))
            l = st.teams.values().stream().filter(t -> t.categoryId != 13).sorted(Comparator.comparingInt((Team t) -> -t.members.size())
                    .thenComparingLong(t -> -(t.wallet + t.totalAmount)).thenComparingInt(t -> -t.id)).limit(10).collect(Collectors.toList());
        else
            l = reversed(st.teams.values().stream().filter(t -> t.member(me.id) != null || t.pending(me.id) != null).collect(Collectors.toList()));
        return o("items", l.stream().map(t -> put(team(r, t), "invitation", invitationFor(r, t, me))).collect(Collectors.toList()));
    }

    private JsonObject invitationFor(Req r, Team t, User me) {
        Invitation i = t.pending(me.id);
        return i == null ? new JsonObject() : invitation(r, i);
    }

    private JsonObject invitation(Req r, Invitation i) {
        return o("id", i.id, "team_id", i.teamId, "user_id", i.userId, "invitor_id", i.invitorId,
                "role", i.role, "status", i.status, "created_at", i.createdAt, "updated_at", i.createdAt, "invitor", userBrief(r, st.users.get(i.invitorId)));
    }

    /** Box fields shared by every team reply; team_member holds accepted members only. */
    private JsonObject team(Req r, Team t) {
        // The first draw or payment is on the start date, then one a month, before the start and after it.
        LocalDate next = t.startDate == null || t.startDate.isEmpty() ? null : LocalDate.parse(t.startDate).plusMonths(t.donePeriods);
        return o("id", t.id, "title", t.title, "type", t.type, "type_name", TYPES[Math.min(t.type, 3)], "category_id", t.categoryId,
                "category_title", CATS.get(t.categoryId), "title_second", CATS.get(t.categoryId), "phase", t.phase,
                "phase_name", PHASES.get(t.phase), "status", "active", "user_id", t.ownerId, "period_amount", t.periodAmount,
                "ideal_amount", t.idealAmount, "total_amount", t.totalAmount, "total_periods", t.totalPeriods, "done_periods", t.donePeriods,
                "prepayment", t.prepayment, "remaining_amount", t.totalAmount - t.prepayment, "wallet", t.wallet,
                "description", t.description, "start_date", t.startDate, "period_date", next == null ? null : next.toString(),
                "next_period", next == null ? null : next.toString(), "next_period_jalali", next == null ? null : State.jalali(next),
                "created_at", t.createdAt, "opts", null,
                "team_member", t.members.stream().map(m -> member(r, m)).collect(Collectors.toList()),
                "beneficiaries", t.beneficiaries.stream().map(b -> o("id", b.id, "name", b.name, "has_won", b.hasWon)).collect(Collectors.toList()));
    }

    private JsonObject member(Req r, Member m) {
        User u = st.users.get(m.userId);
        return o("id", m.id, "team_id", m.teamId, "user_id", m.userId, "role", m.role, "fullname", u.fullname,
                "avatar", url(r, "users", u.avatar), "mobile", u.mobile, "has_won", m.hasWon, "methods", m.method, "votes", m.vote,
                "payed_for_vaqf", m.paid, "created_at", m.createdAt, "updated_at", m.createdAt);
    }

    /** teams/get: the box as seen by the caller. */
    private JsonObject single(Req r, Team t, User me) {
        Member mm = t.member(me.id);
        int[] s = new int[4];
        Map<String, Integer> votes = new TreeMap<>();
        for (Member m : t.members) {
            if (m.method != null) s[m.method]++;
            if (m.vote != null) votes.merge(String.valueOf(m.vote), 1, Integer::sum);
        }
        long left = t.members.stream().filter(m -> !m.hasWon).count();
        boolean started = t.phase.equals("start");
        return put(team(r, t), "admin", t.ownerId == me.id, "is_member", mm != null, "did_i_win", mm != null && mm.hasWon,
                "my_method", mm == null ? null : mm.method, "method", t.method, "my_vote", mm == null ? null : mm.vote,
                "winning_chance", started && mm != null && !mm.hasWon ? 100f / left : 0f,
                "time_to_cycle", started && left > 0 && t.method != null, "loan_updated", t.loanUpdated, "loan_accepted", t.loanAccepted,
                "methods_stats", o("1", s[1], "2", s[2], "3", s[3]), "votes_stats", JalvenoServer.GSON.toJsonTree(votes),
                "last_winners", t.winners.stream().map(m -> member(r, m)).collect(Collectors.toList()),
                "remaining_members_count", left, "invitation", invitationFor(r, t, me));
    }

    private Object teamDelete(Req r, User me) {
        Team t = owned(r.vi(0), me);
        if (t.phase.equals("start")) throw err("صندوق شروع شده قابل حذف نیست");
        if (t.wallet > 0) throw err("ابتدا موجودی صندوق را برداشت کنید");
        st.teams.remove(t.id);
        for (Member m : t.members)
            if (m.userId != me.id) st.notify(m.userId, N_TEAM, "team-deleted", "صندوق " + t.title + " حذف شد", t.id);
        return o();
    }

    /** One user id: the invitation is returned. A "[ids]" list or a role field: {"status":true}. */
    private Object invite(Req r, User me) {
        Team t = team(r.num("team_id"));
        if (t.member(me.id) == null) throw err(NOT_MEMBER);
        if (!t.phase.equals("open") && t.categoryId != 13) throw err("عضوگیری این صندوق به پایان رسیده");
        String role = r.has("role") ? r.opt("role") : t.categoryId == 13 ? "benefactor" : t.categoryId == 9 ? "guarantor" : "member";
        List<Integer> users = ids(r.req("user_id"));
        if (users.isEmpty()) throw err("کاربری انتخاب نشده");
        if (!r.has("role") && users.size() == 1) return invitation(r, invite(t, userById(users.get(0)).id, role, me));
        List<Integer> done = new ArrayList<>();
        users.forEach(this::userById);
        for (int u : users) {
            if (t.member(u) == null && t.pending(u) == null) { invite(t, u, role, me); done.add(u); }
        }
        if (done.isEmpty()) throw err("این کاربران قبلا عضو یا دعوت شده اند");
        return o("status", true, "invited", done);
    }

    private Object inviteReply(Req r, User me) {
        Team t = team(r.num("team_id"));
        if (r.num("user_id") != me.id) throw err("این دعوت برای شما نیست");
        Invitation i = t.pending(me.id);
        if (i == null) throw err("دعوتی برای شما در این صندوق یافت نشد");
        String action = r.req("action");
        if (action.equals("accept")) {
            i.status = "accepted";
            Member m = addMember(t, me.id, i.role);
            st.notify(i.invitorId, N_INVITE_REPLY, "team-invitation-accepted", me.fullname + " دعوت شما به صندوق " + t.title + " را پذیرفت", t.id);
            return o("id", m.id, "team_id", t.id, "user_id", me.id, "role", m.role, "invitation_id", i.id);
        }
        if (!action.equals("reject")) throw err("action باید accept یا reject باشد");
        i.status = "rejected";
        st.notify(i.invitorId, N_INVITE_REPLY, "team-invitation-rejected", me.fullname + " دعوت شما به صندوق " + t.title + " را رد کرد", t.id);
        return o("id", i.id, "team_id", t.id, "user_id", me.id, "status", "rejected");
    }

    private Object memberDelete(Req r, User me) {
        Team t = owned(r.vi(0), me);
        int uid = r.vi(1);
        if (!t.phase.equals("open")) throw err("اعضای صندوق شروع شده قابل حذف نیستند");
        if (uid == me.id) throw err("مدیر صندوق قابل حذف نیست");
        Invitation i = t.pending(uid);
        if (i != null) i.status = "cancelled";
        else if (!t.members.removeIf(m -> m.userId == uid)) throw err("این کاربر عضو صندوق نیست");
        st.notify(uid, N_TEAM, "team-member-removed", "شما از صندوق " + t.title + " حذف شدید", t.id);
        return o();
    }

    private Object loanEdit(Req r, User me) {
        Team t = team(r.vi(0));
        if (t.categoryId != 9) throw err(NOT_VAM);
        Member m = t.member(me.id);
        Invitation i = t.pending(me.id);
        if (!(m != null && m.role.equals("loaner")) && !(i != null && i.role.equals("loaner"))) throw err("فقط وام دهنده می تواند شرایط وام را اصلاح کند");
        if (!t.phase.equals("open")) throw err("شرایط وام صندوق شروع شده قابل تغییر نیست");
        long total = positive(r.num("total_amount"), "total_amount");
        t.totalPeriods = (int) positive(r.num("total_periods"), "total_periods");
        t.totalAmount = total;
        t.periodAmount = total / t.totalPeriods;
        t.loanUpdated = true;
        t.loanAccepted = false;
        st.notify(t.ownerId, N_LOAN, "team-loan-edited", me.fullname + " شرایط وام صندوق " + t.title + " را اصلاح کرد", t.id);
        return single(r, t, me);
    }

    // ================================================================= team cycle

    private Object teamStart(Req r, User me) {
        Team t = owned(r.vi(0), me);
        if (t.categoryId == 13) throw err("صندوق وقف دوره ندارد");
        if (!t.phase.equals("open")) throw err("این صندوق قبلا شروع شده");
        if (t.members.size() < 2) throw err("برای شروع صندوق حداقل دو عضو لازم است");
        t.phase = "start";
        if (t.startDate == null || t.startDate.isEmpty()) t.startDate = LocalDate.now().toString();
        for (Invitation i : t.invitations) if (i.status.equals("pending")) i.status = "cancelled";
        if (t.categoryId <= 8) { t.totalPeriods = t.members.size(); t.totalAmount = t.periodAmount * t.members.size(); }
        for (Member m : t.members) st.notify(m.userId, N_TEAM, "team-started", "صندوق " + t.title + " شروع شد", t.id);
        return team(r, t);
    }

    private Member cycleMember(Team t, User me) {
        if (!t.phase.equals("start")) throw err("صندوق در حال اجرا نیست");
        Member m = t.member(me.id);
        if (m == null) throw err(NOT_MEMBER);
        return m;
    }

    private Object methodChoose(Req r, User me) {
        Team t = team(r.num("team_id"));
        Member m = cycleMember(t, me);
        int method = (int) r.num("method");
        if (method < 1 || method > 3) throw err("روش انتخاب نامعتبر است");
        m.method = method;
        int[] s = new int[4];
        for (Member x : t.members) if (x.method != null) s[x.method]++;
        int best = 1;
        for (int k = 2; k <= 3; k++) if (s[k] > s[best]) best = k;
        t.method = best;
        return o("highest_method", best, "methods_stats", o("1", s[1], "2", s[2], "3", s[3]));
    }

    private Member candidate(Team t, Req r) {
        long uid = r.num("user_id");
        Member c = t.member((int) uid);
        if (c == null || c.hasWon) throw err("این عضو قابل انتخاب نیست");
        return c;
    }

    /** Method 2: when every member has voted, the most voted member wins the period. */
    private Object vote(Req r, User me) {
        Team t = team(r.num("team_id"));
        Member m = cycleMember(t, me);
        if (!Integer.valueOf(2).equals(t.method)) throw err("روش این صندوق رای گیری نیست");
        int votedFor = m.vote = candidate(t, r).userId;
        Integer winner = null;
        if (t.members.stream().allMatch(x -> x.vote != null)) {
            Map<Integer, Integer> count = new LinkedHashMap<>();
            for (Member x : t.members) count.merge(x.vote, 1, Integer::sum);
            winner = Collections.max(count.entrySet(), Map.Entry.comparingByValue()).getKey();
            award(t, t.member(winner));
        }
        return new Top(o("status", "ok"), o("team_id", t.id, "user_id", votedFor, "winner_id", winner));
    }

    /** Method 1: the admin names the winner; method 3 (lottery): the admin's call draws one. */
    private Object pick(Req r, User me) {
        Team t = owned(r.num("team_id"), me);
        cycleMember(t, me);
        if (Integer.valueOf(2).equals(t.method)) throw err("روش این صندوق رای گیری است");
        Member w;
        if (Integer.valueOf(3).equals(t.method)) {
            List<Member> left = t.members.stream().filter(x -> !x.hasWon).collect(Collectors.toList());
            if (left.isEmpty()) throw err("همه اعضا برنده شده اند");
            w = left.get(st.random.nextInt(left.size()));
        } else w = candidate(t, r);
        award(t, w);
        return new Top(o("status", "ok"), o("team_id", t.id, "winner_id", w.userId));
    }

    private void award(Team t, Member w) {
        w.hasWon = true;
        t.winners.add(0, w);
        t.donePeriods++;
        t.members.forEach(m -> m.vote = null);
        String name = st.users.get(w.userId).fullname;
        for (Member m : t.members) st.notify(m.userId, N_WINNER, "winner_notification", name + " برنده دوره " + t.donePeriods + " صندوق " + t.title + " شد", t.id);
        if (t.members.stream().allMatch(m -> m.hasWon) || t.donePeriods >= t.totalPeriods) t.phase = "finish";
    }

    // ================================================================= wallet & donation

    private long amount(Req r) { return positive(r.num("amount"), "amount"); }

    private Object transfer(Req r, User me) {
        long amount = amount(r);
        User to = userById(r.num("user_id"));
        if (to == me) throw err("انتقال به خودتان ممکن نیست");
        if (amount > me.wallet) throw err(NO_MONEY);
        me.wallet -= amount;
        to.wallet += amount;
        st.invoice(me.id, amount, "transfer-out", "paid", null, "انتقال به " + to.fullname).otherUserId = to.id;
        Invoice in = st.invoice(to.id, amount, "transfer-in", "paid", null, "انتقال از " + me.fullname);
        in.otherUserId = me.id;
        st.notify(to.id, N_TRANSFER, "wallet-transfer", me.fullname + " مبلغ " + amount + " تومان به کیف پول شما واریز کرد", in.id);
        return user(r, me, false);
    }

    private static JsonObject invoice(Invoice i) {
        return o("id", i.id, "user_id", i.userId, "team_id", i.teamId, "amount", i.amount, "type", i.type, "status", i.status,
                "description", i.description, "created_at", i.createdAt);
    }

    private Team vaqf(long id, User me, boolean adminOnly) {
        Team t = adminOnly ? owned(id, me) : team(id);
        if (t.categoryId != 13) throw err(NOT_VAQF);
        if (!adminOnly && t.member(me.id) == null) throw err(NOT_MEMBER);
        return t;
    }

    private void addBeneficiary(Team t, String name) {
        if (name.isBlank()) return;
        Beneficiary b = new Beneficiary();
        b.id = st.nextId();
        b.name = name.trim();
        t.beneficiaries.add(b);
    }

    private Object lottery(Req r, User me) {
        Team t = vaqf(r.vi(0), me, true);
        List<Beneficiary> left = t.beneficiaries.stream().filter(b -> !b.hasWon).collect(Collectors.toList());
        if (left.isEmpty()) throw err(t.beneficiaries.isEmpty() ? "ذینفعی ثبت نشده" : "همه ذینفعان قبلا برنده شده اند");
        Beneficiary w = left.get(st.random.nextInt(left.size()));
        w.hasWon = true;
        for (Member m : t.members) st.notify(m.userId, N_WINNER, "beneficiary-winner", w.name + " برنده قرعه کشی صندوق " + t.title + " شد", t.id);
        return o("winner", o("id", w.id, "name", w.name, "has_won", true), "team_id", t.id);
    }

    private Object donate(Req r, User me) {
        Team t = team(r.vi(0));
        if (t.categoryId != 13) throw err(NOT_VAQF);
        long amount = amount(r);
        if (amount > me.wallet) throw err(NO_MONEY);
        me.wallet -= amount;
        t.wallet += amount;
        Member m = t.member(me.id);
        if (m != null) m.paid += amount;
        st.invoice(me.id, amount, "donate", "paid", t.id, "کمک به صندوق " + t.title);
        if (t.ownerId != me.id) st.notify(t.ownerId, N_DONATION, "wallet_to_team", me.fullname + " مبلغ " + amount + " تومان به صندوق " + t.title + " کمک کرد", t.id);
        return donationReply(r, t);
    }

    /** DonateResponse maps Kotlin names (no @SerializedName): the camelCase aliases carry them. */
    private JsonObject donationReply(Req r, Team t) {
        return put(team(r, t), "invoices", st.invoices.stream().filter(i -> Objects.equals(i.teamId, t.id)).map(Api::invoice).collect(Collectors.toList()));
    }

    // ================================================================= messages & notifications

    private Object send(Req r, User me) {
        int type = (int) r.num("type");
        int chat = (int) r.num("chat_id");
        String content = r.req("content");
        if (type == 1) {
            if (userById(chat) == me) throw err("ارسال پیام به خودتان ممکن نیست");
        } else if (type == 2) {
            if (team(chat).member(me.id) == null) throw err(NOT_MEMBER);
        } else throw err("نوع گفتگو نامعتبر است");
        Message m = new Message();
        m.id = st.nextId(); m.type = type; m.chatId = chat; m.userId = me.id; m.clientId = r.opt("client_id"); m.content = content;
        m.createdAt = State.now();
        st.messages.add(m);
        JsonObject signal = o("message", o("id", m.id, "type", m.type, "user_id", m.userId, "chat_id", m.chatId, "client_id", m.clientId,
                "content", m.content, "datetime", m.createdAt, "created_at", m.createdAt), "user", userBrief(r, me));
        srv.ws.trigger("presence-chat", "MessageSent", JalvenoServer.alias(signal));
        return o("id", m.id, "type", m.type, "user_id", m.userId, "chat_id", m.chatId, "client_id", m.clientId, "content", m.content,
                "datetime", m.createdAt, "created_at", m.createdAt);
    }

    private boolean canSee(Message m, User me) {
        if (m.type == 1) return m.userId == me.id || m.chatId == me.id;
        Team t = st.teams.get(m.chatId);
        return t != null && t.member(me.id) != null;
    }

    private JsonObject msg(Req r, Message m) {
        JsonObject u = userBrief(r, st.users.get(m.userId));
        return o("id", m.id, "type", m.type, "chat_id", m.chatId, "user_id", m.userId, "client_id", m.clientId, "content", m.content,
                "datetime", m.createdAt, "created_at", m.createdAt, "is_me", m.userId == r.me.id, "user", u, "user_of_message", u);
    }

    /** Pages of `limit` from 1, page 1 the newest; within a page oldest first, as the chat screens reverse each page. */
    private Object messages(Req r, User me) {
        int type = r.vi(0), chat = r.vi(1);
        if (type == 2 && team(chat).member(me.id) == null) throw err(NOT_MEMBER);
        if (type == 1) userById(chat);
        List<JsonElement> l = new ArrayList<>();
        for (Message m : reversed(st.messages))
            if (m.type == type && (type == 2 ? m.chatId == chat
                    : (m.userId == me.id && m.chatId == chat) || (m.userId == chat && m.chatId == me.id))) l.add(msg(r, m));
        JsonObject p = page(l, r.num("page", 1), r.num("limit", 20));
        JsonArray page = p.getAsJsonArray("items"), items = new JsonArray();
        for (int i = page.size() - 1; i >= 0; i--) items.add(page.get(i));
        p.add("items", items);
        return p;
    }

    private Object chats(Req r, User me) {
        Map<Integer, Message> p2p = new LinkedHashMap<>();
        for (Message m : st.messages)
            if (m.type == 1 && (m.userId == me.id || m.chatId == me.id)) p2p.put(m.userId == me.id ? m.chatId : m.userId, m);
        List<Object[]> rows = new ArrayList<>();   // {last message id, chat json}
        p2p.forEach((uid, m) -> {
            User u = st.users.get(uid);
            rows.add(new Object[]{m.id, o("id", String.valueOf(uid), "chat_id", uid, "type", 1, "name", u.fullname,
                    "avatar", url(r, "users", u.avatar), "team_type_name", null, "team_category_title", null, "last_message", last(m, me))});
        });
        for (Team t : st.teams.values()) {
            if (t.member(me.id) == null) continue;
            Message lm = null;
            for (Message m : st.messages) if (m.type == 2 && m.chatId == t.id) lm = m;
            rows.add(new Object[]{lm == null ? 0 : lm.id, o("id", String.valueOf(t.id), "chat_id", t.id, "type", 2, "name", t.title,
                    "avatar", "", "team_type_name", TYPES[Math.min(t.type, 3)], "team_category_title", CATS.get(t.categoryId),
                    "last_message", lm == null ? o() : last(lm, me))});
        }
        rows.sort((a, b) -> Integer.compare((int) b[0], (int) a[0]));
        return JalvenoServer.j(rows.stream().map(x -> x[1]).collect(Collectors.toList()));
    }

    private JsonObject last(Message m, User me) {
        return o("user_id", m.userId, "fullname", st.users.get(m.userId).fullname, "content", m.content, "datetime", m.createdAt,
                "created_at", m.createdAt, "is_me", m.userId == me.id);
    }

    private JsonObject notification(Notification n) {
        return o("id", n.id, "user_id", n.userId, "item_id", n.itemId, "type", n.type, "notification_type", n.kind, "message", n.message,
                "status", n.status, "created_at", n.createdAt,
                "j_created_at", State.jalali(LocalDate.parse(n.createdAt.substring(0, 10))) + n.createdAt.substring(10));
    }

    // ================================================================= helpers

    static JsonObject put(JsonObject j, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) j.add((String) kv[i], JalvenoServer.j(kv[i + 1]));
        return j;
    }

    private static JsonObject page(List<JsonElement> all, long page, long limit) {
        page = Math.max(1, page);
        limit = limit < 1 ? 15 : limit;
        int from = (int) Math.min(all.size(), (page - 1) * limit), to = (int) Math.min(all.size(), from + limit);
        return o("items", all.subList(from, to), "total", all.size(), "per_page", limit, "current_page", page,
                "last_page", Math.max(1, (all.size() + limit - 1) / limit), "is_more", to < all.size());
    }

    static <T> List<T> reversed(Collection<T> c) {
        List<T> l = new ArrayList<>(c);
        Collections.reverse(l);
        return l;
    }

    static long parseLong(String s, String field) {
        try { return Long.parseLong(State.digits(s).replaceAll("[,/\\s\u066C]", "")); }
        catch (NumberFormatException e) { throw err("مقدار " + field + " نامعتبر است"); }
    }

    private static long positive(long v, String field) {
        if (v <= 0) throw err("مقدار " + field + " باید بیشتر از صفر باشد");
        return v;
    }

    private static String mobile(String m) {
        String n = State.normMobile(m);
        if (!n.matches("09\\d{9}")) throw err("شماره موبایل نامعتبر است");
        return n;
    }

    private static String blankNull(String s) { return s == null || s.isEmpty() ? null : s; }

    /** "[3,7]", "[\"3\"]" or "3,7". */
    static List<Integer> ids(String s) {
        List<Integer> l = new ArrayList<>();
        for (String x : strings(s)) if (!x.isBlank()) l.add((int) parseLong(x, "id"));
        return l;
    }

    /** "[\"a\",\"b\"]", "[1,2]" or a plain comma list. */
    static List<String> strings(String s) {
        List<String> l = new ArrayList<>();
        if (s == null || s.isBlank()) return l;
        s = s.trim();
        if (s.startsWith("[")) {
            try {
                for (JsonElement e : JsonParser.parseString(s).getAsJsonArray()) if (!e.isJsonNull()) l.add(e.getAsString());
                return l;
            } catch (RuntimeException e) { s = s.replaceAll("[\\[\\]\"]", ""); }
        }
        for (String x : s.split(",")) if (!x.isBlank()) l.add(x.trim());
        return l;
    }

    /** Full URL for a stored avatar, "" when there is none (the app loads these as-is, some with !!). */
    static String url(Req r, String kind, String name) {
        return name == null ? "" : name.startsWith("http") ? name : r.base + "/uploads/" + kind + "/avatars/" + name;
    }

    /** Keeps an uploaded file part; returns the stored file name or null. */
    private String store(Req r, String part, String kind) {
        Upload u = r.files.get(part);
        if (u == null || u.data.length == 0) return null;
        String name = st.nextId() + "_" + (u.name == null ? "file" : u.name.replaceAll("[^A-Za-z0-9._-]", "_"));
        st.files.put(kind + "/avatars/" + name, u);
        return name;
    }
}
