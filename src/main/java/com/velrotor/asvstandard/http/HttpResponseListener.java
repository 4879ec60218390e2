/*
 * Base callback for HttpClient.send. getType reports the type argument of the subclass the
 * listener is created as, so HttpClient can parse the response into that type. Unless overridden,
 * onResponse does nothing and onFailure prints the stack trace.
 */
package com.velrotor.asvstandard.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class HttpResponseListener<T> {

    public Type getType() {
        // 获取当前new的对象的类
        Class clazz = getClazz();
        // 获取带有泛型的父类的具体类型
        Type type = clazz.getGenericSuperclass();
        // This cast needs a direct subclass with a concrete argument, such as new
        // HttpResponseListener<String>() {}; a plain new HttpResponseListener<String>() has Object
        // as its generic superclass, and the cast throws ClassCastException.
        ParameterizedType p = (ParameterizedType) type;
        return p.getActualTypeArguments()[0];
    }

    public Class getClazz() {
        return this.getClass();
    }

    public void onResponse(T response, Headers headers) {
    }

    public void onFailure(Call<ResponseBody> call, Throwable t) {
        t.printStackTrace();
    }
}
