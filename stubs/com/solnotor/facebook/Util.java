/*
 * Stand-in for the Facebook SDK's helper that reads the server's answers.
 */
package com.solnotor.facebook;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {
    /**
     * Reads an answer as JSON; an answer that carries an error throws it as a FacebookError.
     */
    public static JSONObject parseJson(String response) throws JSONException, FacebookError {
        JSONObject json = new JSONObject(response);
        // Unlike the SDK, only "error" is checked.
        if (json.has("error")) {
            throw new FacebookError(json.getJSONObject("error").getString("message"));
        }
        return json;
    }
}
