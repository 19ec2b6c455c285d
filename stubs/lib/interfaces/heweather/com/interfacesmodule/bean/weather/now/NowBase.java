// Stand-in for the HeWeather SDK (not served): NowBase, the current conditions (Gson bean).
package interfaces.heweather.com.interfacesmodule.bean.weather.now;

public class NowBase {

    private String cond_txt;
    private String tmp;
    private String hum;
    private String wind_dir;
    private String wind_sc;

    public String getCond_txt() {
        return cond_txt;
    }

    public String getTmp() {
        return tmp;
    }

    public String getHum() {
        return hum;
    }

    public String getWind_dir() {
        return wind_dir;
    }

    public String getWind_sc() {
        return wind_sc;
    }
}
