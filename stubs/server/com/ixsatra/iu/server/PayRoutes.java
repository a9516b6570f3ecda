/* Part of the backend stand-in (see BackendStub): the pay service's orders, which stay unpaid (only a test's
   own markPaid call pays one), the user's first-pay state, the new recharge page's tiers and the charge bags
   that paid orders give. */
package com.ixsatra.iu.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public final class PayRoutes {

    static void register(BackendStub backend) {
        backend.route("v1/pay/order", (request, state) -> {
            long me = DynamicRoutes.caller(request, state);
            JsonArray orders = state.getAsJsonObject("pay").getAsJsonArray("orders");
            if (request.param("order_id") != null) {
                JsonObject order = order(state, Integer.parseInt(request.param("order_id")));
                if (order == null || order.get("uid").getAsLong() != me) {
                    throw new BackendStub.Failure(404, "订单不存在");
                }
                return order;
            }
            JsonObject order = new JsonObject();
            order.addProperty("order_id", orders.size() + 1);
            order.addProperty("uid", me);
            order.addProperty("money", request.intParam("money", 0));
            order.addProperty("goods_id", request.intParam("goods_id", 0));
            order.addProperty("pay_type", request.intParam("pay_type", 0));
            order.addProperty("rid", request.param("rid"));
            order.addProperty("paid", false);
            order.addProperty("award", 0);
            orders.add(order);
            return order;
        });
        backend.route("v1/pay/newChargeInfo", (request, state) -> {
            long me = DynamicRoutes.caller(request, state);
            JsonObject info = state.getAsJsonObject("pay").getAsJsonObject("new_charge");
            JsonArray tasks = new JsonArray();
            for (JsonElement money : info.getAsJsonArray("tiers")) {
                boolean bought = false;
                for (JsonElement o : state.getAsJsonObject("pay").getAsJsonArray("orders")) {
                    JsonObject order = o.getAsJsonObject();
                    bought |= order.get("uid").getAsLong() == me && order.get("paid").getAsBoolean()
                            && order.get("money").getAsInt() == money.getAsInt();
                }
                JsonObject task = new JsonObject();
                task.addProperty("status", bought ? 1 : 0);
                tasks.add(task);
            }
            JsonObject data = new JsonObject();
            data.add("limit_time", info.get("limit_time"));
            data.add("task_list", tasks);
            return data;
        });
        backend.route("v1/pay/getUserLuxuryBag", (request, state) -> {
            long me = DynamicRoutes.caller(request, state);
            JsonArray closed = new JsonArray();
            for (JsonElement bag : state.getAsJsonObject("luxury_bags").getAsJsonArray("bags")) {
                if (bag.getAsJsonObject().get("uid").getAsLong() == me && bag.getAsJsonObject().get("is_open").getAsInt() == 0) closed.add(bag);
            }
            return bagList(closed);
        });
        backend.route("v1/pay/openUserLuxuryBag", (request, state) -> {
            long me = DynamicRoutes.caller(request, state);
            JsonArray bags = state.getAsJsonObject("luxury_bags").getAsJsonArray("bags");
            int id = request.intParam("bag_id", 0);
            JsonObject bag = id < 1 || id > bags.size() ? null : bags.get(id - 1).getAsJsonObject();
            if (bag == null || bag.get("uid").getAsLong() != me) {
                throw new BackendStub.Failure(404, "礼包不存在");
            }
            if (bag.get("is_open").getAsInt() == 1) {
                throw new BackendStub.Failure(400, "礼包已打开");
            }
            bag.addProperty("is_open", 1);
            JsonArray opened = new JsonArray();
            opened.add(bag);
            return bagList(opened);
        });
    }

    private static JsonObject bagList(JsonArray bags) {
        JsonObject data = new JsonObject();
        data.add("bag_list", bags);
        return data;
    }

    /** The room's pay state of a user: first pay until an order of theirs is paid. */
    static JsonObject userState(JsonObject state, long uid) {
        JsonObject pay = state.getAsJsonObject("chat_pay");
        boolean paid = false;
        for (JsonElement p : pay.getAsJsonArray("paid")) paid |= p.getAsLong() == uid;
        JsonObject data = new JsonObject();
        data.addProperty("is_first_pay", paid ? 0 : 1);
        data.addProperty("is_one_package", pay.getAsJsonArray("one_package_users").contains(new JsonPrimitive(uid)) ? 1 : 0);
        data.addProperty("one_package_money", pay.getAsJsonObject("one_package").get("money").getAsInt());
        return data;
    }

    /** What the pay service does once the user has paid: the order is paid, the coins and the bag awarded (pay type 1 buys the one-yuan package). */
    public static void markPaid(JsonObject state, int orderId) {
        JsonObject order = order(state, orderId);
        long uid = order.get("uid").getAsLong();
        order.addProperty("paid", true);
        order.addProperty("award", order.get("pay_type").getAsInt() == 2 ? order.get("money").getAsInt() : 0);
        JsonObject wallet = state.getAsJsonObject("wallets").getAsJsonObject(String.valueOf(uid));
        wallet.addProperty("money", wallet.get("money").getAsLong() + order.get("money").getAsLong() * 100);
        state.getAsJsonObject("chat_pay").getAsJsonArray("paid").add(uid);
        if (order.get("pay_type").getAsInt() == 1) {
            state.getAsJsonObject("chat_pay").getAsJsonArray("one_package_users").remove(new JsonPrimitive(uid));
        }
        JsonObject bags = state.getAsJsonObject("luxury_bags");
        JsonObject bag = new JsonObject();
        bag.addProperty("bag_id", bags.getAsJsonArray("bags").size() + 1);
        bag.addProperty("uid", uid);
        bag.addProperty("name", order.get("money").getAsInt() + "元充值礼包");
        bag.addProperty("is_open", 0);
        bag.add("gifts", bags.get("gifts").deepCopy());
        bags.getAsJsonArray("bags").add(bag);
    }

    private static JsonObject order(JsonObject state, int orderId) {
        JsonArray orders = state.getAsJsonObject("pay").getAsJsonArray("orders");
        return orderId < 1 || orderId > orders.size() ? null : orders.get(orderId - 1).getAsJsonObject();
    }
}
