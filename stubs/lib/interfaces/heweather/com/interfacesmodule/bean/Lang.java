// Stand-in for the HeWeather SDK (not served): Lang, the answer's language.
package interfaces.heweather.com.interfacesmodule.bean;

public enum Lang {
    CHINESE_SIMPLIFIED
}
