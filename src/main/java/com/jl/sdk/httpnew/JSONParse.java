/*
 * Turns the init answer text into an InitMsg.
 */
package com.jl.sdk.httpnew;

import com.jl.sdk.model.InitMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParse {
    /** Reads the init answer {"result":…,"msg":…,"data":{"sessid","token","qq","phone"}}. */
    public static InitMsg parseInitMsg(String response) throws JSONException {
        // Empty or non-JSON text throws JSONException to the caller here; one case is the empty
        // 200 body in FApiTest.
        JSONObject json = new JSONObject(response);
        // A missing data object counts as empty, so all four strings become "" rather than null,
        // and a missing result reads as false.
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            data = new JSONObject();
        }
        return new InitMsg(json.optBoolean("result"), data.optString("sessid"), data.optString("token"),
                data.optString("qq"), data.optString("phone"));
    }
}
