// Stand-in for the HeWeather SDK (not served): Now, one "current weather" answer (Gson bean).
package interfaces.heweather.com.interfacesmodule.bean.weather.now;

import interfaces.heweather.com.interfacesmodule.bean.basic.Basic;

/** {"status":"ok","basic":{"location":..},"now":{"cond_txt":..,"tmp":..,"hum":..,"wind_dir":..,"wind_sc":..}} */
public class Now {

    private String status;
    private Basic basic;
    private NowBase now;

    public String getStatus() {
        return status;
    }

    public Basic getBasic() {
        return basic;
    }

    public NowBase getNow() {
        return now;
    }
}
