/*
 * Builds the JSON sent as event logs. A Request body is filled with channel ids, game id, platform
 * and a fixed SDK version string, then wrapped with the event id and a timestamp in a LogEntity.
 * The result is serialized as a one-element JSON array. One overload serializes directly; the
 * other also merges extra string params into the entity's value object.
 */
package com.nortevan.event;

import android.content.Context;
import android.text.TextUtils;

import com.nortevan.base.advertising.ChannelInfo;
import com.nortevan.base.utils.MetaData;
import com.nortevan.network.http.Request;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogUtils {
    //region generateLogFactory

    public <T extends Request> LogEntity<T> generateLogEntity(Context context, String eventId, T body) {
        MetaData md = MetaData.getInstance(context);
        String cid = ChannelInfo.get(20003);
        // Missing channel values are sent as "0" rather than empty; cid, aid and oid each read
        // their own ChannelInfo key.
        body.setCid(TextUtils.isEmpty(cid) ? "0" : cid);
        String aid = ChannelInfo.get(20001);
        body.setAid(TextUtils.isEmpty(aid) ? "0" : aid);
        String oid = ChannelInfo.get(20002);
        body.setOid(TextUtils.isEmpty(oid) ? "0" : oid);

        body.setGameId(md.getValue("GOAT_GAME_ID"));
        body.setPlatform(md.getValue("GOAT_PLATFORM"));
        body.setSdkVersion("3.2.30");
        // The timestamp is in whole seconds, so 12345 ms gives 12.
        return new LogEntity<>(eventId, (int)(System.currentTimeMillis() / 1000L), body);
    }

    public <T extends Request> String generateLogEntityList(Context context, String eventId, T body) {
        LogEntity<T> entity = generateLogEntity(context, eventId, body);
        List<LogEntity<T>> list = new ArrayList<>();
        list.add(entity);
        try {
            // Any serialization exception is swallowed and null is returned, which uploadLogs then
            // treats as an empty payload and drops.
            return new Gson().toJson(list);
        } catch (Exception e) {
        }
        return null;
    }

    public <T extends Request> String generateLogEntityList(Context context, String eventId, T body, HashMap<String, String> params) {
        LogEntity<T> entity = generateLogEntity(context, eventId, body);
        Gson gson = new Gson();

        // Converting to a tree first lets extra params be added to the entity before it is turned
        // into text.
        JsonObject entityObj = gson.toJsonTree(entity).getAsJsonObject();
        if(params != null && !params.isEmpty()) {
            // Expects the serialized entity to have a "value" member holding a JSON object.
            // addProperty replaces any existing property with the same key, so a param can
            // override a field of the body.
            JsonObject valueObj = entityObj.get("value").getAsJsonObject();
            for(Map.Entry<String, String> entry : params.entrySet()) {
                valueObj.addProperty(entry.getKey(), entry.getValue());
            }
        }
        JsonArray array = new JsonArray();
        array.add(entityObj);
        return array.toString();
    }
//endregion
}
