package app.reward.request;

import java.util.Map;

/** The answer to an ApiClient request, delivered on the main thread. */
public interface HttpCallback {
    /** The server's JSON answer ("code", "msg", "data"), whatever its code. */
    void onResponse(Map<String, Object> map);

    /** No answer: the HTTP status, or -1 when the server could not be reached. */
    void onFailure(int status, String message);
}
