/*
 * Static helpers that convert between durations, times of day and dates in the string forms the
 * app's forms use, plus dialogs that read and write those strings in EditText fields. Float minute
 * values are split at the decimal point of their text form instead of being computed
 * arithmetically. Twelve-hour "hh:mm a" text is the shared time format: updateTime produces it,
 * and stringToTime, compareTimes and stringTimeToLong parse it, while the date pickers write
 * dd/MM/yyyy. Most parsers swallow errors and return null, zero or a default string, but helpers
 * without a try block throw on null input. No state is shared, since every call builds its own
 * formatter or Calendar.
 */
package net.selsavan.eisdigital.util;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.selsavan.util.LabelValueBean;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TimeUtility {

    /**
     * Returns hours:minutes:fraction, where the third field holds the first two decimal digits of
     * the value's text, right-padded with a zero, not seconds. For 75.5, "75" gives hour 01 and
     * minute 15, and "5" becomes "50", so the result is "01:15:50". A null argument throws inside
     * the try, so "00:00:00" is returned.
     */
    public static String FloatMinutesToStringTime(Float f_minutes) {
        String result = "00:00:00";
        try {
            String[] timeArr = f_minutes.toString().split("\\.");
            String timeArrPart2 = "";
            if (timeArr[1].length() > 2) {
                timeArrPart2 = timeArr[1].substring(0, 2);
            } else {
                timeArrPart2 = timeArr[1];
            }
            String timeStr1 = "", timeStr2 = "", timeStr3 = "";
            // Whole minutes at or above 60 split into hours and minutes. Hours are padded to two
            // digits but never capped, so 600.0 gives "10:00:00".
            Integer quo = Integer.valueOf(timeArr[0]) / 60;
            if (quo < 1) {
                timeStr2 = "00";
                timeStr1 = timeArr[0];
                if (timeStr1.length() < 2)
                    timeStr1 = "0" + timeStr1;
            } else {
                timeStr2 = quo.toString();
                if (timeStr2.length() < 2)
                    timeStr2 = "0" + timeStr2;
                timeStr1 = "" + Integer.valueOf(timeArr[0]) % 60;
                if (timeStr1.length() < 2)
                    timeStr1 = "0" + timeStr1;
            }
            if (timeArrPart2.length() < 2)
                timeArrPart2 = timeArrPart2 + "0";
            timeStr3 = timeArrPart2;
            result = timeStr2 + ":" + timeStr1 + ":" + timeStr3;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Same split as FloatMinutesToStringTime, but only hours:minutes is returned and the fraction
     * is dropped. For 75.5 the result is "01:15", and a null argument gives "00:00".
     */
    public static String FloatMinutesToStringTimeHHMM(Float f_minutes) {
        String result = "00:00";
        try {
            String[] timeArr = f_minutes.toString().split("\\.");
            String timeArrPart2 = "";
            if (timeArr[1].length() > 2) {
                timeArrPart2 = timeArr[1].substring(0, 2);
            } else {
                timeArrPart2 = timeArr[1];
            }
            String timeStr1 = "", timeStr2 = "", timeStr3;
            Integer quo = Integer.valueOf(timeArr[0]) / 60;
            if (quo < 1) {
                timeStr2 = "00";
                timeStr1 = timeArr[0];
                if (timeStr1.length() < 2)
                    timeStr1 = "0" + timeStr1;
            } else {
                timeStr2 = quo.toString();
                if (timeStr2.length() < 2)
                    timeStr2 = "0" + timeStr2;
                timeStr1 = "" + Integer.valueOf(timeArr[0]) % 60;
                if (timeStr1.length() < 2)
                    timeStr1 = "0" + timeStr1;
            }
            timeStr3 = timeArrPart2.length() < 2 ? "0" + timeArrPart2 : timeArrPart2;
            result = timeStr2 + ":" + timeStr1;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Turns the fraction into seconds by rebuilding it as "0.<digits>" and multiplying by 60. For
     * 75.5 that is 0.5 * 60 = 30, so the result is "01:15:30".
     */
    public static String FloatMinutesToStringTimeHHMMSS(Float f_minutes) {
        String result = "00:00:00";
        try {
            String[] timeArr = f_minutes.toString().split("\\.");
            String timeArrPart2 = "0." + timeArr[1];
            timeArrPart2 = "" + Math.round(new Float(timeArrPart2) * 60);
            if (timeArrPart2.length() < 2)
                timeArrPart2 = "0" + timeArrPart2;
            String timeStr1 = "", timeStr2 = "";
            Integer quo = Integer.valueOf(timeArr[0]) / 60;
            if (quo < 1) {
                timeStr2 = "00";
                timeStr1 = timeArr[0];
                if (timeStr1.length() < 2)
                    timeStr1 = "0" + timeStr1;
            } else {
                timeStr2 = quo.toString();
                if (timeStr2.length() < 2)
                    timeStr2 = "0" + timeStr2;
                timeStr1 = "" + Integer.valueOf(timeArr[0]) % 60;
                if (timeStr1.length() < 2)
                    timeStr1 = "0" + timeStr1;
            }
            result = timeStr2 + ":" + timeStr1 + ":" + timeArrPart2;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Computes seconds like FloatMinutesToStringTimeHHMMSS but returns only hours:minutes, so 75.5
     * gives "01:15". On failure it returns the eight-character default "00:00:00", not the HH:MM
     * form.
     */
    public static String FloatMinutesToStringTime1HHMM(Float f_minutes) {
        String result = "00:00:00";
        try {
            String[] timeArr = f_minutes.toString().split("\\.");
            String timeArrPart2 = "0." + timeArr[1];
            timeArrPart2 = "" + Math.round(new Float(timeArrPart2) * 60);

            String timeStr1 = "", timeStr2 = "";
            Integer quo = Integer.valueOf(timeArr[0]) / 60;
            if (quo < 1) {
                timeStr2 = "00";
                timeStr1 = timeArr[0];
                if (timeStr1.length() < 2)
                    timeStr1 = "0" + timeStr1;
            } else {
                timeStr2 = quo.toString();
                if (timeStr2.length() < 2)
                    timeStr2 = "0" + timeStr2;
                timeStr1 = "" + Integer.valueOf(timeArr[0]) % 60;
                if (timeStr1.length() < 2)
                    timeStr1 = "0" + timeStr1;
            }
            if (timeArrPart2.length() < 2)
                timeArrPart2 = "0" + timeArrPart2;
            result = timeStr2 + ":" + timeStr1;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Converts whole minutes to seconds and formats them, so the seconds field is always 00. For
     * 135: 8100 seconds gives "02:15:00". A null argument throws on unboxing.
     */
    public static String minuteToHHMMSSConversion(Integer duration) {
        String timeStr = "";
        Integer totalSec = duration * 60;
        timeStr = String.format("%02d:%02d:%02d", totalSec / 3600, (totalSec % 3600) / 60, (totalSec % 60));
        return timeStr;
    }

    /**
     * Formats as "hh:mm a" and cuts fixed positions, so 2:05 PM becomes "02:05 PM" and then {"02",
     * "05", "PM"}. The marker comes from the default locale. A null time gives three nulls.
     */
    public static Object[] timeToString(Date time) {
        String hr = null, min = null, zone = null;
        if (time != null) {
            SimpleDateFormat fmt = new SimpleDateFormat("hh:mm a");
            String strTime = fmt.format(time);
            hr = strTime.substring(0, 2);
            min = strTime.substring(3, 5);
            zone = strTime.substring(6);
        }
        return new Object[]{hr, min, zone};
    }

    /**
     * Parses a time of day only, so the date fields take the formatter's epoch defaults. A
     * ParseException is printed and null is returned.
     */
    public static Date stringToTime(String strTime) {
        DateFormat df = new SimpleDateFormat("hh:mm a");
        Date date = null;
        try {
            date = df.parse(strTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Twenty-four-hour counterpart of stringToTime: "14:05" parses without any AM/PM marker, and
     * failure returns null.
     */
    public static Date stringTo24HourTime(String strTime) {
        DateFormat df = new SimpleDateFormat("HH:mm");
        Date date = null;
        try {
            date = df.parse(strTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Like stringToTime but the input needs seconds, for example "02:05:09 PM". Failure returns
     * null.
     */
    public static Date stringToDateTimeSec(String strTime) {
        DateFormat df = new SimpleDateFormat("hh:mm:ss a");
        Date date = null;
        try {
            date = df.parse(strTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Returns an empty string, never null, for a null time. This mirrors the parse pattern of
     * stringToDateTimeSec.
     */
    public static String timeToStringHHMMSS(Date time) {
        String result = "";
        if (time != null) {
            SimpleDateFormat fmt = new SimpleDateFormat("hh:mm:ss a");
            result = fmt.format(time);
        }
        return result;
    }

    public static String timeToStringHHMM(Date time) {
        String result = "";
        if (time != null) {
            SimpleDateFormat fmt = new SimpleDateFormat("hh:mm a");
            result = fmt.format(time);
        }
        return result;
    }

    /**
     * The three slots hold the year difference, the month difference
     * and the day-of-month difference, borrowing 30 days from the months when the days are
     * negative and the end is in a later month or year, and each is clamped at zero. From day 10 of
     * month 2 in year Y to day 5 of month 0 in year Y+1: days=-5, months=-2 and years=1, so 30 days and
     * then one year are borrowed and the result is {0, 9, 25}. If either date is null, the result
     * is three nulls.
     */
    public static Object[] calculateDuration(Date fromDate, Date toDate) {
        if (fromDate != null && toDate != null) {
            Calendar startCal = Calendar.getInstance();
            Calendar endCal = Calendar.getInstance();
            startCal.setTime(fromDate);
            endCal.setTime(toDate);
            int years = 0, months = 0, days = 0;
            days = endCal.get(Calendar.DAY_OF_MONTH) - startCal.get(Calendar.DAY_OF_MONTH);
            months = endCal.get(Calendar.MONTH) - startCal.get(Calendar.MONTH);
            years = endCal.get(Calendar.YEAR) - startCal.get(Calendar.YEAR);
            if (days < 0 && (months > 0 || years > 0)) {
                months--;
                days += 30;
            }
            if (months < 0 && years > 0) {
                years--;
                months += 12;
            }
            if (months < 0)
                months = 0;
            if (days <= 0)
                days = 0;
            if (years < 0)
                years = 0;
            return new Object[]{years, months, days};
        }
        return new Object[]{null, null, null};
    }

    /**
     * Builds entries for each number from from to to inclusive, with values zero-padded to two
     * digits and no label set. getTime(8, 11) gives "08", "09", "10", "11", and from greater than
     * to gives an empty list.
     */
    public static List<LabelValueBean> getTime(int from, int to) {
        List<LabelValueBean> hours = new ArrayList<LabelValueBean>();
        for (; from <= to; from++) {
            String value;
            if (from < 10)
                value = "0" + from;
            else
                value = from + "";
            LabelValueBean valueBean = new LabelValueBean();
            valueBean.setValue(value);
            hours.add(valueBean);
        }
        return hours;
    }

    /**
     * Parses a combined date and 12-hour time such as "07/03/yyyy 02:05 PM" shape. Failure returns
     * null.
     */
    public static Date stringToDateTime(String strDateTime) {
        DateFormat df = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
        Date date = null;
        try {
            date = df.parse(strDateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    // Returns the difference in milliseconds
    public static long getDurationbwDateInMin(String fromDateStr, String toDateStr) {
        // Both strings must match dd/MM/yyyy HH:mm:ss with a 24-hour clock. Strings 90 seconds
        // apart give 90000, the result is negative when toDateStr is earlier, and any parse
        // failure gives 0.
        long diffMinutes = 0;
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            Date fromDate, toDate;
            fromDate = format.parse(fromDateStr);
            toDate = format.parse(toDateStr);
            long diff = toDate.getTime() - fromDate.getTime();
            diffMinutes = diff;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return diffMinutes;
    }

    public static String getDDMMYYYYHHMMSS(Date date) {
        // H, m and s are single letters, so hour, minute and second are not zero-padded. At
        // 9:05:03 the tail is "953", and the total length varies. A null date throws.
        SimpleDateFormat format = new SimpleDateFormat("ddMMyyyyHms");
        return format.format(date);
    }

    /**
     * Calendar.add carries into larger fields, so adding 3 hours at 23:00 moves to 02:00 the next
     * day. A negative interval moves back, and a null interval throws on unboxing.
     */
    public static Date getIntervalTimeHours(Date date, Integer interval) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.HOUR, interval);
        date = calendar.getTime();
        return date;
    }


    /**
     * Same carry rules as getIntervalTimeHours, applied in minutes.
     */
    public static Date getIntervalTimeMinutes(Date date, Integer interval) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MINUTE, interval);
        date = calendar.getTime();
        return date;
    }

    /**
     * Same carry rules as getIntervalTimeHours, applied in seconds.
     */
    public static Date getIntervalTimeSeconds(Date date, Integer interval) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.SECOND, interval);
        date = calendar.getTime();
        return date;
    }

    /**
     * Opens a 12-hour-mode time picker seeded from the field and writes the chosen time back
     * through updateTime. Without a title, "Select Time" is used.
     */
    public static void openTimePicker(final EditText etTime, Context context, String title) {
        final Calendar mcurrentTime = Calendar.getInstance();
        int hour = 0;
        int minute = 0;
        String timeStr = etTime.getText().toString();
        // Hour and minute are read from the text before the first space, and an AM/PM marker after
        // it converts the hour to the 24-hour clock, so "2:05 PM" seeds hour 14 and minute 5.
        // Non-numeric text throws NumberFormatException, because there is no try
        // block. An empty field seeds the current time.
        if (StringUtility.isNotEmpty(timeStr)) {
            String[] dateTimeArr = timeStr.split(" ");
            String[] timeArr = dateTimeArr[0].split(":");
            hour = Integer.parseInt(timeArr[0]);
            minute = Integer.parseInt(timeArr[1]);
            if (dateTimeArr.length > 1)
                hour = hour % 12 + (dateTimeArr[1].equalsIgnoreCase("PM") ? 12 : 0);
        } else {
            hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
            minute = mcurrentTime.get(Calendar.MINUTE);
        }
        TimePickerDialog datePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String dateTime = updateTime(hourOfDay, minute);
                etTime.setText(dateTime);
            }
        }, hour, minute, false);
        if (StringUtility.isEmpty(title))
            title = "Select Time";
        datePickerDialog.setTitle(title);
        datePickerDialog.show();
    }

    /**
     * The picker opens at the current time, not at the field's text or the minimum.
     */
    public static void openTimePickerWithMinTime(final EditText etTime, Context context, int minHour, int minMin) {
        final Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog datePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Compares minutes since midnight. With a minimum of 9:30 (570), 9:15 (555) is
                // rejected with a field error and the old text is kept, while 9:30 itself is
                // accepted.
                if (hourOfDay * 60 + minute < minHour * 60 + minMin) {
                    etTime.setError("Time must be greater from previous time.");
                    return;
                }

                String dateTime = updateTime(hourOfDay, minute);
                etTime.setText(dateTime);
            }
        }, hour, minute, false);
        datePickerDialog.setTitle("Select Time");
        datePickerDialog.show();
    }

    /**
     * Converts a 24-hour picker value to unpadded 12-hour text. 0 becomes "12:MM AM", 12 stays
     * "12:MM PM", and 14 with minute 5 becomes "2:05 PM". Only minutes are zero-padded.
     */
    private static String updateTime(int hours, int mins) {
        String timeSet = "";
        if (hours > 12) {
            hours -= 12;
            timeSet = "PM";
        } else if (hours == 0) {
            hours += 12;
            timeSet = "AM";
        } else if (hours == 12)
            timeSet = "PM";
        else
            timeSet = "AM";
        String minutes = "";
        if (mins < 10)
            minutes = "0" + mins;
        else
            minutes = String.valueOf(mins);

        // Append in a StringBuilder
        String aTime = new StringBuilder().append(hours).append(':')
                .append(minutes).append(" ").append(timeSet).toString();

        return aTime;
    }

    /**
     * Always opens at today, whatever the field holds, and writes the chosen day as dd/MM/yyyy. A
     * null field still shows the dialog, but the choice is discarded.
     */
    public static void openDatePicker(final EditText etDate, Context context) {
        final Calendar calPreSelected = Calendar.getInstance();
        calPreSelected.set(Calendar.HOUR_OF_DAY, 0);
        calPreSelected.set(Calendar.MINUTE, 0);
        calPreSelected.set(Calendar.SECOND, 0);
        calPreSelected.set(Calendar.MILLISECOND, 0);

        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, month);
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                if (etDate != null)
                    etDate.setText(DateUtility.dateToString(cal.getTime(), "dd/MM/yyyy"));
            }
        };
        int year = calPreSelected.get(Calendar.YEAR);
        int month = calPreSelected.get(Calendar.MONTH);
        int day = calPreSelected.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(context, listener, year, month, day);
        dialog.show();
    }

    public static void openDatePicker(final EditText etDate, final Context context, final Long minDateLong, final Long maxDateLong) {
        final Calendar calPreSelected = Calendar.getInstance();
        // Seeds the dialog from the field's current text when DateUtility.stringToDate can parse
        // it. Otherwise the dialog opens at today.
        if (etDate != null && StringUtility.isNotEmpty(etDate.getText().toString())) {
            Date preSelectedDate = DateUtility.stringToDate(etDate.getText().toString());
            if (preSelectedDate != null)
                calPreSelected.setTimeInMillis(preSelectedDate.getTime());
        }
        calPreSelected.set(Calendar.HOUR_OF_DAY, 0);
        calPreSelected.set(Calendar.MINUTE, 0);
        calPreSelected.set(Calendar.SECOND, 1);
        calPreSelected.set(Calendar.MILLISECOND, 0);

        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                if (etDate != null) {
                    // Reuses the outer Calendar, so every pick overwrites calPreSelected. Setting
                    // 00:00:01 keeps the comparisons below independent of the time of day.
                    Calendar cal = calPreSelected;
                    cal.set(Calendar.YEAR, year);
                    cal.set(Calendar.MONTH, month);
                    cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 1);
                    cal.set(Calendar.MILLISECOND, 0);

                    // The maximum is widened to 23:59:58.999 of its day, so any pick on that day
                    // passes. A later day shows a toast and leaves the field unchanged. The
                    // maximum is checked before the minimum.
                    if (maxDateLong != null) {

                        Calendar cal2 = Calendar.getInstance();
                        cal2.setTimeInMillis(maxDateLong);
                        cal2.set(Calendar.HOUR_OF_DAY, 23);
                        cal2.set(Calendar.MINUTE, 59);
                        cal2.set(Calendar.SECOND, 58);
                        cal2.set(Calendar.MILLISECOND, 999);
                        long maxDate = cal2.getTimeInMillis();
                        if (cal.getTimeInMillis() > maxDate) {
                            Toast.makeText(context, "Can not select date greater than " + DateUtility.LongMilliSecondToDate(maxDateLong), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    // The minimum is moved to 00:00:01 of its day, the same time the pick carries.
                    // A pick on the minimum day is therefore equal and passes, and only earlier
                    // days are rejected.
                    if (minDateLong != null) {

                        Calendar cal2 = Calendar.getInstance();
                        cal2.setTimeInMillis(minDateLong);
                        cal2.set(Calendar.HOUR_OF_DAY, 0);
                        cal2.set(Calendar.MINUTE, 0);
                        cal2.set(Calendar.SECOND, 1);
                        cal2.set(Calendar.MILLISECOND, 0);

                        long minDate = cal2.getTimeInMillis();
                        if (cal.getTimeInMillis() < minDate) {
                            Toast.makeText(context, "Can not select date less than " + DateUtility.LongMilliSecondToDate(minDateLong), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }

                    etDate.setText(DateUtility.dateToString(cal.getTime(), "dd/MM/yyyy"));
                }
            }
        };
        int year = calPreSelected.get(Calendar.YEAR);
        int month = calPreSelected.get(Calendar.MONTH);
        int day = calPreSelected.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(context, listener, year, month, day);
        // Limits the dialog itself to the end of the maximum day, matching the listener check. The
        // minimum is passed to the dialog unnormalized.
        if (maxDateLong != null) {

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(maxDateLong);
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 58);
            calendar.set(Calendar.MILLISECOND, 999);
            long maxDate = calendar.getTimeInMillis();
            dialog.getDatePicker().setMaxDate(maxDate);
        }
        if (minDateLong != null) {

            dialog.getDatePicker().setMinDate(minDateLong);
        }
        dialog.show();
    }

    /**
     * Returns true when time1 is strictly earlier than time2. An AM time1 against a PM time2
     * returns true without parsing. "01:15 PM" against "11:30 AM" parses as 13:15 against 11:30
     * and gives false. Equal times or a parse failure give false, and a null time1 throws.
     */
    public static boolean compareTimes(String time1, String time2) {
        boolean bool = true;
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
        if (time1.toLowerCase().contains("am") && time2.toLowerCase().contains("pm"))
            return bool;
        Date date1, date2;

        try {
            date1 = sdf.parse(time1);
            date2 = sdf.parse(time2);
            if (date1.getTime() < date2.getTime()) {
                bool = true;
            } else bool = false;

        } catch (ParseException e) {
            bool = false;
            e.printStackTrace();
        }
        return bool;
    }


    /**
     * Parses "hh:mm a" through DateUtility and returns milliseconds. Empty input or any exception
     * gives null.
     */
    public static Long stringTimeToLong(String stringTime) {
        if (StringUtility.isEmpty(stringTime))
            return null;
        try {
            Date date = DateUtility.stringToDate(stringTime, "hh:mm a");
            return DateUtility.dateToMillisec(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reverse of stringTimeToLong, formatting back to "hh:mm a". A null input or any exception
     * gives null.
     */
    public static String longTimeToString(Long longTime) {
        if (longTime == null)
            return null;
        try {
            Date date = DateUtility.longMilliSecondToDate(longTime);
            return DateUtility.dateToString(date, "hh:mm a");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Takes whole hours, then the leftover minutes and seconds, truncating milliseconds. 3,725,000
     * ms gives 1 hour, 62 - 60 = 2 minutes and 3725 - 3720 = 5 seconds, so "01:02:05". Hours do
     * not wrap at 24.
     */
    public static String longToHHmmss(long duration) {
        String hhmmss = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(duration),
                TimeUnit.MILLISECONDS.toMinutes(duration) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration)),
                TimeUnit.MILLISECONDS.toSeconds(duration) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
        return hhmmss;
    }

    /**
     * Reverse of longToHHmmss: "01:02:05" gives 5000 + 120000 + 3600000 = 3725000. Empty input or
     * a part count other than three returns 0, and non-numeric parts are logged and return 0.
     */
    public static long hhmmssToLong(String hhmmss) {
        try {
            long totalMillis = 0;
            if (StringUtility.isEmpty(hhmmss))
                return totalMillis;
            String[] parts = hhmmss.split(":");
            if (parts.length != 3)
                return totalMillis;
            int hours = Integer.parseInt(parts[0]);
            int minutes = Integer.parseInt(parts[1]);
            int seconds = Integer.parseInt(parts[2]);
            totalMillis = seconds * 1000 + minutes * 60 * 1000 + hours * 60 * 60 * 1000;
            return totalMillis;
        } catch (Exception e) {
            Log.e("hhmmssToLong()", "" + e);
            return 0;
        }
    }
}
