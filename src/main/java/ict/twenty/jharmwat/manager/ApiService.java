/*
 * Declares a Retrofit GET to "paths" that sends source and destination as query parameters and
 * returns a list of KmlPath.
 */
package ict.twenty.jharmwat.manager;

import java.util.List;

import ict.twenty.jharmwat.dao.KmlPath;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {

    @GET("paths")
    Call<List<KmlPath>> getPaths(@Query("source") String source, @Query("destination") String destination);
}
