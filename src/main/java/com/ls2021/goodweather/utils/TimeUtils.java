/*
 * Formats, parses, validates and shifts dates and times held as strings, java.util.Date or
 * java.sql.Timestamp, mostly in the patterns yyyy-MM-dd and yyyy-MM-dd HH:mm:ss. Every method is
 * static and builds its own SimpleDateFormat or Calendar on each call, so no formatter state is
 * shared between calls or threads. All formatting and parsing uses the default time zone. Many
 * methods chain parse, Calendar arithmetic and format, and several build on each other:
 * dateToTimestamp goes through formatDateTime and strToTimestamp, getSpanDateMonth steps with
 * AddMonth, and isNotOverTime combines getTime with checktime. Failures are mostly caught and
 * turned into an empty string, null, zero or false rather than thrown.
 */
package com.ls2021.goodweather.utils;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/****************************************
 * 功能说明: 时间工具类
 ****************************************/
public class TimeUtils {
    /**
     * @return 获得当前日期：yyyy-MM-dd
     */
    public static String getCurrDate () {
        // Returns the current date in the default zone, for example 2021-03-05; the empty-string
        // fallback only matters if formatting throws.
        DateFormat nowDate = new SimpleDateFormat("yyyy-MM-dd");
        String rettime = "";
        Date d1 = new Date();
        try {
            rettime = nowDate.format(d1);
        } catch (Exception e) {
        }
        return rettime;
    }
    
    /**
     * @return 获得当前时间：yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrTime () {
        return formatDateTime(new Date());
    }
    
    /**
     * @return 格式化时间为"yyyy-MM-dd HH:mm:ss"
     */
    public static String formatDateTime (Date date) {
        // A null date makes format throw, which is caught here and yields an empty string.
        DateFormat nowDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String rettime = "";
        try {
            rettime = nowDate.format(date);
        } catch (Exception e) {
        }
        return rettime;
    }
    
    public static String getCurrTime_sss () {
        // Milliseconds follow a comma, for example 2021-03-05 14:07:09,042.
        DateFormat nowDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS");
        String rettime = "";
        Date d1 = new Date();
        try {
            rettime = nowDate.format(d1);
        } catch (Exception e) {
        }
        return rettime;
    }
    
    /**
     * @param date 日期
     * @param form yyyy-MM-dd HH:mm:ss,yyyy/MM/dd HH:mm:ss,yyyyMMddHHmmss,HHmmss等
     *             用来自定义日期格式
     * @return
     */
    public static String formatDateTime (Date date, String form) {
        // The pattern is not checked here: an invalid one throws IllegalArgumentException from the
        // constructor, and nothing is caught.
        SimpleDateFormat sd = new SimpleDateFormat(form);
        return sd.format(date);
    }
    
