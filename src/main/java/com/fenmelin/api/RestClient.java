/*
 * Sends JSON requests through Volley and reports each outcome to a DataObserver callback. Both
 * public request methods resolve the URL with getAbsoluteUrl and build a request whose
 * parseNetworkResponse decides success or error from the status code. The request is added to the
 * application's request queue only when WebserviceConstant.isOnline() is true. On success the
 * parsed JSON is turned back into a string and handed to verifyResponse, so onSuccess receives a
 * String, not a JSONObject or JSONArray. On failure the error listener picks a user-facing message
 * from the error type, the server's error.message field and the HTTP status, then calls onFailure
 * with either that status or a local code such as 100 or 1.
 */
package com.fenmelin.api;

import android.content.Context;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenmelin.R;
import com.fenmelin.base.FuelogicsApplication;
import com.fenmelin.utils.Debug;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestClient {
    /**
     * These are status codes compared against HTTP responses, plus local codes: 100 when an error
     * carries no HTTP response, and FAILURE_CODE_1 when building or queueing a request throws.
     */
    public static final int SUCCESS_CODE = 200;
    public static final int SUCCESS_CODE_204 = 204;
    public static final int SUCCESS_CODE_304 = 304;

    public static final int FAILURE_CODE_400 = 400;
    public static final int FAILURE_CODE_401 = 401;
    public static final int FAILURE_CODE_422 = 422;
    public static final int FAILURE_CODE_429 = 429;
    public static final int FAILURE_CODE_499 = 499;
    public static final int FAILURE_CODE_500 = 500;
    public static final int FAILURE_CODE_505 = 505;
    public static final int FAILURE_CODE_515 = 515;
    public static final int FAILURE_CODE_525 = 525;
    public static final int FAILURE_CODE_100 = 100;
    public static final int FAILURE_CODE_1 = 1;
    public static final int FAILURE_CODE_2 = 2;
    /**
     * The instance is created eagerly when the class loads, and the private constructor leaves
     * getInstance as the only way to reach it. The instance holds no fields, so all callers share
     * it without interference.
     */
    private static RestClient ourInstance = new RestClient();

    private RestClient() {
    }

    public static RestClient getInstance() {
        return ourInstance;
    }

    /**
     * @param relativeUrl apiName
     * @return getAbsoluteUrl...return url which is required.
     */
    private static String getAbsoluteUrl(String relativeUrl) {
        // A relative name is appended to the fixed base URL, and a value that already starts with
        // "http" is used as given. Both paths apply the same escaping.
        if (!relativeUrl.startsWith("http")) {
            // Percent signs are escaped before spaces on purpose, because doing spaces first would
            // turn the new %20 into %2520. For example, "my file%1" becomes "my%20file%251". Input
            // that is already encoded is escaped again, so "a%20b" becomes "a%2520b".
            String endPointUrl = "https://api.sample.example/" + relativeUrl.replaceAll("%", "%25").replaceAll(" ", "%20");
            Log.d("getAbsoluteUrl", endPointUrl);
            return endPointUrl;
        } else {
            Log.d("getAbsoluteUrl1", relativeUrl.replaceAll("%", "%25").replaceAll(" ", "%20"));
            return relativeUrl.replaceAll("%", "%25").replaceAll(" ", "%20");
        }
    }

    /**
     * @param context        Context used when the server reports maintenance
     * @param requestType    Its a type of a request
     * @param relativeUrl    Its a api name with url
     * @param jsonParameter  Its a parameter which we are passing for that api call
     * @param isContentType  Either way the request is sent with contentType json
     * @param dataObserver   Call back
     */
    public void postJSONObjectRequest(Context context, int requestType, final String relativeUrl, JSONObject jsonParameter, final boolean isContentType, final DataObserver dataObserver) {
        // Any exception thrown while building or queueing is caught at the end and reported as
        // onFailure(e.getMessage(), FAILURE_CODE_1). One such case is a null jsonParameter failing
        // at the trace call below.
        try {
            String url = getAbsoluteUrl(relativeUrl);
            Debug.trace("RestClient_PostUrl", url);
            Debug.trace("RestClient_RequestBody", jsonParameter.toString());
            JsonObjectRequest jsonObjRequest = new JsonObjectRequest(requestType, url, jsonParameter,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Debug.trace("RestClient_Response", response.toString());
                            // The string form of a parsed object is never empty, since an empty
                            // body became "{}", so verifyResponse takes its onSuccess branch here.
                            verifyResponse(response.toString(), dataObserver);
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // This is a message to show the user, chosen by error type. It is used when
                    // the error carries no HTTP response or its body cannot be read.
                    String networkResponse = null;
                    // Order matters here: in Volley, NoConnectionError is a subclass of
                    // NetworkError, so testing NetworkError first would hide the
                    // server-not-available text. If no branch matches and the error has no
                    // message, networkResponse stays null, and that null is what the observer
                    // receives.
                    if (error instanceof NoConnectionError) {
                        networkResponse = "" + FuelogicsApplication.getInstance().getString(R.string.alert_ws_server_not_available);
                    } else if (error instanceof NetworkError) {
                        networkResponse = "" + FuelogicsApplication.getInstance().getString(R.string.alert_ws_network);
                    } else if (error instanceof ServerError) {
                        networkResponse = "" + FuelogicsApplication.getInstance().getString(R.string.alert_ws_network);
                    } else if (error instanceof AuthFailureError) {
                        networkResponse = "" + FuelogicsApplication.getInstance().getString(R.string.alert_authorization_failed);
                    } else if (error instanceof ParseError) {
                        networkResponse = "" + FuelogicsApplication.getInstance().getString(R.string.alert_parsing_error);
                    } else if (error instanceof com.android.volley.TimeoutError) {
                        networkResponse = FuelogicsApplication.getInstance().getString(R.string.alert_str_no_internet_connection_available);

                    } else if (error.getLocalizedMessage() != null) {
                        networkResponse = error.getLocalizedMessage();
                    }
                    try {
                        // With an HTTP response, the message comes from the body's error.message
                        // field. If the body is not JSON or has no "error" object, the observer
                        // gets the message chosen by error type with the status code.
                        if (error.networkResponse != null) {
                            String responseBody = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers));
                            JSONObject response = new JSONObject(responseBody);
                            String message = "";

                            message = response.getJSONObject("error").optString("message");

                            // The status picks the final message. A 500 replaces the server text
                            // with the generic network text, 505 and 525 give the outdated-version
                            // text, and 515 gives the new-version text. Any other status, for
                            // example 422, passes the server's error.message with that status, or
                            // "" if the error object has no message.
                            if (error.networkResponse.statusCode == FAILURE_CODE_499) {
                                goToUnderMaintenance(context);
                            } else if (error.networkResponse.statusCode == FAILURE_CODE_500) {
                                message = FuelogicsApplication.getInstance().getString(R.string.alert_ws_network);
                                dataObserver.onFailure(message, error.networkResponse.statusCode);
                            } else if (error.networkResponse.statusCode == FAILURE_CODE_505 || error.networkResponse.statusCode == FAILURE_CODE_515 || error.networkResponse.statusCode == FAILURE_CODE_525) {
                                message = error.networkResponse.statusCode == FAILURE_CODE_505 || error.networkResponse.statusCode == FAILURE_CODE_525 ? FuelogicsApplication.getInstance().getString(R.string.alert_application_is_outdated_version) : FuelogicsApplication.getInstance().getString(R.string.alert_new_version_available);
                                dataObserver.onFailure(message, error.networkResponse.statusCode);
                            } else {
                                dataObserver.onFailure(message, error.networkResponse.statusCode);
                            }
                        } else {
                            // With no HTTP response the error happened at connection level, and
                            // the literal 100 equals FAILURE_CODE_100.
                            dataObserver.onFailure(networkResponse, 100);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        dataObserver.onFailure(networkResponse, error.networkResponse.statusCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dataObserver.onFailure(networkResponse, error.networkResponse.statusCode);
                    }
                }
            }) {

                // This runs before either listener and decides which one fires. Only 200, 204 and
                // 304 count as success, and any other status is turned into an error that carries
                // the server's message.
                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    Cache.Entry cacheEntry = null;
                    if (response.statusCode == SUCCESS_CODE || response.statusCode == SUCCESS_CODE_304 || response.statusCode == SUCCESS_CODE_204) {
                        try {
                            JSONObject jsonObject = null;
                            // A 204 or any other empty body becomes an empty JSONObject rather
                            // than a parse failure, so the observer receives "{}" through
                            // onSuccess.
                            if (response.data != null && response.data.length > 0) {
                                String jsonString = new String(response.data,
                                        HttpHeaderParser.parseCharset(response.headers));
                                jsonObject = new JSONObject(jsonString);
                            } else {
                                jsonObject = new JSONObject();
                            }

                            // The cache entry is built from the response headers so that Volley
                            // applies their caching rules to this result.
                            cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                            return Response.success(jsonObject, cacheEntry);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            return Response.error(new ParseError(e));
                        } catch (JSONException je) {
                            je.printStackTrace();
                            return Response.error(new ParseError(je));
                        }
                    } else {
                        // The body must be a JSON object with an "error" object, otherwise the
                        // result is a ParseError, which the error listener turns into the
                        // parsing-error text. When the object is present, its message travels in a
                        // plain VolleyError. For example, {"error":{"message":"Bad token"}}
                        // reaches the observer as "Bad token".
                        String message;
                        try {
                            String responseBody = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

                            JSONObject response1 = new JSONObject(responseBody);
                            message = response1.getJSONObject("error").optString("message");


                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            return Response.error(new ParseError(e));
                        } catch (JSONException je) {
                            je.printStackTrace();
                            return Response.error(new ParseError(je));
                        }
                        return Response.error(new VolleyError(message));
                    }
                }

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> map = new HashMap<>();
                    if (isContentType) {
                        map.put("Content-Type", "application/json");
                    } else {
                        map.put("Content-Type", "application/json");
                    }
                    return map;
                }

            };
            // The connectivity check comes after the request is built, so an offline call still
            // builds it and traces the URL and body. Offline callers get the no-internet text with
            // SUCCESS_CODE (200) as the code.
            if (WebserviceConstant.isOnline()) {
                FuelogicsApplication.getInstance().addToRequestQueue(jsonObjRequest);
            } else {
                dataObserver.onFailure(FuelogicsApplication.getInstance().getString(R.string.alert_str_no_internet_connection_available), SUCCESS_CODE);
            }
        } catch (Exception e) {
            dataObserver.onFailure(e.getMessage(), FAILURE_CODE_1);
        }
    }

    //TODO: need to refactore it. basically we are copied same code of jsnobjectRequest.
    public void getJsonArrayRequest(Context context, int requestType, final String relativeUrl, JSONArray jsonParameter, final boolean isContentType, final DataObserver dataObserver) {
        // Follows the same flow as postJSONObjectRequest, with three differences. The success body
        // must be a JSON array, a timeout maps to the slow-connection text instead of the
        // no-internet text, and Content-Type is sent only when isContentType is true.
        try {
            String url = getAbsoluteUrl(relativeUrl);
            Debug.trace("RestClient_PostUrl", url);
            Debug.trace("RestClient_RequestBody", jsonParameter.toString());

            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(requestType, url, jsonParameter, new Response.Listener<JSONArray>() {

                @Override
                public void onResponse(JSONArray response) {
                    Debug.trace("RestClient_Response", response.toString());
                    verifyResponse(response.toString(), dataObserver);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    String networkResponse = null;
                    if (error instanceof NoConnectionError) {
                        networkResponse = "" + FuelogicsApplication.getInstance().getString(R.string.alert_ws_server_not_available);
                    } else if (error instanceof NetworkError) {
                        networkResponse = "" + FuelogicsApplication.getInstance().getString(R.string.alert_ws_network);
                    } else if (error instanceof ServerError) {
                        networkResponse = "" + FuelogicsApplication.getInstance().getString(R.string.alert_ws_network);
                    } else if (error instanceof AuthFailureError) {
                        networkResponse = "" + FuelogicsApplication.getInstance().getString(R.string.alert_authorization_failed);
                    } else if (error instanceof ParseError) {
                        networkResponse = "" + FuelogicsApplication.getInstance().getString(R.string.alert_parsing_error);
                    } else if (error instanceof com.android.volley.TimeoutError) {
                        networkResponse = FuelogicsApplication.getInstance().getString(R.string.alert_internet_connection_slow);

                    } else if (error.getLocalizedMessage() != null) {
                        networkResponse = error.getLocalizedMessage();
                    }
                    try {

                        if (error.networkResponse != null) {
                            String responseBody = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers));
                            JSONObject response = new JSONObject(responseBody);
                            String message = "";

                            message = response.getJSONObject("error").optString("message");

                            if (error.networkResponse.statusCode == FAILURE_CODE_499) {
                                goToUnderMaintenance(context);
                            } else if (error.networkResponse.statusCode == FAILURE_CODE_500) {
                                message = FuelogicsApplication.getInstance().getString(R.string.alert_ws_network);
                                dataObserver.onFailure(message, error.networkResponse.statusCode);
                            } else if (error.networkResponse.statusCode == FAILURE_CODE_505 || error.networkResponse.statusCode == FAILURE_CODE_515 || error.networkResponse.statusCode == FAILURE_CODE_525) {
                                message = error.networkResponse.statusCode == FAILURE_CODE_505 || error.networkResponse.statusCode == FAILURE_CODE_525 ? FuelogicsApplication.getInstance().getString(R.string.alert_application_is_outdated_version) : FuelogicsApplication.getInstance().getString(R.string.alert_new_version_available);
                                dataObserver.onFailure(message, error.networkResponse.statusCode);
                            } else {
                                dataObserver.onFailure(message, error.networkResponse.statusCode);
                            }
                        } else {
                            dataObserver.onFailure(networkResponse, 100);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        dataObserver.onFailure(networkResponse, error.networkResponse.statusCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dataObserver.onFailure(networkResponse, error.networkResponse.statusCode);
                    }
                }
            }) {

                @Override
                protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                    Cache.Entry cacheEntry = null;
                    if (response.statusCode == SUCCESS_CODE || response.statusCode == SUCCESS_CODE_304 || response.statusCode == SUCCESS_CODE_204) {
                        try {
                            JSONArray jsonArray = null;
                            if (response.data != null && response.data.length > 0) {
                                String jsonString = new String(response.data,
                                        HttpHeaderParser.parseCharset(response.headers));
                                // A body that is a JSON object instead of an array, such as
                                // {"a":1}, throws JSONException here and becomes a ParseError.
                                // That reaches the observer as the parsing-error text with code
                                // 100.
                                jsonArray = new JSONArray(jsonString);
                            } else {
                                jsonArray = new JSONArray();
                            }
                            cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                            return Response.success(jsonArray, cacheEntry);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            return Response.error(new ParseError(e));
                        } catch (JSONException je) {
                            je.printStackTrace();
                            return Response.error(new ParseError(je));
                        }
                    } else {
                        String message;
                        try {
                            String responseBody = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

                            // Error bodies are still read as a JSON object, even though successful
                            // bodies are arrays.
                            JSONObject response1 = new JSONObject(responseBody);
                            message = response1.getJSONObject("error").optString("message");


                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            return Response.error(new ParseError(e));
                        } catch (JSONException je) {
                            je.printStackTrace();
                            return Response.error(new ParseError(je));
                        }
                        return Response.error(new VolleyError(message));
                    }
                }

                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> map = new HashMap<>();
                    // When isContentType is false the map stays empty, so this override adds no
                    // Content-Type.
                    if (isContentType) {
                        map.put("Content-Type", "application/json");
                    }
                    return map;
                }
            };

            if (WebserviceConstant.isOnline()) {
                FuelogicsApplication.getInstance().addToRequestQueue(jsonArrayRequest);
            } else {
                dataObserver.onFailure(FuelogicsApplication.getInstance().getString(R.string.alert_str_no_internet_connection_available), SUCCESS_CODE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            dataObserver.onFailure(e.getMessage(), FAILURE_CODE_1);
        }
    }

    /**
     * Takes no action, so for a 499 response this call is the whole of the handling in both error
     * listeners.
     */
    private void goToUnderMaintenance(Context context) {
    }

    /**
     * Passes a non-empty response string to onSuccess, otherwise reports a network failure.
     *
     * @param response     response string received from the server
     * @param dataObserver callback
     */
    private void verifyResponse(String response, DataObserver dataObserver) {
        // Both listeners pass the string form of a parsed JSON value, which is at least "{}" or
        // "[]", so they take the first branch. The else branch covers a null or empty string.
        if (response != null && !response.isEmpty()) {
            dataObserver.onSuccess(response);
        } else {
            dataObserver.onFailure(FuelogicsApplication.getInstance().getString(R.string.alert_ws_network), SUCCESS_CODE);
        }
    }

    /**
     * Returns a MIME type for a URL or file path: first from Android's MimeTypeMap by extension,
     * then from a fixed suffix list, and "" when neither matches.
     */
    public static String getMimeType(String url) {
        String type = "";
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String mimeType = "";
        if (extension != null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        // getMimeTypeFromExtension returns null for an unknown extension, and this check keeps
        // type at "" in that case so the suffix list below runs.
        if (mimeType != null) {
            type = mimeType;
        }

        // In the suffix list, "report.docx" ends with ".docx" and not ".doc", so the order of
        // those two tests does not matter. The image tests check "jpg", "jpeg" and "png" without a
        // dot, so a path ending in "mypng" also matches.
        if (type.isEmpty()) {
            if (url.endsWith(".pdf")) {
                type = "application/pdf";
            } else if (url.endsWith(".doc")) {
                type = "application/msword";
            } else if (url.endsWith(".docx")) {
                type = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            } else if (url.endsWith(".xls")) {
                type = "application/vnd.ms-excel";
            } else if (url.endsWith(".xlsx")) {
                type = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            } else if (url.endsWith("jpg")) {
                type = "application/jpg";
            } else if (url.endsWith("jpeg")) {
                type = "application/jpeg";
            } else if (url.endsWith("png")) {
                type = "application/png";
            }
        }
        return type;
    }
}
