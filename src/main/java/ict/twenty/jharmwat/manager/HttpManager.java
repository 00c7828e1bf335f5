/*
 * Builds a new Retrofit client on every call. The base URL comes from the api_base_url string
 * resource, and Gson converts JSON bodies into the types declared in ApiService.
 */
package ict.twenty.jharmwat.manager;

import android.os.Handler;
import android.os.Looper;

import ict.twenty.jharmwat.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpManager {

    public static Retrofit getApiClient() {
        return new Retrofit.Builder()
                .baseUrl(Contextor.getInstance().getContext().getString(R.string.api_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                // answers reach the screen on the main thread
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
