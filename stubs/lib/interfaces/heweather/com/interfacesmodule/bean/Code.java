// Stand-in for the HeWeather SDK (not served): Code, the status strings of a weather answer.
package interfaces.heweather.com.interfacesmodule.bean;

public enum Code {
    OK("ok");

    private final String code;

    Code(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /** The Code whose string is status (ignoring case), or null. */
    public static Code toEnum(String status) {
        for (Code c : values()) {
            if (c.code.equalsIgnoreCase(status)) {
                return c;
            }
        }
        return null;
    }
}
