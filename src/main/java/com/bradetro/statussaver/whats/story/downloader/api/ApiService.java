package com.bradetro.statussaver.whats.story.downloader.api;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {

    /** The file name and URL of the full background for key "<section>_<id>". */
    @GET("backgroundimage")
    Call<List<FileInfo>> getbackgroundimage(@Query("app_id") int appId, @Query("folder") String folder, @Query("key") String key);
}