    /**
     * 时间戳时间转字符串
     *
     * @param ts
     * @return
     */
    public static String getTimestampString (java.sql.Timestamp ts) {
        // A null timestamp and a formatting failure both give an empty string; the pattern drops
        // fractional seconds.
        if (ts != null) {
            DateFormat nowDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                return nowDate.format(ts);
            } catch (Exception e) {
                return "";
            }
        } else {
            return "";
        }
    }
    
    public static java.sql.Timestamp strToTimestamp (String str_date) {
        // Parsing stops after the seconds field, so trailing text is ignored; any failure,
        // including a null string, returns null instead of throwing.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            java.util.Date d = formatter.parse(str_date);
            java.sql.Timestamp timeStampDate = new java.sql.Timestamp(
                    d.getTime());
            return timeStampDate;
        } catch (Exception ex) {
            return null;
        }
    }
    
    /**
     * @param : str_date
     * @return : Date
     * @Title : getDateFromStr
     * @Description : 根据字符串生成日期，格式为yyyy-MM-dd HH:mm:ss
     */
    public static Date getDateFromStr (String str_date) {
        // Parses the same way as strToTimestamp but returns the plain Date, or null on failure.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return formatter.parse(str_date);
        } catch (Exception ex) {
            return null;
        }
    }
    
    public static java.sql.Timestamp dateToTimestamp (java.util.Date date) {
        // Formats to whole seconds and parses back, so milliseconds are dropped: 12:00:00.750
        // becomes 12:00:00.000. A null date formats to an empty string, which fails to parse and
        // returns null.
        return strToTimestamp(formatDateTime(date));
    }
    
    /**
     * Worked case: 20200229 round-trips and passes, while 20200230 is read as 20200301, so the
     * comparison below fails.
     */
    public static boolean isDate (String strDate) {
        boolean convertSuccess = true;
        // 指定日期格式为四位年/两位月份/两位日期
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        try {
            // Formatting the parsed date back rejects a rolled-over month or day and trailing text.
            convertSuccess = strDate.equals(format.format(format.parse(strDate)));
        } catch (Exception e) {
            // 如果throw java.text.ParseException或者NullPointerException，就说明格式不对
            convertSuccess = false;
        }
        return convertSuccess;
    }
    
    /**
     * 计算两个时间相差的秒数
     *
     * @param start
     * @param end
     * @return
     */
    public static int difference (String start, String end) {
        // The result is the absolute gap in whole seconds; a parse failure leaves it at 0, the
        // same value as two equal inputs.
        int seconds = 0;
        // 1、定义时间格式
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date1 = null;
        Date date2 = null;
        try {
            // 2、通过SimpleDateFormat的parse将字符串转为date格式
            date1 = simpleDateFormat.parse(start);
            date2 = simpleDateFormat.parse(end);
            // 通过时间秒毫秒数判断两个时间的间隔
            long diff = date2.getTime() - date1.getTime();
            // The sign is discarded so argument order does not matter: going from 12:16:30 to
            // 12:15:00 gives -90000 ms, which is flipped to 90000.
            if (diff <= 0) { // 取绝对值
                diff = 0 - diff;
            }
            // Integer division truncates partial seconds (1999 ms gives 1), and the int cast
            // limits meaningful spans to about 68 years.
            seconds = (int) (diff / (1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return seconds;
    }
    
    public static final void main (String args[]) {
        // Prints the current time and the number of seconds, from difference, since a fixed
        // instant.
        System.out.println("getNowTime()====>" + getCurrTime());
        int min = difference("2020-07-24 12:15:00", getCurrTime());
        System.out.println("min====>" + min);
    }
    
    /**
     * 格式化时间
     *
     * @param mask
     * @return
     */
    public static String formatDateTimes (String mask) {
        Date date = new Date();
        // Formats the current moment with the caller's pattern; an invalid pattern throws from the
        // constructor.
        SimpleDateFormat df = new SimpleDateFormat(mask);
        return df.format(date);
    }
    
    public static String getNowTime () {
        // Returns a compact 14-digit stamp with no separators, for example 20210305140709.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(new Date());
    }
    
    
    /**
     * 比较两时间：格式相同的日期字符串
     *
     * @param str1
     * @param str2
     * @param dateFormat
     * @return Boolean
     * @Title: compare_date
     */
    public static Boolean compare_date (String str1, String str2,
                                        String dateFormat) {
        // Stays false when either string fails to parse, so false means earlier, equal or
        // unreadable; only a strictly later first time yields true.
        Boolean flag = false;
        DateFormat df = new SimpleDateFormat(dateFormat);
        try {
            Date dt1 = df.parse(str1);
            Date dt2 = df.parse(str2);
            if (dt1.getTime() > dt2.getTime()) {
                flag = true;
            } else if (dt1.getTime() < dt2.getTime()) {
                flag = false;
            } else {
                flag = false;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return flag; // true 表示第一个时间比第二个时间晚
    }
    
    /**
     * 获得给定日期加上 number 天后的日期。
     *
     * @param nowdate yyyy-MM-dd
     * @return rettime yyyy-MM-dd
     */
    public static String getBeforeDay (String nowdate, int number) {
        // Adds number days, so a negative number moves back: 2020-12-31 with 1 gives 2021-01-01,
        // and with -1 gives 2020-12-30. Any failure gives an empty string.
        DateFormat nowDate = new SimpleDateFormat("yyyy-MM-dd");
        String rettime = "";
        try {
            Date d = nowDate.parse(nowdate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            calendar.add(Calendar.DATE, number);
            rettime = nowDate.format(calendar.getTime());
        } catch (Exception e) {
        }
        return rettime;
    }
    
    /**
     * 获得给定时间加上 number 天后的时间。
     *
     * @param nowdate yyyy-MM-dd HH:mm:ss
     * @return rettime yyyy-MM-dd HH:mm:ss
     */
    public static String getAfterDay (String nowdate, int number) {
        // Day arithmetic keeps the clock time: 2021-03-05 23:30:00 with 1 gives 2021-03-06
        // 23:30:00.
        DateFormat nowDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String rettime = "";
        try {
            Date d = nowDate.parse(nowdate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            calendar.add(Calendar.DATE, number);
            rettime = nowDate.format(calendar.getTime());
        } catch (Exception e) {
        }
        return rettime;
    }
    
    /**
     * 获得给定日期加上 number 天后的日期。
     *
     * @param : nowdate_format "yyyyMM/yyyy-MM"
     * @param nowdate
     * @return rettime
     */
    public static String getBeforeDay (String nowdate_format, String nowdate,
                                       int number) {
        // With a month-only pattern the parsed date is the first of the month, so 202003 with -1
        // steps to 2020-02-29 and formats as 202002, while 202003 with 1 stays 202003.
        DateFormat nowDate = new SimpleDateFormat(nowdate_format);
        String rettime = "";
        try {
            Date d = nowDate.parse(nowdate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            calendar.add(Calendar.DATE, number);
            rettime = nowDate.format(calendar.getTime());
        } catch (Exception e) {
        }
        return rettime;
    }
    
    /**
     * 时间增加月
     *
     * @param : date yyyyMM
     * @param month
     * @return : String yyyyMM
     * @Title : AddMonth
     */
    public static String AddMonth (String date, int month) {
        // 解析输入日期，转换为日期格式
        String startTime = date.substring(0, 4) + "-" + date.substring(4, 6)
                + "-" + "01";
        // The string built above reads only the first six characters before the try, so input
        // shorter than six characters throws StringIndexOutOfBoundsException to the caller, and
        // anything after them is ignored.
        SimpleDateFormat format_date = new SimpleDateFormat("yyyy-MM-dd",
                Locale.US);
        SimpleDateFormat format_month = new SimpleDateFormat("yyyyMM",
                Locale.US);
        try {
            // 将输入格式转换为日期
            Date d1 = format_date.parse(startTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d1);
            // Stepping from day 01 avoids end-of-month clamping: 202011 plus 3 months gives
            // 2021-02-01, formatted as 202102; a negative month steps back.
            calendar.add(Calendar.MONTH, month);
            return format_month.format(calendar.getTime());
        } catch (Exception e) {
        }
        return "";
    }
    
    /**
     * 获取时间段内的月份
     *
     * @param : startTime
     * @param endTime
     * @return
     */
    public static List getSpanDateMonth (String startTime, String endTime) {
        // 获得跨度内的月份
        List span_month = new ArrayList<>();
        // Strips dashes and keeps yyyyMM, so 2020-11-15 and 202011 both become 202011; fewer than
        // six characters after stripping makes substring throw.
        String month_s = startTime.replaceAll("-", "");
        String month_e = endTime.replaceAll("-", "");
        month_s = month_s.substring(0, 6);
        month_e = month_e.substring(0, 6);
        String month = month_s;
        // yyyyMM strings compare correctly as integers because the year comes first: 2020-11-15 to
        // 2021-02-03 walks 202011, 202012, 202101, 202102 and returns 11, 12, 01, 02. A start
        // after the end gives an empty list.
        while (Integer.valueOf(month).intValue() <= Integer.valueOf(month_e)
                .intValue()) {
            // Only the two-digit month is kept and duplicates are skipped, so a span longer than
            // twelve months lists each month once, in first-seen order.
            if (span_month.indexOf(month.substring(4, 6)) == -1)
                // 仅计算月份，不计年份。
                span_month.add(month.subSequence(4, 6));
            month = TimeUtils.AddMonth(month, 1);
        }
        return span_month;
    }
    
    /**
     * 返回时间date的下一天
     *
     * @param date yyyy-MM-dd
     * @return
     */
    public static String nextDay (String date) {
        // Works like getBeforeDay with 1: 2020-02-28 gives 2020-02-29, and a parse failure gives
        // an empty string.
        DateFormat nowDate = new SimpleDateFormat("yyyy-MM-dd");
        String rettime = "";
        try {
            Date d = nowDate.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            calendar.add(Calendar.DATE, 1);
            rettime = nowDate.format(calendar.getTime());
        } catch (ParseException e) {
        }
        return rettime;
    }
    
    /**
     * 获取指定日期的当前月的第一天
     *
     * @param day    日期
     * @param format 日期格式
     * @return 按 format 格式化的日期
     */
    public static String getFirstDayOfGivenMonth (String day, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            Date date = sdf.parse(day);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            // Moving to day 1 and adding zero months leaves the month unchanged, so 2021-03-17
            // with yyyy-MM-dd gives 2021-03-01. A parse failure prints the trace and returns null.
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.add(Calendar.MONTH, 0);
            return sdf.format(c.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * 获取指定日期的下一个月的第一天
     *
     * @param day    日期
     * @param format 日期格式
     * @return 按 format 格式化的日期
     */
    public static String getFirstDayOfNextMonth (String day, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            Date date = sdf.parse(day);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            // Day 1 is set before the month is added, so 2021-01-31 gives 2021-02-01 with no
            // clamping, and 2021-12-05 rolls into 2022-01-01.
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.add(Calendar.MONTH, 1);
            return sdf.format(c.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * @param format yyyy-MM-dd yyyyMMdd ，自定义日期格式
     * @return 格式化之后的当前日期
     */
    public static String getNowDateFormat (String format) {
        SimpleDateFormat df;
        String mNowDate;
        // A null pattern returns null before it can reach the SimpleDateFormat constructor.
        if (format == null) {
            return null;
        } else {
            df = new SimpleDateFormat(format);
            mNowDate = df.format(new Date());
            return mNowDate;
        }
    }
    
    /**
     * 校验日期是否在范围内
     *
     * @param date
     * @param startDate
     * @param endDate
     * @return
     */
    public static boolean isEffectiveDate (Date date, Date startDate,
                                           Date endDate) {
        // The equality checks make both ends inclusive, because Calendar after and before are
        // strict; null arguments throw NullPointerException here.
        if (date.getTime() == startDate.getTime()
                || date.getTime() == endDate.getTime()) {
            return true;
        }
        
        Calendar date2 = Calendar.getInstance();
        date2.setTime(date);
        
        Calendar begin = Calendar.getInstance();
        begin.setTime(startDate);
        
        Calendar end = Calendar.getInstance();
        end.setTime(endDate);
        
        // A date strictly inside the range returns true; when startDate is after endDate this
        // branch cannot pass, and only the end-point matches above can return true.
        if (date2.after(begin) && date2.before(end)) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * 校验日期是否合法
     *
     * @param date
     * @return
     */
    public static boolean isLegalDate (String date) {
        // The length check rejects unpadded forms such as 2021-3-5 before parsing; the round trip
        // then rejects rolled-over dates such as 2021-02-30.
        if (date != null && date.length() == 10) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                return date.equals(sdf.format(sdf.parse(date)));
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }
    
    /**
     * 校验时间是否合法
     *
     * @param date
     * @return
     */
    public static boolean isLegalTime (String date) {
        // Applies the same check to yyyy-MM-dd HH:mm:ss, whose fixed length is 19; 2021-03-05
        // 24:00:00 rolls over to the next day and fails the round trip.
        if (date != null && date.length() == 19) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                return date.equals(sdf.format(sdf.parse(date)));
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }
    
    /**
     * 判断时间是否超时
     *
     * @param endTime 结束时间 yyyy-MM-dd HH:mm:ss
     * @return endTime 晚于当前时间返回 true，否则返回 false
     */
    public static boolean isNotOverTime (String endTime) {
        // Compares against the current time in the same pattern; an endTime equal to now, earlier
        // than now, or unparseable gives false.
        String nowDay = getTime();
        return checktime(endTime, nowDay);
    }
    
    /**
     * 时间比较
     *
     * @param startTime
     * @param nowTime
     * @return
     */
    public static boolean checktime (String startTime, String nowTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date nowDay = sdf.parse(nowTime);
            Date startDay = sdf.parse(startTime);
            // Only a strictly positive difference counts, so equal times give false.
            long time = startDay.getTime() - nowDay.getTime();
            if (time > 0) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * 获取当前时间
     *
     * @return
     */
    public static String getTime () {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }
    
    /**
     * 将一个时间加上一段时长（负数为减），返回一个时间
     *
     * @param date1
     * @param timetype （1.年；2.月； 5.日； 10.时； 12.分； 13.秒；14.毫秒）
     * @param time
     * @return
     */
    public static Date getChangeDate (String date1, int timetype, int time) {
        DateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date;
        try {
            // The input is trimmed before parsing, and timetype goes straight to Calendar.add as a
            // field constant, so 5 adds days and 12 adds minutes; a negative time subtracts.
            date = dateformat.parse(date1.trim());
            Calendar cld = Calendar.getInstance();
            cld.setTime(date);
            cld.add(timetype, time);
            return cld.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * 以date1为基准，将分钟字段设置为 x + 12，输出 yyyy-MM-dd HH:mm:ss格式
     *
     * @param date1 传进来的日期格式。
     * @param x     分钟
     * @return
     */
    public static String getBeforeAfterTime (String date1, int x) {
        // Any failure, including a null input, prints the trace and returns the empty string.
        String out = "";
        DateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date;
        try {
            date = dateformat.parse(date1.trim());
            Calendar cld = Calendar.getInstance();
            cld.setTime(date);
            // The minute field is set, not added; the lenient Calendar carries overflow into the
            // hour, so 2021-03-05 10:40:00 with x = 50 sets minute 62 and gives 2021-03-05
            // 11:02:00.
            cld.set(Calendar.MINUTE, x + 12);
            
            out = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cld
                    .getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }
}
