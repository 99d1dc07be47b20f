/*
 * Converts strings from weather data into numbers, Fahrenheit values and a Chinese individual air
 * quality index per pollutant. The parsing helpers return 0 on bad input instead of throwing.
 * getCNIAQI maps a concentration onto a fixed breakpoint table by linear interpolation within the
 * matching segment and caps the result at 500.
 */
package com.ls2021.goodweather.utils;

/**
 * 功能描述：单位转换工具包
 */

public class TransUnitUtil {
    /**
     * String转int
     */
    public static int getInt(String str){
        // Null, blank, decimal or out-of-range text all fall back to 0, so a return of 0 does not
        // tell a real zero from a failure.
        int out;
        try {
            out = Integer.parseInt(str);
        } catch (Exception e) {
            out = 0;
        }
        return out;
    }

    /**
     * 摄氏度字符串转华氏度
     */
    public static long getF(String str){
        long outf;
        try {
           // Only integer text is accepted: 25 gives 1.8 * 25 + 32 = 77 and -40 gives -40, while
           // 25.5 fails and gives 0.
           int out = Integer.parseInt(str);
           double outc = out;
           outf = Math.round(1.8*outc+32);
        } catch (Exception ex) {
            outf = 0;
        }
        return outf;
    }

    /**
     * String转double
     */
    public static double getDouble(String str){
        double out;
        try {
            // Accepts decimals such as 12.5; null or unparseable text gives 0.
            out = Double.parseDouble(str);
        } catch (Exception e) {
            out = 0;
        }
        return out;
    }


    public static int getCNIAQI(double conc, String param){

        // A zero or negative concentration returns 0 before the pollutant is looked up.
        if(conc<=0){return 0;}
        double breakpoints = 0, IAQIHigh = 0, IAQILow = 0, CLow= 0;
        double[] AQI = { 0, 50, 100, 150, 200, 300, 400, 500 };
        double[] breakPoint;

        // Chinese IAQI breakpoints
        double[] breakpPM25_C = { 0, 35, 75, 115, 150, 250, 350, 500 };
        double[] breakpPM10_C = { 0, 50, 150, 250, 350, 420, 500, 600 };
        double[] breakpO3_C = { 0, 160, 200, 300, 400, 800, 1000, 1200 };
        double[] breakpNO2_C = { 0, 100, 200, 700, 1200, 2340, 3090, 3840 };
        double[] breakpSO2_C = { 0, 150, 500, 650, 800, 1600, 2100, 2620 };
        double[] breakpCO_C = { 0, 5, 10, 35, 60, 90, 120, 150 };

        // Switching on a null param throws NullPointerException; unknown names return 0.
        switch (param) {
            case "so2":
                breakPoint = breakpSO2_C;
                break;
            case "no2":
                breakPoint = breakpNO2_C;
                break;
            case "pm10":
                breakPoint = breakpPM10_C;
                break;
            case "co":
                breakPoint = breakpCO_C;
                break;
            case "o3":
                breakPoint = breakpO3_C;
                break;
            case "pm25":
                breakPoint = breakpPM25_C;
                break;
            default:
                return 0;
        }

        // Find the concentration segment and its IAQI bounds
        if (conc <= breakPoint[1]) {
            IAQIHigh = AQI[1];
            IAQILow = AQI[0];
            breakpoints = breakPoint[1];
            CLow = breakPoint[0];
        } else if (conc <= breakPoint[2]) {
            IAQIHigh = AQI[2];
            IAQILow = AQI[1];
            breakpoints = breakPoint[2];
            CLow = breakPoint[1];
        } else if (conc <= breakPoint[3]) {
            IAQIHigh = AQI[3];
            IAQILow = AQI[2];
            breakpoints = breakPoint[3];
            CLow = breakPoint[2];
        } else if (conc <= breakPoint[4]) {
            IAQIHigh = AQI[4];
            IAQILow = AQI[3];
            breakpoints = breakPoint[4];
            CLow = breakPoint[3];
        } else if (conc <= breakPoint[5]) {
            IAQIHigh = AQI[5];
            IAQILow = AQI[4];
            breakpoints = breakPoint[5];
            CLow = breakPoint[4];
        } else if (conc <= breakPoint[6]) {
            IAQIHigh = AQI[6];
            IAQILow = AQI[5];
            breakpoints = breakPoint[6];
            CLow = breakPoint[5];
        } else {
            IAQIHigh = AQI[7];
            IAQILow = AQI[6];
            breakpoints = breakPoint[7];
            CLow = breakPoint[6];
        }

        // Linear interpolation within the segment: pm25 at 50 falls in 35 to 75 with index 50 to
        // 100, giving 50 * 15 / 40 + 50 = 68.75.
        double iaqi = ((IAQIHigh - IAQILow) * (conc - CLow))
                / (breakpoints - CLow) + IAQILow;

        // The value is rounded up and capped, so 68.75 becomes 69, and pm25 at 600 computes to
        // 566.7 and returns 500.
        int out = Math.min((int) Math.ceil(iaqi), 500);
        return out;
    }
}
