/*
 * Posts one file as the request body to v1/upload/image, with the purpose key as a query
 * parameter, through a service created once from NetworkClient. The call runs on the io scheduler,
 * and Callback is invoked once on the main thread. It receives the server's code and message, or
 * -1 and the error text when the request itself fails.
 */
package com.ixsatra.iu.common.utils.upload;

import com.ixsatra.iu.common.model.entity.BaseResponse;
import com.ixsatra.iu.common.network.NetworkClient;

import java.io.File;
import java.util.Map;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** Uploads a file to the server under a purpose key ("avatar" makes it the user's avatar); answers on the main thread. */
public class FileUploader {
    private static final FileUploader INSTANCE = new FileUploader();
    private final UploadService service = NetworkClient.getInstance().create(UploadService.class);

    public static FileUploader getInstance() {
        return INSTANCE;
    }

    public void upload(String path, String key, Callback callback) {
        // The body is always labelled image/jpeg, whatever the file holds.
        RequestBody file = RequestBody.create(new File(path), MediaType.get("image/jpeg"));
        service.upload(key, file).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                response -> callback.onResult(response.isSuccess(), response.getCode(), response.getMessage(), response.isSuccess() ? response.getData().get("url") : null),
                error -> callback.onResult(false, -1, error.toString(), null));
    }

    public interface Callback {
        void onResult(boolean success, int code, String message, String url);
    }

    interface UploadService {
        @POST("v1/upload/image")
        Flowable<BaseResponse<Map<String, String>>> upload(@Query("key") String key, @Body RequestBody file);
    }
}
