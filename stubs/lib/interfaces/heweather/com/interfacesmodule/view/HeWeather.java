// Stand-in for the HeWeather SDK (not served): HeWeather, which fetches the current weather from the app's own API.
package interfaces.heweather.com.interfacesmodule.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import interfaces.heweather.com.interfacesmodule.bean.Lang;
import interfaces.heweather.com.interfacesmodule.bean.Unit;
import interfaces.heweather.com.interfacesmodule.bean.weather.now.Now;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HeWeather {

    public interface OnResultWeatherNowBeanListener {
        void onError(Throwable e);

        void onSuccess(Now now);
    }

    /**
     * GETs System.getProperty("zc.api.base", "https://api.example") + "/weather/now" on a new thread and
     * answers on the main thread: the parsed Now, or onError for an HTTP error, an empty body or bad JSON.
     */
    public static void getWeatherNow(Context context, Lang lang, Unit unit, final OnResultWeatherNowBeanListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The lang and unit arguments are not sent here, unlike the SDK, which asks
                    // for the answer in that language and those units.
                    final Now now = fetch(System.getProperty("zc.api.base", "https://api.example") + "/weather/now");
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(now);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    private static Now fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("天气请求失败：HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            Now now = new Gson().fromJson(body.toString("UTF-8"), Now.class);
            if (now == null) {
                throw new IOException("天气请求失败：没有内容");
            }
            return now;
        } finally {
            connection.disconnect();
        }
    }
}
