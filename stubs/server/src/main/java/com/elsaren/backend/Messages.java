package com.elsaren.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The mall's member-to-member messages: a mail reaches each member it is sent to (the receiver's messages and the
 * sender's row in the receiver's mail groups), a friend request reaches its target (a request record for each of the
 * two, the sender's marked as his own), and accepting one makes the two members friends both ways; 订阅号 lists the
 * stores the member subscribes to. A team (group chat) holds its creator and the members it is made with, and changes
 * its members as they are added, removed or quit.
 */
final class Messages {
    private Messages() {
    }

    static void register(Map<String, Engine.Handler> h) {
        h.put("sendMail", Messages::sendMail);
        h.put("addFriend", Messages::addFriend);
        h.put("processFriend", Messages::processFriend);
        h.put("subscriptions", Messages::subscriptions);
        h.put("articleRead", Messages::articleRead);
        h.put("team", Messages::team);
    }

    /** 订阅号's rows: a store the member subscribes to (relation collect, type 3), its name and logo, its latest article and the unread ones */
    private static JsonElement subscriptions(Call c) {
        JsonArray rows = new JsonArray();
        List<JsonObject> articles = Engine.sort(c.store.coll("subscriptionArticles"), "createDate");
        for (JsonObject rel : Engine.sort(c.store.coll("relations"), "-createDate")) {
            if (!c.userId().equals(Json.str(rel, Engine.OWNER)) || !"collect".equals(Json.str(rel, "kind"))
                    || !"3".equals(Json.str(rel, "type"))) {
                continue;
            }
            JsonObject store = c.store.find("stores", "storeId", Json.str(rel, "headerId"));
            if (store == null) {
                continue;
            }
            JsonObject latest = null;
            int unread = 0;
            for (JsonObject a : articles) {
                if (Json.str(store, "storeId").equals(Json.str(a, "sendId"))) {
                    latest = a;
                    unread += Engine.matches(a, "_readBy", c.userId()) ? 0 : 1;
                }
            }
            JsonObject article = latest == null ? new JsonObject() : latest.getAsJsonArray("articleList").get(0).getAsJsonObject();
            rows.add(Json.obj("sendId", Json.str(store, "storeId"), "name", Json.str(store, "storeName"),
                    "headIcon", Json.str(store, "logo"), "title", Json.str(article, "title", ""),
                    "createDate", Json.str(latest == null ? rel : latest, "createDate"), "num", unread));
        }
        return rows;
    }

    /** SetArticleRead: the store's articles are read by the caller; each keeps its readers, so another member's stay unread */
    private static JsonElement articleRead(Call c) {
        for (JsonObject a : c.store.coll("subscriptionArticles")) {
            if (c.s("sendId").equals(Json.str(a, "sendId")) && !Engine.matches(a, "_readBy", c.userId())) {
                if (!a.has("_readBy")) {
                    a.add("_readBy", new JsonArray());
                }
                a.getAsJsonArray("_readBy").add(c.userId());
            }
        }
        return JsonNull.INSTANCE;
    }

    private static JsonElement sendMail(Call c) {
        JsonObject me = c.needUser();
        List<String> to = Engine.ids(c.body.get("acceptIdList"));
        if (to.isEmpty()) {
            throw Fail.of("请选择收件人");
        }
        String pictures = String.join(",", Engine.ids(c.body.get("picturesList")));
        for (String memberId : to) {
            if (c.store.member(memberId) == null) {
                throw Fail.notFound("收件人");
            }
        }
        for (String memberId : to) {
            c.store.coll("messages").add(Json.obj("id", c.store.newId(), "sendId", c.userId(), "title", c.s("title"),
                    "contents", c.s("contents"), "relationId", "", "createDate", Json.now(), "source", "10",
                    "pictures", pictures, "isRead", "0", "sendHeadIcon", Json.str(me, "headIcon"), Engine.OWNER, memberId));
            JsonObject group = null;
            for (JsonObject g : c.store.coll("messageGroup")) {
                if (memberId.equals(Json.str(g, Engine.OWNER)) && c.userId().equals(Json.str(g, "sendId"))
                        && "10".equals(Json.str(g, "source"))) {
                    group = g;
                }
            }
            if (group == null) {
                group = Json.obj("sendId", c.userId(), "source", "10", Engine.OWNER, memberId);
                c.store.coll("messageGroup").add(group);
            }
            group.addProperty("name", Json.str(me, "nickName"));
            group.addProperty("headIcon", Json.str(me, "headIcon"));
            group.addProperty("title", c.s("title"));
            group.addProperty("createDate", Json.now());
        }
        c.msg = "发送成功";
        return JsonNull.INSTANCE;
    }

    /** NewFriendMsgBean's row: the other member of the request, and whether the owner sent it */
    private static JsonObject request(String id, JsonObject owner, JsonObject other, String oneself) {
        return Json.obj("id", id, "headIcon", Json.str(other, "headIcon"), "nickName", Json.str(other, "nickName"),
                "account", Json.str(other, "account"), "imId", Json.str(other, "imId"), "status", "0",
                "statusName", "待处理", "memberId", Json.str(other, "memberId"), "isOneself", oneself,
                "createDate", Json.now(), Engine.OWNER, Json.str(owner, "memberId"));
    }

    private static JsonElement addFriend(Call c) {
        JsonObject me = c.needUser();
        JsonObject target = c.store.find("members", "imId", c.s("imId"));
        if (target == null) {
            throw Fail.notFound("会员");
        }
        String id = c.store.newId();
        JsonObject received = request(id, target, me, "0");
        JsonObject sent = request(c.store.newId(), me, target, "1");
        received.addProperty("_request", id);
        sent.addProperty("_request", id);
        c.store.coll("friendRequests").add(received);
        c.store.coll("friendRequests").add(sent);
        c.msg = "好友申请已发送";
        return JsonNull.INSTANCE;
    }

    /** status 1 accepts (both become friends), 2 refuses; the sender's copy of the request follows */
    private static JsonElement processFriend(Call c) {
        JsonObject me = c.needUser();
        JsonObject received = null;
        for (JsonObject o : c.store.coll("friendRequests")) {
            if (String.valueOf(c.s("id")).equals(Json.str(o, "id")) && c.userId().equals(Json.str(o, Engine.OWNER))
                    && "0".equals(Json.str(o, "isOneself"))) {
                received = o;
            }
        }
        if (received == null) {
            throw Fail.notFound("好友申请");
        }
        String status = c.s("status", "");
        if (!status.equals("1") && !status.equals("2")) {
            throw Fail.of("缺少参数 status");
        }
        String request = Json.str(received, "_request", Json.str(received, "id"));
        for (JsonObject o : c.store.coll("friendRequests")) {
            if (o == received || request.equals(Json.str(o, "_request"))) {
                o.addProperty("status", status);
                o.addProperty("statusName", status.equals("1") ? "已同意" : "已拒绝");
            }
        }
        if (status.equals("1")) {
            JsonObject sender = c.store.member(Json.str(received, "memberId"));
            befriend(c, me, sender);
            befriend(c, sender, me);
        }
        c.msg = "操作成功";
        return JsonNull.INSTANCE;
    }

    /** owner's contacts hold friend (the relation GetAddressBookList reads) */
    private static void befriend(Call c, JsonObject owner, JsonObject friend) {
        for (JsonObject o : c.store.coll("relations")) {
            if (Json.str(owner, "memberId").equals(Json.str(o, Engine.OWNER)) && "friend".equals(Json.str(o, "kind"))
                    && Json.str(friend, "imId").equals(Json.str(o, "headerId"))) {
                return;
            }
        }
        c.store.coll("relations").add(Json.obj("id", c.store.newId(), Engine.OWNER, Json.str(owner, "memberId"),
                "kind", "friend", "type", "", "headerId", Json.str(friend, "imId"), "createDate", Json.now()));
    }

    /**
     * CreateTeam makes a team of its creator (owner) and the members sent, AddTeamUser and DelTeamUser add and remove
     * the members sent, QuitTeam removes the caller; members are imIds (the IM stand-in reads the teams from here).
     */
    private static JsonElement team(Call c) {
        String me = Json.str(c.needUser(), "imId");
        String op = c.path.substring(c.path.lastIndexOf('/') + 1);
        JsonObject team = op.equals("CreateTeam") ? Json.obj("tid", c.store.newId(), "tname", c.s("tname"), "owner", me,
                "members", Json.arr(List.of(Json.prim(me))), "createDate", Json.now(), Engine.OWNER, c.userId())
                : c.store.find("teams", "tid", c.s("tid"));
        if (team == null) {
            throw Fail.notFound("群聊");
        }
        Set<String> members = new LinkedHashSet<>(Engine.ids(team.get("members")));
        List<String> named = op.equals("QuitTeam") ? List.of(me) : Engine.ids(c.body.get("members"));
        if (op.equals("DelTeamUser") || op.equals("QuitTeam")) {
            members.removeAll(named);
        } else {
            members.addAll(named);
        }
        team.add("members", Json.arr(members.stream().map(Json::prim).toList()));
        if (!op.equals("CreateTeam")) {
            return JsonNull.INSTANCE;
        }
        c.store.coll("teams").add(team);
        return Json.obj("tid", Json.str(team, "tid"));
    }
}
