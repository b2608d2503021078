/*
 * Date helpers built on Calendar and SimpleDateFormat in the device's default time zone. The range
 * methods walk a calendar from a parsed start to one unit past a parsed end. For each year, month
 * or day they collect a map holding the period label and its first and last moments as Dates.
 * Other methods format timestamps, find local midnights, and split remaining time into days,
 * hours, minutes and seconds, either once or every second through a DateResultListener.
 */
package com.taltatia.cicloud.common.utils;

import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 时间转换成年，月，日
 */

public class DateUtil {

    //获取一段时间范围内的年信息
    public static List<Map> getYears(String startYear, String endYear) {
        List<Map> years = new ArrayList<Map>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date start = sdf.parse(startYear);
            Date end = sdf.parse(endYear);
            Calendar c = Calendar.getInstance();
            c.setTime(start);
            Calendar endC = Calendar.getInstance();
            endC.setTime(end);
            // Moving the end one year forward makes the end year inclusive: for "2020" to "2022"
            // the loop stops at 2023 and returns three maps.
            endC.add(Calendar.YEAR, 1);
            while (c.before(endC)) {
                String year = sdf.format(c.getTime());
                String first = year + "-01-01 00:00:00";
                String last = year + "-12-31 23:59:59";
                // Map keys: year, first (Jan 1 00:00:00) and last (Dec 31 23:59:59).
                Map temp = new HashMap();
                temp.put("year", year);
                temp.put("first", timeFormat.parse(first));
                temp.put("last", timeFormat.parse(last));
                years.add(temp);
                c.add(Calendar.YEAR, 1);
            }
        } catch (ParseException e) {
            // Parse errors are only printed; the caller gets the list as filled so far, empty if
            // the bounds did not parse.
            e.printStackTrace();
        }
        return years;
    }

    //获取一段时间范围内的月份信息
    public static List<Map> getMonths(String startMonth, String endMonth){
        List<Map> months = new ArrayList<Map>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date start = sdf.parse(startMonth);
            Date end = sdf.parse(endMonth);
            Calendar c = Calendar.getInstance();
            c.setTime(start);
            Calendar endC = Calendar.getInstance();
            endC.setTime(end);
            // One month past the end makes the end month inclusive.
            endC.add(Calendar.MONTH, 1);
            while (c.before(endC)) {
                // The label is read first, while c still lies in the month being processed.
                String month = sdf.format(c.getTime());
                // Reset to day 1 because the previous pass left c on a month end, which adding a
                // month can clamp (Jan 31 plus one month is Feb 28 or 29).
                c.set(Calendar.DAY_OF_MONTH, 1);
                String first = sdfDay.format(c.getTime());
                // getActualMaximum gives the month's real length, for example 29 for February
                // 2024.
                c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
                String last = sdfDay.format(c.getTime());
                Map temp = new HashMap();
                temp.put("month", month);
                temp.put("first", dateTimeFormat.parse(first + " 00:00:00"));
                temp.put("last", dateTimeFormat.parse(last  + " 23:59:59"));
                months.add(temp);
                // For "2024-01" to "2024-02" the end is 2024-03-01; c moves from 2024-01-31 to
                // 2024-02-29, still before the end, then to 2024-03-29, so two maps are returned.
                c.add(Calendar.MONTH, 1);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return months;
    }

    //获取一段时间范围内的日期信息
    public static List<Map> getDays(String startDay, String endDay){
        List<Map> days = new ArrayList<Map>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date start = sdf.parse(startDay);
            Date end = sdf.parse(endDay);
            Calendar c = Calendar.getInstance();
            c.setTime(start);
            Calendar endC = Calendar.getInstance();
            endC.setTime(end);
            // One extra day makes the end day inclusive: "2024-02-28" to "2024-03-01" yields Feb
            // 28, Feb 29 and Mar 1, three maps keyed day, first and last.
            endC.add(Calendar.DAY_OF_MONTH, 1);
            while (c.before(endC)) {
                String day = sdf.format(c.getTime());
                Map temp = new HashMap();
                temp.put("day", day);
                temp.put("first", dateTimeFormat.parse(day + " 00:00:00"));
                temp.put("last", dateTimeFormat.parse(day + " 23:59:59"));
                days.add(temp);
                c.add(Calendar.DAY_OF_YEAR, 1);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return days;
    }

    //获取一个月内的天数
    public static int getDaysOfMonth(Date date) {
        // Uses the actual month length, so February gives 28 or 29 depending on the year.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 时间缀转时间
     * @param timestamp
     * @param patternString
     * @return
     */
    public static String timeToDate(String timestamp,String patternString) {
        // 填写时间格式的规则
        String pattern =  !TextUtils.isEmpty(patternString) ?
                patternString : "yyyy-MM-dd HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        // 利用已有的时间戳创建一个date
        long time;
        try {
            // The string must hold epoch milliseconds; a non-numeric or null value becomes 0,
            // which formats as the epoch start in the local zone.
            time = Long.valueOf(timestamp);
        } catch (NumberFormatException exception) {
            time = 0;
        }
        Date data = new Date(time);
        // 利用刚才创建的时间格式，将时间戳转换为可读式的时间
        return sdf.format(data);
    }

    /**
     * Overload for numeric milliseconds: a zero or negative time, or an empty formatted result,
     * returns def instead of a date.
     */
    public static String timeToDate(Long time,String patternString,String def) {
        if (time <=0) return def;
        String pattern =  TextUtils.isEmpty(patternString) ?
                "yyyy-MM-dd HH:mm" : patternString;
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date data = new Date(time);
        String result = sdf.format(data);
        if (TextUtils.isEmpty(result))
            return def;
        return result;
    }

    /**
     * 获取今天零点时间戳
     * @return
     */
    public static long getZeroTime() {
        // Clearing all fields below the day gives today's local midnight in milliseconds.
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static long getNextDayZeroTime(){
        java.util.Calendar c = java.util.Calendar.getInstance();
        // The day is advanced before the time is cleared, so the result is tomorrow's local
        // midnight, also across month and year ends.
        c.add(java.util.Calendar.DATE , 1);
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * 获取指定时间前一天的零点时间戳
     * @return
     */
    private static long getYesterdayZeroTimeByTime(Long time) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        // A null time keeps the current time, so the result is the midnight that starts yesterday.
        if (time != null) {
            c.setTimeInMillis(time);
        }
        //变为前一天
        c.add(Calendar.DAY_OF_MONTH, -1);
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * 倒计时
     * @param endDayTime
     * @param compositeDisposable
     * @param dateResultListener
     */
    public static void downTime(Long endDayTime, CompositeDisposable compositeDisposable, DateResultListener dateResultListener){
        // Whole seconds left, truncated; an end time that has already passed reports all zeros
        // once and starts no timer.
        long secondsLeft = (endDayTime - System.currentTimeMillis())/1000;
        if (secondsLeft <= 0){
            dateResultListener.onTime(0,0,0,0);
            return;
        }
        // Emits at once and then each second, secondsLeft ticks in all; subtracting the tick index
        // counts down from secondsLeft to 1 (for three seconds: 3, 2, 1), and then onComplete
        // fires instead of a zero tick.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(secondsLeft)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        return secondsLeft- aLong;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    // Adding the subscription to the caller's CompositeDisposable lets the caller
                    // stop the countdown by clearing it.
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        compositeDisposable.add(disposable);
                    }

                    @Override
                    public void onNext(Long s) {
                        // Splits s into units: 90061 gives 1 day, 1 hour, 1 minute and 1 second.
                        long day = s/(24 * 3600);
                        long hour = s/3600 - 24*day;
                        long minute = s/60 - 24*60*day - 60*hour;
                        long second = s - 24*3600*day - 3600*hour - 60*minute;
                        dateResultListener.onTime(day,hour,minute,second);
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {
                        dateResultListener.onComplete();
                    }
                });
    }

    /**
     * 计算倒计时
     * @param downTime
     * @param dateResultListener
     */
    public static void countDownTime(long downTime, DateResultListener dateResultListener){
        // Same split as downTime, but computed once for the current moment with no timer; call it
        // again to refresh.
        long secondsLeft = (downTime - System.currentTimeMillis())/1000;
        if (secondsLeft <= 0){
            dateResultListener.onTime(0,0,0,0);
            return;
        }
        long day = secondsLeft/(24 * 3600);
        long hour = secondsLeft/3600 - 24*day;
        long minute = secondsLeft/60 - 24*60*day - 60*hour;
        long second = secondsLeft - 24*3600*day - 3600*hour - 60*minute;
        dateResultListener.onTime(day,hour,minute,second);
    }

    //倒计时返回接口
    public interface DateResultListener{
        /**
         * Receives the days, hours, minutes and seconds left; hours stay below 24, and minutes and
         * seconds below 60.
         */
        void onTime(long d , long h , long m , long s);
        void onComplete();
    }

    /**
     * 将分钟转化为小时或者分钟 不小于60分钟为小时, 否则为分钟
     * @param minutes 分钟数
     * @return
     */
    public static String timeToMinOrHour(int minutes){
        String text = "平均" + minutes + "分钟";
        // 不小于 60 分钟, 转化为小时
        if (minutes >= 60){
            int hour = minutes / 60;
            text = "平均" + hour + "小时";
        }
        return text;
    }

}
