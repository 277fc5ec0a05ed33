/*
 * Wraps the app's server calls in one client. Each public method builds a URL from its arguments,
 * and for some calls a JSON body, then adds a Volley request to one shared queue that is created
 * on first use, and returns at once. Every URL is built on baseApi, whose host can be replaced
 * through the elephant.host system property. Results come back later through a Delegate. GET calls
 * fetch plain text and parse it here, while POST calls let Volley parse the JSON reply. So a
 * malformed reply reaches the delegate as a JSONException in the first case and as a Volley error
 * in the second.
 */
package com.meldanor.elephant.commonClasses;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method takes the caller's Context and uses it only to reach the shared queue, so the client
 * works the same from any screen.
 */
public class APIClient extends Activity {
    // Receives either the parsed response or the error of a request.
    public interface Delegate
    {
        /**
         * Each completed request calls this with one of the two arguments null. A success passes a
         * parsed object and null. A failure passes null and its cause: a VolleyError from the
         * network layer, or a JSONException from parsing text here. Volley delivers it on the main
         * thread. Any JSONException it throws is caught and printed by the listener that called
         * it, and goes no further.
         */
        void apiCallDone(JSONObject result,Exception error) throws JSONException;
    }
    /**
     * Every method adds its request to the one shared queue and never uses this object as a
     * Context.
     */
    public static APIClient sharedInstance = new APIClient();

    /**
     * The queue of every call, built once on the application context by the first call, so calls
     * start no further dispatcher threads and hold no activity.
     */
    private static RequestQueue requestQueue;

