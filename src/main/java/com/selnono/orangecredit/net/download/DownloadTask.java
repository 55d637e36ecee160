/*
 * Streams a file from a url to disk while reporting progress. The constructor builds an OkHttp
 * client whose network interceptor wraps each response body in ProgressResponseBody, so every byte
 * read passes through a counting source that calls the listener. download runs the request and
 * writeFile on the io scheduler, and the observer receives the target File on the main thread. One
 * listener serves every download made through the same task.
 */
package com.selnono.orangecredit.net.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 把一个 url 下载到文件，过程中经 DownloadProgressListener 报告进度；结果在主线程交给观察者
 */
public class DownloadTask {

    interface DownloadApi {
        @Streaming
        @GET
        Observable<ResponseBody> download(@Url String url);
    }

    private DownloadApi api;

    public DownloadTask(String baseUrl, final DownloadProgressListener listener) {
        // Connect and read timeouts are 30 seconds each. The read timeout applies between reads,
        // not to the whole download.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response response = chain.proceed(chain.request());
                        return response.newBuilder()
                                .body(new ProgressResponseBody(response.body(), listener))
                                .build();
                    }
                })
                .build();
        // No converter factory is added, so Retrofit's built-in ResponseBody handling is what
        // returns the raw body.
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(DownloadApi.class);
    }

    public void download(String url, final File target, Observer<Object> observer) {
        api.download(url)
                .subscribeOn(Schedulers.io())
                .map(new Function<ResponseBody, Object>() {
                    @Override
                    public Object apply(@NonNull ResponseBody body) throws Exception {
                        writeFile(body, target);
                        // The File itself is what reaches onNext; a failed write reaches onError
                        // instead.
                        return target;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    private static void writeFile(ResponseBody body, File target) throws IOException {
        File parent = target.getParentFile();
        // Missing directories are created first, so a target inside a new folder can still be
        // opened.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } finally {
            // The output is closed before the input, and both closes run even when a read or a
            // write throws.
            out.close();
            in.close();
        }
    }

    private static class ProgressResponseBody extends ResponseBody {

        private final ResponseBody body;
        private final DownloadProgressListener listener;
        private BufferedSource source;

        ProgressResponseBody(ResponseBody body, DownloadProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Built once and then reused, so repeated source() calls share a single counter.
            if (source == null) {
                source = Okio.buffer(counting(body.source()));
            }
            return source;
        }

        private Source counting(Source source) {
            return new ForwardingSource(source) {
                long total = 0;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    // End of stream returns -1, which adds nothing. Example: on a 16484-byte body,
                    // reads of 8192, 8192 and 100 bytes followed by -1 report 8192, 16384 and
                    // 16484, then 16484 again with done true.
                    total += read != -1 ? read : 0;
                    listener.onProgress(total, body.contentLength(), read == -1);
                    return read;
                }
            };
        }
    }
}
