/*
 * Wraps one shared OkHttp and Retrofit setup for sending HttpRequest objects asynchronously. The
 * lazily created instance builds one OkHttpClient and a Gson converter factory, and init builds
 * the Retrofit object from them with a base URL. send creates an HttpService proxy from that
 * Retrofit, picks the interface method matching the request's method code, and passes the
 * resulting Call to handleNetDataCallback. That method enqueues the call, then hands the listener
 * either the raw body text or the body parsed into the listener's type argument.
 */
package com.velrotor.asvstandard.http;

import com.google.gson.Gson;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public final class HttpClient {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed client
     * to other threads.
     */
    private static volatile HttpClient instance;

    private OkHttpClient mClient;
    private Converter.Factory mConverterFactory;
    private Retrofit mRetrofit;

    public static HttpClient getInstance() {
        // The outer check avoids locking once the client exists; the inner check stops two threads
        // that both passed the outer check from creating two clients.
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    private HttpClient() {

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Connect, read and write each time out after 30 seconds, and OkHttp retries when a
        // connection fails.
        clientBuilder.connectTimeout(30, TimeUnit.SECONDS);
        clientBuilder.readTimeout(30, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(30, TimeUnit.SECONDS);
        clientBuilder.retryOnConnectionFailure(true);
        mClient = clientBuilder.build();
        // Reused by every Retrofit that init builds, so changing the base URL keeps the same
        // OkHttpClient and timeouts.
        mConverterFactory = GsonConverterFactory.create();

        // Sets a fixed default base URL; callers can call init again to point later requests
        // elsewhere.
        init("http://203.0.113.10:8888");
    }

    public void init(String baseUrl) {
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(mClient)
                .addConverterFactory(mConverterFactory)
                .build();
    }

    public <T> void send(HttpRequest httpRequest, HttpResponseListener<T> responseListener) {
        // A null request is ignored and the listener is never called; a method code not matched
        // below is ignored the same way.
        if (mRetrofit != null && httpRequest != null) {
            // A new service proxy is built on each call from the current Retrofit, so a base URL
            // set by init applies from the next send on.
            HttpService httpService = mRetrofit.create(HttpService.class);
            if (httpRequest.getMethod() == HttpRequest.GET) {
                // GET puts params in the query string; plain POST sends them form-encoded.
                handleNetDataCallback(httpService.get(httpRequest.getUrl(), httpRequest.getHeaders(), httpRequest.getParams()), responseListener);
            } else if (httpRequest.getMethod() == HttpRequest.POST) {
                handleNetDataCallback(httpService.post(httpRequest.getUrl(), httpRequest.getHeaders(), httpRequest.getParams()), responseListener);
            } else if (httpRequest.getMethod() == HttpRequest.POST_BODY) {
                // POST_BODY sends params as the query string and the body map as JSON through the
                // Gson converter; POST_BODY_LIST does the same with the list as a JSON array.
                handleNetDataCallback(httpService.post(httpRequest.getUrl(), httpRequest.getHeaders(), httpRequest.getParams(), httpRequest.getBodys()), responseListener);
            } else if (httpRequest.getMethod() == HttpRequest.POST_BODY_LIST) {
                handleNetDataCallback(httpService.post(httpRequest.getUrl(), httpRequest.getHeaders(), httpRequest.getParams(), httpRequest.getBodysList()), responseListener);
            } else if (httpRequest.getMethod() == HttpRequest.POST_UPLOAD) {
                // Uploads send params as the query string and the file parts as a multipart body.
                handleNetDataCallback(httpService.postUpload(httpRequest.getUrl(), httpRequest.getHeaders(), httpRequest.getParams(), httpRequest.getParts()), responseListener);
            }
        }
    }

    private <T> void handleNetDataCallback(Call<ResponseBody> call, HttpResponseListener<T> responseListener) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (responseListener != null) {
                    try {
                        // Retrofit gives a null body for non-2xx responses, so those raise a
                        // NullPointerException that the catch below reports through onFailure;
                        // string() reads the whole body and closes it.
                        String data = response.body().string();
                        // The listener's type argument decides the result: String gets the raw
                        // text, anything else is parsed by Gson. For example, a listener declared
                        // for a User class receives a User built from the JSON text.
                        if (!String.class.equals(responseListener.getType())) {
                            Gson gson = new Gson();
                            Object object = gson.fromJson(data, responseListener.getType());
                            responseListener.onResponse((T) object, response.headers());
                        } else {
                            responseListener.onResponse((T) data, response.headers());
                        }
                    } catch (Exception e) {
                        // Any read, type lookup or parse error is reported as a failure on the
                        // same call. This includes a listener whose type argument cannot be
                        // resolved.
                        e.printStackTrace();
                        responseListener.onFailure(call, e);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network errors and cancelled calls arrive here instead of in onResponse.
                if (responseListener != null) {
                    responseListener.onFailure(call, t);
                }
            }
        });
    }

    /**
     * Every method returns the raw ResponseBody so conversion happens in handleNetDataCallback
     * rather than in Retrofit; the type parameter T is used by no method.
     */
    public interface HttpService<T> {

        @GET
        Call<ResponseBody> get(@Url String url,
                               @HeaderMap Map<String, String> headerParams,
                               @QueryMap Map<String, Object> urlParams);

        @FormUrlEncoded
        @POST
        Call<ResponseBody> post(@Url String url,
                                @HeaderMap Map<String, String> headerParams,
                                @FieldMap Map<String, Object> urlParams);

        @POST
        Call<ResponseBody> post(@Url String url,
                                @HeaderMap Map<String, String> headerParams,
                                @QueryMap Map<String, Object> urlParams,
                                @Body Map<String, Object> bodys);

        @POST
        Call<ResponseBody> post(@Url String url,
                                @HeaderMap Map<String, String> headerParams,
                                @QueryMap Map<String, Object> urlParams,
                                @Body List<Object> list);

        @Multipart
        @POST
        Call<ResponseBody> postUpload(@Url String url,
                                      @HeaderMap Map<String, Object> headerParams,
                                      @QueryMap Map<String, Object> urlParams,
                                      @Part List<MultipartBody.Part> partList);
    }

}
