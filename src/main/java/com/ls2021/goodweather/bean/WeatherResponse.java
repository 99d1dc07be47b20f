/*
 * One shape for every weather and city answer: the API's code plus optional parts, of which a call
 * fills only its own, such as now for the weather or air now, daily for the seven-day forecast,
 * minutely for precipitation and location for the city lookup; the rest stay null.
 */
package com.ls2021.goodweather.bean;

import java.util.List;

/**
 * An answer of the weather and city APIs: "code" is "200" when it holds data; which of the other
 * parts it has depends on the call.
 */
public class WeatherResponse {

    private String code;
    private String summary;
    private NowBean now;
    private List<DailyBean> daily;
    private List<MinutelyBean> minutely;
    private List<LocationBean> location;

    /**
     * Compares the code as text, so a missing code gives false, as does any other value such as
     * "404".
     */
    public boolean isOk() {
        return "200".equals(code);
    }

    public String getSummary() {
        return summary;
    }

    public NowBean getNow() {
        return now;
    }

    public List<DailyBean> getDaily() {
        return daily;
    }

    public List<MinutelyBean> getMinutely() {
        return minutely;
    }

    public List<LocationBean> getLocation() {
        return location;
    }

    /** The weather now, or the air now (concentrations). */
    public static class NowBean {
        /**
         * All values stay strings as sent, so a temperature like "23" must be parsed before any
         * arithmetic.
         */
        private String temp;
        private String text;
        private String windDir;
        private String windScale;
        private String humidity;
        /**
         * The air fields are set only in an air answer and the weather fields only in a weather
         * answer; the other group stays null.
         */
        private String pm2p5;
        private String pm10;
        private String no2;
        private String so2;
        private String co;
        private String o3;

        public String getTemp() {
            return temp;
        }

        public String getText() {
            return text;
        }

        public String getWindDir() {
            return windDir;
        }

        public String getWindScale() {
            return windScale;
        }

        public String getHumidity() {
            return humidity;
        }

        public String getPm2p5() {
            return pm2p5;
        }

        public String getPm10() {
            return pm10;
        }

        public String getNo2() {
            return no2;
        }

        public String getSo2() {
            return so2;
        }

        public String getCo() {
            return co;
        }

        public String getO3() {
            return o3;
        }
    }

    /** One day of the forecast. */
    public static class DailyBean {
        /**
         * fxDate is the forecast day as a string, kept unparsed.
         */
        private String fxDate;
        private String tempMax;
        private String tempMin;
        private String textDay;

        public String getFxDate() {
            return fxDate;
        }

        public String getTempMax() {
            return tempMax;
        }

        public String getTempMin() {
            return tempMin;
        }

        public String getTextDay() {
            return textDay;
        }
    }

    /** Five minutes of precipitation. */
    public static class MinutelyBean {
        /**
         * precip is the amount as a string and type its kind; fxTime marks the step's time.
         */
        private String fxTime;
        private String precip;
        private String type;

        public String getFxTime() {
            return fxTime;
        }

        public String getPrecip() {
            return precip;
        }

        public String getType() {
            return type;
        }
    }

    /** A city. */
    public static class LocationBean {
        private String id;
        private String name;
        private String adm1;
        private String country;
        /**
         * lat and lon are strings; joined as lon then lat with a comma they form the "lon,lat"
         * location that the minutely and city calls take.
         */
        private String lat;
        private String lon;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAdm1() {
            return adm1;
        }

        public String getCountry() {
            return country;
        }

        public String getLat() {
            return lat;
        }

        public String getLon() {
            return lon;
        }
    }
}
