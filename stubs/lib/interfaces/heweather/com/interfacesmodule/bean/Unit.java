// Stand-in for the HeWeather SDK (not served): Unit, the answer's units.
package interfaces.heweather.com.interfacesmodule.bean;

public enum Unit {
    METRIC
}
