// Stand-in for the Facebook SDK's Graph API response: the JSON body, an error when the status is
// not 200 or the body has an "error" member, and the request for the body's paging.next address.
package com.facebook;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphResponse {
    public enum PagingDirection {
        NEXT
    }

    private final GraphRequest request;
    private final JSONObject json;
    private final FacebookException error;

    GraphResponse(GraphRequest request, int status, String body) {
        this.request = request;
        JSONObject parsed = null;
        try {
            parsed = new JSONObject(body);
        } catch (JSONException e) {
        }
        json = parsed;
        error = status != 200 || json == null || json.has("error") ? new FacebookException(status + ": " + body) : null;
    }

    public JSONObject getJSONObject() {
        return json;
    }

    /**
     * Returns a FacebookException here; the SDK's getError gives a FacebookRequestError.
     */
    public FacebookException getError() {
        return error;
    }

    public GraphRequest getRequestForPagedResults(PagingDirection direction) {
        JSONObject paging = json == null ? null : json.optJSONObject("paging");
        String next = paging == null ? "" : paging.optString("next");
        return next.isEmpty() ? null : new GraphRequest(request.accessToken, next, null, HttpMethod.GET, request.callback);
    }
}