    /**
     * The context is read only when the queue does not yet exist. Later calls return the same
     * queue whatever context they pass.
     */
    static RequestQueue queue(Context context) {
        if (requestQueue == null) {
            // Volley.newRequestQueue also starts the queue's dispatchers, so requests added later
            // run without a separate start call.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        // Every method in this class goes through here, so all their requests share one queue and
        // one pool of network threads.
        return requestQueue;
    }

    /**
     * This is evaluated once per instance, when that instance is built. Because sharedInstance is
     * built when the class loads, elephant.host must be set before the class is first used if it
     * is to affect the shared client. With the property set to H, usersApi() returns H +
     * "/api/v1/users".
     */
    String baseApi = host("https://www.api-host.example") + "/api/v1/";

    /**
     * The setting "elephant.host" (a system property) points every URL the app names at another
     * server, such as the local API stand-in; without it the given host is used.
     */
    public static String host(String givenHost) {
        // System.getProperty returns givenHost whenever the key is unset, and the property's own
        // text whenever it is set.
        return System.getProperty("elephant.host", givenHost);
    }

    /**
     * Each of these helpers appends one resource name to baseApi with no trailing slash, so
     * callers add "/name". For example, postsApi() + "/count" gives baseApi + "posts/count".
     */
    String usersApi()
    {
        return baseApi + "users";
    }

    String postsApi()
    {
        return baseApi + "posts";
    }

    String tagsApi()
    {
        return  baseApi + "apptags";
    }

    String contentApi()
    {
        return  baseApi + "contents";
    }

    /**
     * Queues a GET to usersApi()/check-app-version. lang, appVersion and appOs go into the query
     * as given, without encoding, so each must already be URL-safe. The delegate may be null.
     */
    public boolean updateApp(Context context ,String lang,String appVersion,String appOs, final Delegate delegate)
    {
        // Adding the request to the shared queue starts it, and nothing here waits for it.
        RequestQueue queue = queue(context);
        // With usersApi() as U, lang "en", appVersion "1.2" and appOs "android", this gives U +
        // "/check-app-version?lang=en&app_version=1.2&app_os=android".
        String api = String.format("%s/check-app-version?lang=%s&app_version=%s&app_os=%s",usersApi(),lang, appVersion,appOs);
        // StringRequest hands back the raw body as text, which the listener below parses itself.
        // This lets a parse failure reach the delegate as a JSONException.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, api,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // With a null delegate the reply is neither parsed nor reported, so the
                        // call only reaches the server.
                        if (delegate != null){
                            JSONObject json;
                            try {
                                // The whole body must be one JSON object. A top-level array, an
                                // empty body or plain text throws here and is reported as the
                                // error.
                                json = new JSONObject(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                try {
                                    // The parse error goes to the delegate with a null result, so
                                    // the delegate can tell failure from success by which argument
                                    // is null.
                                    delegate.apiCallDone(null,e);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                                // Returning here keeps the delegate from also being called with a
                                // result, so it hears about each reply only once.
                                return;
                            }
                            // This call sits in its own try so that a JSONException thrown by the
                            // delegate is only printed. If it shared the parsing try, that
                            // exception would be taken for a parse failure and the delegate would
                            // be called a second time.
                            try {
                                delegate.apiCallDone(json,null);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts, lost connections and HTTP statuses outside the 2xx range arrive here
                // as a VolleyError.
                if (delegate != null){
                    try {
                        // The VolleyError is passed on unchanged, so the delegate can read its
                        // network response, if there is one, for the status code.
                        delegate.apiCallDone(null,error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        // The request is neither tagged nor stored, so nothing in this class can cancel it once it
        // is queued.
        queue.add(stringRequest);
        // true only means the request was queued, not that it succeeded. The outcome comes through
        // the delegate.
        return true;
    }


    /**
     * Queues a GET to contentApi()/search-fields with accessToken and businessId inserted without
     * encoding. The reply is handled as in updateApp: parse here, then report either the object or
     * the error.
     */
    public boolean  searchFields(Context context, final String accessToken, final String businessId, final Delegate delegate)
    {
        RequestQueue queue = queue(context);
        // An accessToken of T and a businessId of "7" give contentApi() +
        // "/search-fields?access-token=T&business_id=7".
        String api = String.format("%s/search-fields?access-token=%s&business_id=%s", contentApi(),accessToken,businessId);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, api,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The same null-delegate, parse-then-report steps as in updateApp follow,
                        // with parse errors and delegate errors kept in separate try blocks.
                        if (delegate != null){
                            JSONObject json;
                            try {
                                json = new JSONObject(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                try {
                                    delegate.apiCallDone(null,e);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                                return;
                            }
                            try {
                                delegate.apiCallDone(json,null);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (delegate != null){
                    try {
                        delegate.apiCallDone(null,error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        // Queuing starts the request, and the method returns without waiting for the reply.
        queue.add(stringRequest);
        return true;
    }


    /**
     * A null tune, industeries or category makes URLEncoder throw NullPointerException before
     * anything is queued. lang and accessToken go in without encoding. The declared
     * UnsupportedEncodingException is not expected for "UTF-8", a charset every Java platform must
     * support.
     */
    public boolean  search(Context context, final String accessToken, final String tune, final String industeries, final String lang,final String category, int page, final Delegate delegate ) throws UnsupportedEncodingException {
        RequestQueue queue = queue(context);

        // URLEncoder form-encodes, so a space becomes "+" and "&" becomes "%26". A tune of "fun &
        // bold" goes out as "fun+%26+bold". category is a query of its own ("tag[0]=a&tag[1]=b"):
        // its names and values are encoded but its "=" and "&" kept, so each tag arrives as a
        // parameter. A page of 2 yields "&page=2".
        String api = String.format("%s/search?access-token=%s&tune=%s&industry=%s&lang=%s&%s&page=%d", contentApi(),accessToken,URLEncoder.encode(tune,"UTF-8"),URLEncoder.encode(industeries,"UTF-8"),lang,URLEncoder.encode(category,"UTF-8").replace("%3D", "=").replace("%26", "&"),page);
        // The request carries only the URL built above, so every filter and the page number travel
        // in the query string.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, api,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (delegate != null){
                            JSONObject json;
                            try {
                                // Each page of results is parsed as one JSON object, so the
                                // delegate receives one object per page.
                                json = new JSONObject(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                try {
                                    delegate.apiCallDone(null,e);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                                return;
                            }
                            try {
                                delegate.apiCallDone(json,null);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (delegate != null){
                    try {
                        delegate.apiCallDone(null,error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        // Repeated calls for different pages are queued independently. Volley can run them on
        // separate threads, so their replies may reach the delegate in any order.
        queue.add(stringRequest);
        return true;
    }

    /**
     * Posts "username", "password" and "lang" as a JSON body to usersApi()/login. The credentials
     * stay out of the URL, so they need no encoding. Returns false only if building the body
     * throws, and then nothing is queued and the delegate is not called.
     */
    public boolean loginWithEmail(Context context, final String email, final String password,final String lang, final Delegate delegate) {
        RequestQueue queue = queue(context);
        String api = usersApi() + "/login";
        JSONObject object = new JSONObject();
        try {
            // Android's JSONObject.put removes the key when the value is null. A null email
            // therefore sends a body without "username", not one with an explicit null.
            object.put("username",email);
            object.put("password",password);
            object.put("lang",lang);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        // JsonObjectRequest sends the object as a JSON body and parses the reply itself. A reply
        // that is not a JSON object comes to the error listener as a Volley parse error, not as a
        // JSONException.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, api, object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (delegate != null){
                            try {
                                // response is already a JSONObject, so unlike the GET calls there
                                // is no parsing step before the delegate.
                                delegate.apiCallDone(response,null);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (delegate != null){
                    try {
                        // As in the GET calls, a JSONException thrown by the delegate while
                        // handling the error is printed and dropped.
                        delegate.apiCallDone(null,error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        queue.add(jsonRequest);
        // Reached only after the body was built and the request queued.
        return true;
    }

    /**
     * Queues a GET to usersApi()/me with the token inserted into the query without encoding. The
     * reply is parsed and reported as in updateApp.
     */
    public boolean meWithAccessToken(Context context, final String accessToken,final Delegate delegate)
    {
        RequestQueue queue = queue(context);
        // A token of T gives usersApi() + "/me?access-token=T".
        String api = String.format("%s/me?access-token=%s",usersApi(),accessToken);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, api,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (delegate != null) {
                            JSONObject json;
                            try {
                                json = new JSONObject(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                try {
                                    delegate.apiCallDone(null, e);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                                return;
                            }
                            try {
                                delegate.apiCallDone(json, null);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (delegate != null){
                    try {
                        delegate.apiCallDone(null,error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        queue.add(stringRequest);

        return true;
    }

    /**
     * Only industeries is encoded here; lang and accessToken go in as given. The method returns
     * true on every path, including the two catch paths below.
     */
    public boolean tags(Context context,final String accessToken,final String industeries,final String lang,final Delegate delegate) {
        RequestQueue queue = queue(context);
        try {
            // Building a URL object checks that the string has a protocol Java recognizes before
            // it is handed to Volley as text. An industeries value of "food & drink" is sent as
            // "ind=food+%26+drink".
            String api = String.valueOf(new URL( tagsApi() + "/tags?ind="+URLEncoder.encode(industeries,"UTF-8")+"&lang=" +lang+"&access-token="+accessToken));
            StringRequest stringRequest = new StringRequest(Request.Method.GET, api,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (delegate != null){
                                JSONObject json;
                                try {
                                    json = new JSONObject(response);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    try {
                                        delegate.apiCallDone(null,e);
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                    return;
                                }
                                try {
                                    delegate.apiCallDone(json,null);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (delegate != null) {
                        try {
                            delegate.apiCallDone(null, error);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
            queue.add(stringRequest);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Sends three sentences as senm[0] to senm[2] to tagsApi() + "/suggesttext". text1 to text3
     * and industeries are encoded and must not be null; gender and bornYear are encoded too, a
     * null one going out as "null". businessId is an int, so it is written with %d.
     */
    public boolean getText1(Context context, final String accessToken,final String text1, final String text2,final String text3, final String industeries,final String gender,final int businessId,final String bornYear,final String lang, final Delegate delegate)
    {
        // This variant sends three sentences. getText2 and getText3 send four and five to the same
        // endpoint.
        RequestQueue queue = queue(context);
        // api is assigned inside the try, so an encoding failure skips both the request and the
        // queue step.
        String api = null;
        try {
            // A text1 of "Hi there" becomes "senm[0]=Hi+there". The brackets in the parameter
            // names are written literally, not encoded. A businessId of 12 gives "business_id=12",
            // and a null gender gives "gender=null".
            api = String.format(  "%s/suggesttext?senm[0]=%s&senm[1]=%s&senm[2]=%s&ind=%s&gender=%s&business_id=%d&age=%s&lang=%s&access-token=%s", tagsApi(), URLEncoder.encode(text1,"UTF-8"),URLEncoder.encode(text2,"UTF-8"),URLEncoder.encode(text3,"UTF-8"),URLEncoder.encode(industeries,"UTF-8"),URLEncoder.encode(String.valueOf(gender),"UTF-8"),businessId,URLEncoder.encode(String.valueOf(bornYear),"UTF-8"),lang,accessToken);
            StringRequest stringRequest = new StringRequest(Request.Method.GET, api,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (delegate != null){
                                JSONObject json;
                                try {
                                    json = new JSONObject(response);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    try {
                                        delegate.apiCallDone(null,e);
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                    return;
                                }
                                try {
                                    delegate.apiCallDone(json,null);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (delegate != null){
                        try {
                            delegate.apiCallDone(null,error);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
            // The request is queued only when every argument was encoded without error.
            queue.add(stringRequest);
        } catch (UnsupportedEncodingException e) {
            // After this catch the method still returns true, with nothing queued and the delegate
            // never called.
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Same endpoint with four sentences, senm[0] to senm[3]. gender and bornYear are encoded as in
     * getText1.
     */
    public boolean getText2(Context context, final String accessToken,final String text1, final String text2,final String text3,final String text4, final String industeries,  final String gender, final int businessId,final String bornYear,final String lang, final Delegate delegate)
    {
        RequestQueue queue = queue(context);
        String api = null;
        try {
            // Same order of parameters as getText1, with senm[3] inserted after senm[2]. text4
            // must also be non-null, or URLEncoder throws.
            api = String.format (  "%s/suggesttext?senm[0]=%s&senm[1]=%s&senm[2]=%s&senm[3]=%s&ind=%s&gender=%s&business_id=%d&age=%s&lang=%s&access-token=%s", tagsApi(), URLEncoder.encode(text1,"UTF-8"),URLEncoder.encode(text2,"UTF-8"),URLEncoder.encode(text3,"UTF-8"),URLEncoder.encode(text4,"UTF-8"),URLEncoder.encode(industeries,"UTF-8"),URLEncoder.encode(String.valueOf(gender),"UTF-8"), businessId,URLEncoder.encode(String.valueOf(bornYear),"UTF-8"),lang,accessToken
            );
            StringRequest stringRequest = new StringRequest(Request.Method.GET, api,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (delegate != null){
                                JSONObject json;
                                try {
                                    json = new JSONObject(response);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    try {
                                        delegate.apiCallDone(null,e);
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                    return;
                                }
                                try {
                                    delegate.apiCallDone(json,null);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (delegate != null){
                        try {
                            delegate.apiCallDone(null,error);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
            // As in getText1, reply parsing and delegate calls follow the updateApp pattern.
            queue.add(stringRequest);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Sends five sentences, senm[0] to senm[4]. Here business_id comes before ind. gender and
     * bornYear are inserted with %s without encoding, so a null value is written as "null".
     */
    public boolean getText3(Context context, final String accessToken,final String text1, final String text2,final String text3,final String text4, final String text5,  final String industeries, final String gender ,final int businessId,final String bornYear , final String lang, final Delegate delegate)
    {
        RequestQueue queue = queue(context);
        String api = null;
        try {
            // text1 to text5 and industeries must be non-null. With businessId 9, the query
            // continues after senm[4] as "&business_id=9&ind=...".
            api = String.format(    "%s/suggesttext?senm[0]=%s&senm[1]=%s&senm[2]=%s&senm[3]=%s&senm[4]=%s&business_id=%d&ind=%s&gender=%s&age=%s&lang=%s&access-token=%s", tagsApi(), URLEncoder.encode(text1,"UTF-8"),URLEncoder.encode(text2,"UTF-8"),URLEncoder.encode(text3,"UTF-8"),URLEncoder.encode(text4,"UTF-8"),URLEncoder.encode(text5,"UTF-8"),businessId,URLEncoder.encode(industeries,"UTF-8"),gender,bornYear,lang,accessToken);
            StringRequest stringRequest = new StringRequest(Request.Method.GET, api,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (delegate != null){
                                JSONObject json;
                                try {
                                    json = new JSONObject(response);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    try {
                                        delegate.apiCallDone(null,e);
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                    return;
                                }
                                try {
                                    delegate.apiCallDone(json,null);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (delegate != null){
                        try {
                            delegate.apiCallDone(null,error);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
            queue.add(stringRequest);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // As in getText1 and getText2, the method returns true whether or not the request was
        // queued.
        return true;
    }

    /**
     * Locale.US keeps %d in ASCII digits whatever the device locale, and %d adds no grouping
     * separator. A businessId of 1234 is written as "id=1234".
     */
    public boolean count(Context context, final String accessToken, final  int businessId, final Delegate delegate) {
        RequestQueue queue = queue(context);
        // Queued against postsApi(), not tagsApi(), so this count comes from the posts resource.
        // The token is inserted without encoding.
        String api = String.format(Locale.US, "%s/count?access-token=%s&id=%d",postsApi(), accessToken, businessId);
        // The reply is parsed and reported as in updateApp.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, api,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (delegate != null){
                            JSONObject json;
                            try {
                                json = new JSONObject(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                try {
                                    delegate.apiCallDone(null,e);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                                return;
                            }
                            try {
                                delegate.apiCallDone(json,null);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (delegate != null){
                    try {
                        delegate.apiCallDone(null,error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        queue.add(stringRequest);
        return true;
    }

    /**
     * Queues a GET to tagsApi()/preference. Locale.US keeps the id in ASCII digits, so an id of 42
     * gives "&id=42".
     */
    public boolean ageAndGender(Context context,final String accessToken,final int id,final Delegate delegate){
        RequestQueue queue = queue(context);
        // With tagsApi() as T and a token of K, this gives T + "/preference?access-token=K&id=42".
        String api = String.format(Locale.US,"%s/preference?access-token=%s&id=%d",tagsApi(),accessToken,id);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, api,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (delegate != null){
                            JSONObject json;
                            try {
                                json = new JSONObject(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                try {
                                    delegate.apiCallDone(null,e);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                                return;
                            }
                            try {
                                delegate.apiCallDone(json,null);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (delegate != null){
                    try {
                        delegate.apiCallDone(null,error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        queue.add(stringRequest);
        return true;
    }

    /**
     * business_id comes in as a String and is written without encoding, under the key
     * "business-id" with a hyphen. searchFields uses "business_id" with an underscore.
     */
    public boolean postsWithBusinessId(Context context,final String accessToken, final String business_id,final Delegate delegate)
    {
        RequestQueue queue = queue(context);
        // Every placeholder here is %s, so Locale.US does not change the output.
        String api = String.format(Locale.US,"%s/draftcontent?access-token=%s&business-id=%s",postsApi(),accessToken,business_id);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, api,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (delegate != null){
                            JSONObject json;
                            try {
                                json = new JSONObject(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                try {
                                    delegate.apiCallDone(null,e);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                                return;
                            }
                            try {
                                delegate.apiCallDone(json,null);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (delegate != null){
                    try {
                        delegate.apiCallDone(null,error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        queue.add(stringRequest);
        return true;
    }

    /**
     * Posts the update as a JSON body to postsApi()/update. The token travels in the body as
     * "access-token", not in the query. Returns false only when building the body throws.
     */
    public boolean postUpdateWithPostId(Context context,final String accessToken, final int postId,final int ticked,final String twitter,final String facebook,final String instagram,final int businessId, final String sendDate, final Delegate delegate)
    {
        RequestQueue queue = queue(context);
        // With postsApi() as P, this is simply P + "/update". The format adds no query string.
        String api = String.format(Locale.US,"%s/update",postsApi());
        JSONObject object = new JSONObject();
        try {
            // ticked is stored as a JSON number, so a ticked of 1 becomes "state":1, not "1".
            object.put("state",ticked);
            // A null twitter, facebook, instagram or sendDate drops that key from the body,
            // because put with a null value removes the mapping.
            object.put("twitter",twitter);
            object.put("facebook",facebook);
            object.put("instagram",instagram);
            // instagram is written under both "instagram" and "imageFile", so both keys carry the
            // same value.
            object.put("imageFile",instagram);
            object.put("post-id",postId);
            object.put("access-token",accessToken);
            object.put("business_id",businessId);
            object.put("date",sendDate);
        } catch (JSONException e) {
            e.printStackTrace();
            // Returning here skips the queue step, so the delegate is never called when the body
            // cannot be built.
            return false;
        }
        // The reply is parsed by Volley, so a non-object reply reaches the delegate as a
        // VolleyError.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, api, object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (delegate != null){
                            try {
                                delegate.apiCallDone(response,null);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (delegate != null){
                    try {
                        delegate.apiCallDone(null,error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        queue.add(jsonRequest);
        return true;
    }

    /**
     * Posts to usersApi()/adddevice to register deviceToken as "device_id" for userId. The token
     * goes in the body. Returns false only if building the body throws.
     */
    public boolean addDevice(Context context,final String accessToken,final String deviceToken,final int userId,final String deviceType,final Delegate delegate){
        RequestQueue queue = queue(context);
        String api = String.format(Locale.US,"%s/adddevice",usersApi());
        JSONObject object = new JSONObject();
        try {
            // userId goes out as a JSON number, so 5 is sent as "user_id":5.
            object.put("user_id",userId);
            object.put("device_id",deviceToken);
            object.put("device_type",deviceType);
            object.put("access-token",accessToken);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, api, object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (delegate != null){
                            try {
                                delegate.apiCallDone(response,null);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (delegate != null){
                    try {
                        delegate.apiCallDone(null,error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        queue.add(jsonRequest);
        return true;
    }

    /**
     * Posts to usersApi()/deletedevice with only "device_id" and "access-token" in the body. No
     * user id is sent, so the server can identify the device only by its id and the token.
     */
    public boolean deleteDevice(Context context,final String accessToken,final String deviceToken,final Delegate delegate){
        RequestQueue queue = queue(context);
        String api = String.format(Locale.US,"%s/deletedevice",usersApi());
        JSONObject object = new JSONObject();
        try {
            // A null deviceToken removes "device_id" from the body instead of sending null.
            object.put("device_id",deviceToken);
            object.put("access-token",accessToken);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        // The reply is parsed and reported as in the other POST calls: the object on success, a
        // VolleyError otherwise.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, api, object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (delegate != null){
                            try {
                                delegate.apiCallDone(response,null);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (delegate != null){
                    try {
                        delegate.apiCallDone(null,error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        queue.add(jsonRequest);
        return true;
    }
    /**
     * GET usersApi() + "/reset", with the email encoded into the query, so a "+" or "&" in it
     * reaches the server as typed.
     */
    public boolean forgetPassword(Context context, final String email, final Delegate delegate)
    {
        RequestQueue queue = queue(context);
        // Uri.encode keeps letters, digits and the characters _-!.~'()* and percent-encodes the
        // rest as UTF-8. It writes a space as %20, not "+", so "a+b c" becomes "a%2Bb%20c".
        String api = String.format(Locale.US,"%s/reset?email=%s",usersApi(),Uri.encode(email));
        // The reply text is parsed here, so a body that is not a JSON object reaches the delegate
        // as a JSONException.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, api,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (delegate != null){
                            JSONObject json;
                            try {
                                json = new JSONObject(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                try {
                                    delegate.apiCallDone(null,e);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                                return;
                            }
                            try {
                                delegate.apiCallDone(json,null);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (delegate != null){
                    try {
                        delegate.apiCallDone(null,error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        queue.add(stringRequest);
        return true;
    }


    /**
     * Posts to postsApi()/blockcontent. Both ids and the token go in the query, and businessId is
     * sent again as the only field of the JSON body.
     */
    public boolean blockContent(Context context,final String accessToken,final int businessId,final int contentId,final Delegate delegate)
    {
        RequestQueue queue = queue(context);
        // With postsApi() as P, a token of T, businessId 3 and contentId 15, this gives P +
        // "/blockcontent?business_id=3&content_id=15&access-token=T". The token is not encoded.
        String api = String.format(Locale.US,"%s/blockcontent?business_id=%d&content_id=%d&access-token=%s", postsApi(),businessId,contentId,accessToken);
        JSONObject object = new JSONObject();
        try {
            // businessId is an int, so the body is {"business_id":3} for the example above.
            object.put("business_id",businessId);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        // A POST with a JSON body, so Volley parses the reply and reports a non-object reply as a
        // VolleyError.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, api, object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (delegate != null){
                            try {
                                delegate.apiCallDone(response,null);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (delegate != null){
                    try {
                        delegate.apiCallDone(null,error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        queue.add(jsonRequest);

        // true means only that the request was queued. The delegate reports whether the block
        // succeeded.
        return true;
    }
}
