// Stand-in for the HeWeather SDK (not served): Basic, the place of a weather answer (Gson bean).
package interfaces.heweather.com.interfacesmodule.bean.basic;

public class Basic {

    private String location;

    public String getLocation() {
        return location;
    }
}
