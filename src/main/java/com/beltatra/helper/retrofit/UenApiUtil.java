/*
 * Holds helpers for API responses: detecting a gzip-encoded body, inflating it into UTF-8 text,
 * and posting a debug report whose optional callback runs only after a successful answer.
 */
package com.beltatra.helper.retrofit;

import android.content.Context;

import com.beltatra.helper.logs.BLog;
import com.beltatra.interfaces.SuccessCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import okhttp3.Headers;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UenApiUtil {

    public static boolean bodyGZIPEncoded(Headers headers) {
        // The literal comes first, so a missing header, for which get returns null, yields false
        // instead of throwing.
        return "gzip".equalsIgnoreCase(headers.get("Content-Encoding"));
    }

    public static String parseGZIPString(InputStream in) throws IOException {
        // Closing the gzip stream in try-with-resources also closes the stream passed in.
        try (GZIPInputStream gzip = new GZIPInputStream(in)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Copies in 8 KB chunks until read reports end of stream.
            for (int n; (n = gzip.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // Bytes are decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        }
    }

    /** Reports a failed request to the server; the callback, if any, runs once it is accepted. */
    public static void initiateDebugApi(Context context, String userId, String businessId, String url, String response, final SuccessCallback callback) {
        // The request runs asynchronously, and this method returns at once.
        UenApiClient.create().debugApi(userId, businessId, url, response).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> res) {
                // A non-2xx answer, or a null callback, ends silently with nothing logged.
                if (res.isSuccessful() && callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure is only logged, and the callback never runs.
                BLog.e("UenApiUtil", "debug report failed - " + t);
            }
        });
    }
}
