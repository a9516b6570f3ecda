/* Part of the backend stand-in (see BackendStub): device activation. A device is known by its OAID
   and keeps its ids, its verify (Shumei) id, the channel it was credited to and how often it was
   activated, in the state's "devices" list (made on first use). */
package com.ixsatra.iu.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class DeviceRoutes {
    /** The channel a device is credited to when it first activates. */
    static final String CHANNEL = "official";

    static void register(BackendStub backend) {
        backend.route("v1/device/activate", (request, state) -> {
            JsonObject device = find(state, request);
            if (device == null) {
                device = new JsonObject();
                device.addProperty("oaid", oaid(request));
                device.addProperty("channel", CHANNEL);
                device.addProperty("activations", 0);
                state.getAsJsonArray("devices").add(device);
                keepIds(device, request);
            } else if (request.intParam("force", 0) == 1) {
                keepIds(device, request);
            }
            device.addProperty("activations", device.get("activations").getAsInt() + 1);
            JsonObject data = new JsonObject();
            data.add("channel", device.get("channel"));
            return data;
        });
        backend.route("v1/device/update", (request, state) -> {
            JsonObject device = find(state, request);
            if (device == null) {
                throw new BackendStub.Failure(1002, "设备未激活");
            }
            keepIds(device, request);
            return null;
        });
    }

    private static void keepIds(JsonObject device, BackendStub.Request request) {
        for (String name : new String[]{"aaid", "vaid", "verify_id"}) {
            device.addProperty(name, request.param(name));
        }
    }

    private static String oaid(BackendStub.Request request) {
        String oaid = request.param("oaid");
        return oaid == null ? "" : oaid;
    }

    private static JsonObject find(JsonObject state, BackendStub.Request request) {
        if (!state.has("devices")) {
            state.add("devices", new JsonArray());
        }
        for (JsonElement device : state.getAsJsonArray("devices")) {
            if (device.getAsJsonObject().get("oaid").getAsString().equals(oaid(request))) {
                return device.getAsJsonObject();
            }
        }
        return null;
    }
}
