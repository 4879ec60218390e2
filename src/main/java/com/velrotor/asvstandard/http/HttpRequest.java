/*
 * Describes one HTTP request for HttpClient.send. It holds a method code fixed by the factory
 * method that created it, a URL, and mutable collections of headers, params, a JSON body map or
 * list, and multipart file parts. Callers fill these through the put and add methods before
 * sending. send reads only the collections its method code uses, so for example a body added to a
 * GET request is ignored.
 */
package com.velrotor.asvstandard.http;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class HttpRequest {

    /**
     * Method codes compared one by one in HttpClient.send; the constructor is private, so the code
     * is always the one chosen by the factory method.
     */
    public static final int GET = 0;
    public static final int POST = 1;
    public static final int POST_BODY = 2;
    public static final int POST_BODY_LIST = 3;
    public static final int POST_UPLOAD = 4;
    private int method = GET;

    /**
     * HashMaps, so putting an existing key replaces its earlier value.
     */
    private Map<String, Object> headers = new HashMap<>();
    private Map<String, Object> params = new HashMap<>();
    private Map<String, Object> bodys = new HashMap<>();
    private List<MultipartBody.Part> parts = new ArrayList<>();
    private List<Object> bodysList = new ArrayList<>();

    private String url;
    private MediaType mediaType;

    private HttpRequest(int method, String url) {
        this.method = method;
        this.url = url;
        // Every file part added through putFile gets this generic binary type.
        mediaType = MediaType.parse("application/octet-stream");
    }

    public static HttpRequest requestGet(String url) {
        return new HttpRequest(GET, url);
    }

    public static HttpRequest requestPost(String url) {
        return new HttpRequest(POST, url);
    }

    public static HttpRequest requestPostBody(String url) {
        return new HttpRequest(POST_BODY, url);
    }

    public static HttpRequest requestPostBodyList(String url) {
        return new HttpRequest(POST_BODY_LIST, url);
    }

    public static HttpRequest requestPostUpload(String url) {
        return new HttpRequest(POST_UPLOAD, url);
    }

    public void putHeader(String key, Object value) {
        headers.put(key, value);
    }

    public void putParam(String key, Object value) {
        params.put(key, value);
    }

    public void putBody(String key, Object value) {
        bodys.put(key, value);
    }

    /**
     * Adds one multipart part whose form field is name and whose filename is the file's own name.
     * For example, putFile("video", new File(dir, "a.mp4")) sends field video with filename a.mp4;
     * the file's bytes are read when the request body is written.
     */
    public void putFile(String name, File file) {
        RequestBody fileBody = RequestBody.create(mediaType, file);
        parts.add(MultipartBody.Part.createFormData(name, file.getName(), fileBody));
    }

    public void addBodysList(Object object) {
        bodysList.add(object);
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    /**
     * Getters return the live collections, not copies.
     */
    public Map<String, Object> getHeaders() {
        return headers;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public Map<String, Object> getBodys() {
        return bodys;
    }

    public List<MultipartBody.Part> getParts() {
        return parts;
    }

    public List<Object> getBodysList() {
        return bodysList;
    }
}
