/*
 * Static helpers that convert between Date, java.sql.Date, epoch milliseconds and strings in fixed
 * patterns. dd/MM/yyyy is the display form, yyyy/MM/dd and yyyy-MM-dd serve as storage forms, and
 * a few others appear. The file also does Calendar day, month and year arithmetic and builds lists
 * of dates over a range. Every formatter is created per call, with the default locale and time
 * zone, so no formatter is shared between threads and results follow device settings. Many parse
 * helpers log and return null on blank or unparseable text, and several helpers chain through
 * stringToDate and dateToString.
 */
package net.selsavan.eisdigital.util;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateUtility {
	

	private final static String LOG_TAG = "EISDIG_DateUtility";
	
	/**
	 * Returns null for null input; otherwise, for example, 5 March 2024 at any time of day gives
	 * "05/03/2024".
	 */
	public static String dateToString(Date date){
		String str= null;
		if(date != null){
			DateFormat timeParser = new SimpleDateFormat("dd/MM/yyyy");
			str = timeParser.format(date);
		}
		return str;
	}
	
	/**
	 * Writes the date with no separators and the month abbreviation in the default locale, for
	 * example "05Mar2024" in an English locale.
	 */
	public static String dateToStringInDDMMMYYYY(Date date){
		String str= null;
		DateFormat timeParser = new SimpleDateFormat("ddMMMyyyy");
		str = timeParser.format(date);
		return str;
	}
	
	/**
	 * Keeps the full millisecond value, time of day included; null gives null.
	 */
	public static java.sql.Date dateToSQLDate(Date date){
		java.sql.Date dt = null;
		
						
		if(date != null){
			dt = new java.sql.Date(date.getTime());
		}
		return dt;
	}
	
	/**
	 * Changes the caller's Date in place. Each of hours, minutes and seconds that is zero is
	 * replaced on its own by the current time's value. For example, at a current time of 14:25:37,
	 * an input of 10:00:00 becomes 10:25:37 and midnight becomes 14:25:37.
	 */
	public static java.sql.Date dateToSQLDateForEnquiry(Date date){
		java.sql.Date dt = null;
		Date todayDt= new Date();
				
		if(date != null){
			if(date.getHours() == 0){
				date.setHours(todayDt.getHours());
			}
			
			if(date.getMinutes() == 0){
				date.setMinutes(todayDt.getMinutes());
			}
			
			if(date.getSeconds() == 0){
				date.setSeconds(todayDt.getSeconds());
			}
			
			dt = new java.sql.Date(date.getTime());
		}
		return dt;
	}
	
	
	public static Date stringToDate(String str){
		Date date = null;
		// Blank or whitespace-only text returns null without parsing. SimpleDateFormat is lenient
		// by default, so "31/02/2024" rolls over to 2 March instead of failing, and text after a
		// matched date is ignored.
		if(str != null && !str.trim().equals("")){
			
			DateFormat dateParser = new SimpleDateFormat("dd/MM/yyyy");
			
			try {
				date = dateParser.parse(str);
			} catch (ParseException e) {
				Log.i(LOG_TAG, ""+ e);
			}
		}
		
		return date;
		
	}
	
	/**
	 * Same contract as stringToDate, but for yyyy-MM-dd text.
	 */
	public static Date stringToDate1(String str){
		Date date = null;
		if(str != null && !str.trim().equals("")){
			
			DateFormat dateParser = new SimpleDateFormat("yyyy-MM-dd");
			
			try {
				date = dateParser.parse(str);
			} catch (ParseException e) {
				Log.i(LOG_TAG, ""+ e);
			}
		}
		
		return date;
		
	}
	
	/**
	 * Same contract as stringToDate, for yyyy/MM/dd text; stringToDateyyyyMMdd below behaves
	 * identically.
	 */
	public static Date databaseStringToDate(String str){
		Date date = null;
		if(str != null && !str.trim().equals("")){
			
			DateFormat dateParser = new SimpleDateFormat("yyyy/MM/dd");
			
			try {
				date = dateParser.parse(str);
			} catch (ParseException e) {
				Log.i(LOG_TAG, ""+ e);
			}
		}
		
		return date;
		
	}
	
	/**
	 * Reformats dd/MM/yyyy text as yyyy/MM/dd, for example "05/03/2024" becomes "2024/03/05"; the
	 * input must parse through stringToDate.
	 */
	public static String stringToDateInDataBase(String str){
		DateFormat dateParser = new SimpleDateFormat("yyyy/MM/dd");
		return dateParser.format(stringToDate(str));
	}
	
	/**
	 * Same as stringToDateInDataBase, but writes dashes: "05/03/2024" becomes "2024-03-05".
	 */
	public static String stringToDateInDataBaseFmt(String str){
		DateFormat dateParser = new SimpleDateFormat("yyyy-MM-dd");
		return dateParser.format(stringToDate(str));
	}
	
	public static String dateToStringInDataBase(Date date){
		DateFormat dateParser = new SimpleDateFormat("yyyy/MM/dd");
		return dateParser.format(date);
	}
	
	public static String toDDMMMyyyy(Date date){
		DateFormat dateParser = new SimpleDateFormat("dd MMM yyyy");
		return dateParser.format(date);
	}
	


	/**
	 * Round-trips through dd/MM/yyyy to drop the time of day, which leaves local midnight of the
	 * same day; null stays null because both steps pass null through.
	 */
	public static Date getOnlyDate(Date date){
		return stringToDate(dateToString(date));
	}
	
	/**
	 * Builds the years in ascending order and then reverses them, so the newest comes first. For
	 * example, a date in 2024 with back 2 and forward 1 gives [2025, 2024, 2023, 2022]. The size
	 * is back + forward + 1.
	 */
	public static List<Integer> getYearsList(Date dt, int backYears, int forwardYears){
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		int currentYear = cal.get(Calendar.YEAR);
		List<Integer> years = new ArrayList<Integer>();
		int loopPointer = currentYear + forwardYears;
		for (int startYear = (currentYear - backYears); startYear <= loopPointer; startYear++) {
		    years.add(startYear);
		}
		Collections.reverse(years);
		return years;
	}
	
	public static Integer getYearFromStringDate(String date){
		Calendar cal = Calendar.getInstance();
		cal.setTime(stringToDate(date));
		return cal.get(Calendar.YEAR);
	}
	
	/**
	 * Calendar.MONTH is zero-based, so "15/08/2024" returns 7.
	 */
	public static Integer getMonthFromStringDate(String date){
		Calendar cal = Calendar.getInstance();
		cal.setTime(stringToDate(date));
		return cal.get(Calendar.MONTH);
	}
	
	/**
	 * A negative backDays moves the date forward; Calendar.add carries across month and year ends.
	 */
	public static Date getBackDate(Date currentDate, int backDays){
		Calendar cal = Calendar.getInstance();
		cal.setTime(currentDate);
		cal.add(Calendar.DAY_OF_MONTH, -backDays);
		return cal.getTime();
	}
	
	public static String getBackDateStr(Date currentDate, int backDays){
		Calendar cal = Calendar.getInstance();
		cal.setTime(currentDate);
		cal.add(Calendar.DAY_OF_MONTH, -backDays);
		return dateToString(cal.getTime());
	}
	
	public static Date getFutureDate(Date currentDate, int futureDays){
		Calendar cal = Calendar.getInstance();
		cal.setTime(currentDate);
		cal.add(Calendar.DAY_OF_MONTH, futureDays);
		return cal.getTime();
	}
	
	/**
	 * Compares only month and day and ignores the year; isBirthday below does the same but returns
	 * false for null.
	 */
	public static boolean matchTodayDate(Date dob){
		Calendar cal = Calendar.getInstance();
		cal.setTime(dob);
		
		Calendar today = Calendar.getInstance();
		today.setTime(new Date());
		
		int todayMonth = today.get(Calendar.MONTH);
		int todayDay = today.get(Calendar.DAY_OF_MONTH);
		
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		
		return todayMonth == month && todayDay == day;
	}
	
	
	/**
	 * month is zero-based. Day 1 is set first so that getActualMaximum reads the target month's
	 * length. For example, month 1 with year 2024 gives "01/02/2024" and "29/02/2024".
	 */
	public static String[] getFirstAndLastDate(int month, int year){
		String dates[] = new String[2]; 
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	    
	    Calendar calendar = Calendar.getInstance();
	    calendar.set(year, month, 1);
	    dates[0] = dateFormat.format(calendar.getTime());
	    
	    calendar.set(year, month, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	    dates[1] = dateFormat.format(calendar.getTime());
	    
	    return dates;
	}

	
	public static boolean isBirthday(Date dob){
		
		if(dob == null){
			return false;
		}
		
		Calendar today = Calendar.getInstance();
		Calendar cal = Calendar.getInstance();
		cal.setTime(dob);
	
		boolean isBirthday =  today.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH) &&
							  today.get(Calendar.MONTH) == cal.get(Calendar.MONTH);
		return isBirthday;
	}
	/**
	 * An invalid pattern makes the SimpleDateFormat constructor throw; that is caught here, and
	 * the method returns null.
	 */
	public static String dateToString(Date date,String pattern){
		String str= null;
		if(date != null){
			try {
				DateFormat timeParser = new SimpleDateFormat(pattern);
				str = timeParser.format(date);
			} catch (Exception e) {
				Log.e(LOG_TAG,""+e);
				return null;
			}
			
		}
		return str;
	}
	
	
	/**
	 * 
	 * @param currentDate
	 * @param futureDays number of days to add
	 * @return currentDate moved forward by futureDays days,
	 * like currentDate=01/12/2017 with futureDays=1 gives 02/12/2017
	 */
	public static Date getNextDate(Date currentDate, int futureDays){
		Calendar cal = Calendar.getInstance();
		cal.setTime(currentDate);
		// Calendar.add carries into the year, so adding to DAY_OF_YEAR gives the same result as
		// getFutureDate; 31 December plus 1 gives 1 January.
		cal.add(Calendar.DAY_OF_YEAR, futureDays);
		return cal.getTime();
	}
	/**
	 * Walks one day at a time from startDate to endDate inclusive and keeps the days whose weekday
	 * matches dayString, ignoring case. A name that matches none of the seven still walks the
	 * whole range and returns an empty list. The time of day comes from startDate, so a start of
	 * Monday 09:00 with an end of the next Monday 08:00 leaves out the second Monday.
	 */
	public static List<Date> getAllSameDateBetweenDateRange(Date startDate,Date endDate, String dayString) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(startDate);
		
		Calendar endDateCal = Calendar.getInstance();
		endDateCal.setTime(endDate);
		List<Date> dates = new ArrayList<Date>();
		
			while (endDateCal.after(cal)  || endDateCal.equals(cal)) {
				if(dayString.equalsIgnoreCase("Monday")){
					if(cal.get(Calendar.DAY_OF_WEEK)==Calendar.MONDAY){
						dates.add(cal.getTime());
					}
				} 
				else if (dayString.equalsIgnoreCase("Tuesday")) {
					if(cal.get(Calendar.DAY_OF_WEEK)==Calendar.TUESDAY){
						dates.add(cal.getTime());
					}
				}
				else if(dayString.equalsIgnoreCase("Wednesday")){
					if(cal.get(Calendar.DAY_OF_WEEK)==Calendar.WEDNESDAY){
						dates.add(cal.getTime());
					}
				}
				
				else if(dayString.equalsIgnoreCase("Thursday")){
					if(cal.get(Calendar.DAY_OF_WEEK)==Calendar.THURSDAY){
						dates.add(cal.getTime());
					}
				}
				else if(dayString.equalsIgnoreCase("Friday")){
					if(cal.get(Calendar.DAY_OF_WEEK)==Calendar.FRIDAY){
						dates.add(cal.getTime());
					}
				}
				else if(dayString.equalsIgnoreCase("Saturday")){
					if(cal.get(Calendar.DAY_OF_WEEK)==Calendar.SATURDAY){
						dates.add(cal.getTime());
					}
				}
				else if(dayString.equalsIgnoreCase("Sunday")){
					if(cal.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY){
						dates.add(cal.getTime());
					}
				}
				
				cal.add(Calendar.DATE, 1);
			}
		return dates;
	}
	
	/**
	 * startDate is always the first entry, even when it is after endDate. Stepping goes on while
	 * the current value is before endDate, so the last entry can pass endDate. For example, a
	 * start on day 1 at 10:00 and an end on day 3 at 09:00 give day 1, day 2 and day 3, each at
	 * 10:00.
	 */
	public static List<Date> allDateBetweenTwoDate(Date sDate,Date eDate) throws Exception{
		Date startDate,endDate;
		List<Date> dateList = new ArrayList<Date>();
		
		startDate = sDate;
		endDate=eDate;
		
		Calendar cal = Calendar.getInstance();
        cal.setTime(startDate); // sets calendar time/date
        dateList.add(cal.getTime());
        while(cal.getTime().before(endDate)){
        	cal.add(Calendar.DAY_OF_MONTH, 1);
        	dateList.add(cal.getTime());
        }
		return dateList;
	}
	
	/**
	 * month is zero-based; day is not used, the month's last day is returned.
	 */
	public static Date getLastDate(Integer year,Integer month,Integer day){
		// The day argument is not used, and the time of day stays at the current time.
		Calendar cal = Calendar.getInstance();
        cal.set(year, month, 1); // sets calendar time/date
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
       
		return cal.getTime();
	}
	
	/**
	 * The day argument is not used; the result is day 1 of the zero-based month at the current
	 * time of day.
	 */
	public static Date getFirstDate(Integer year,Integer month,Integer day){
		Calendar cal = Calendar.getInstance();
        cal.set(year, month, 1); // sets calendar time/date
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
       
		return cal.getTime();
	}

	/**
	 * Only the day changes; the current time of day is kept.
	 */
	public static Date getFirstDateOfCurrentMonth(){
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		cal.set(Calendar.DAY_OF_MONTH, 1);

		return cal.getTime();
	}

	public static String getFirstDateOfCurrentMonthStr(){
		return dateToString(getFirstDateOfCurrentMonth());
	}

	/**
	 * Parses a month abbreviation in the default locale and returns a zero-based month, so "Mar"
	 * gives 2 in English; unparseable text throws ParseException.
	 */
	public static int getMonth(String month) throws ParseException {
	    Date date = new SimpleDateFormat("MMM").parse(month);
	    Calendar cal = Calendar.getInstance();
	    cal.setTime(date);
	    return cal.get(Calendar.MONTH);
	}
	
	/**
	 * Expects "yyyy-MM-dd HH:mm:ss" in the default time zone and returns null when parsing fails.
	 */
	public static Long getDateTimeInLong(String dateString){
		DateFormat dateParser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date;
		Long value=null;
		try {
			date = dateParser.parse(dateString);
			value= date.getTime();
		} catch (ParseException e) {
			Log.i(LOG_TAG, ""+ e);
		}
		return value;
	}
	
	/**
	 * Counts from now; negative days go back, for example -1 gives yesterday as dd/MM/yyyy.
	 */
	public static String getIntervalDate(Integer days){
		Calendar cal = Calendar.getInstance();
		 SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		  cal.add(Calendar.DAY_OF_MONTH, days);
		  String d = sdf.format(cal.getTime());
		  
		return d;
	}
	
	public static Date getIntervalMinute(Integer mins){
		Calendar cal = Calendar.getInstance();
	    cal.add(Calendar.MINUTE, mins);
		  
		return cal.getTime();
	}
	

	public static String getIntervalDate(Integer days,Date date){
		Calendar cal = Calendar.getInstance();
		  cal.setTime(date);
		  cal.add(Calendar.DAY_OF_MONTH, days);
		return dateToString(cal.getTime());
	}
	
	/**
	 * Calendar.add clamps the day to the target month's length, so 31 January plus 1 month gives
	 * the last day of February.
	 */
	public static String getIntervalMonth(Integer mon,Date date){
		Calendar cal = Calendar.getInstance();
		  cal.setTime(date);
		  cal.add(Calendar.MONTH, mon);
		return dateToString(cal.getTime());
	}
	
	public static String getIntervalYear(Integer year,Date date){
		Calendar cal = Calendar.getInstance();
		  cal.setTime(date);
		  cal.add(Calendar.YEAR, year);
		return dateToString(cal.getTime());
	}
	
	/**
	 * Both strings are parsed leniently as dd/MM/yyyy. For parsed dates exactly one of the three
	 * checks holds: "After" means s1 is later. A parse failure returns "Error".
	 */
	public static String compareTwoDate(String s1, String s2){
		String value="";
		Date date1;
		Date date2;
		SimpleDateFormat dateParser = new SimpleDateFormat("dd/MM/yyyy");
		try {
			date1 = dateParser.parse(s1);
			date2 = dateParser.parse(s2);
			if (date1.after(date2)) {
				value="After";
			}
			if (date1.before(date2)) {
				value="Before";
			}

			if (date1.equals(date2)) {
				value="Equal";
			}


		} catch (ParseException e) {
			Log.i(LOG_TAG, ""+ e);
			value="Error";
		}
		return value;
	}
	
	/**
	 * Any exception thrown by the comparisons is caught and reported as "Error" instead of being
	 * propagated.
	 */
	public static String compareTwoDate(Date first, Date second){
		String value="";
		
		try {
			if (first.after(second)) {
				value="After";
			}
			if (first.before(second)) {
				value="Before";
			}

			if (first.equals(second)) {
				value="Equal";
			}


		} catch (Exception e) {
			Log.i(LOG_TAG, ""+ e);
			value="Error";
		}
		return value;
	}
	/**
	 * Takes a zero-based index, 0 for "Jan" up to 11 for "Dec"; other values throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String theMonth(int month){
	    String[] monthNames = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
	            "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
	    return monthNames[month];
	}
	
	public static String LongMilliSecondToDate(Long millis){
		
		DateFormat dateParser = new SimpleDateFormat("dd/MM/yyyy");
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);	
		return dateParser.format(calendar.getTime());
	}
	
	public static String longMilliSecondToDateTime(Long millis, String pattern){
		
		DateFormat dateParser = new SimpleDateFormat(pattern);
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);	
		return dateParser.format(calendar.getTime());
	}
	
	/**
	 * Any exception is printed, and the method returns null.
	 */
	public static Date longMilliSecondToDate(Long millis){
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(millis);
			return calendar.getTime();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Uses a two-digit year; SimpleDateFormat resolves it into the century window around the time
	 * the formatter is created.
	 */
	public static Long stringDateToLong(String dateString){
		Long millis = null;
		SimpleDateFormat dateParser = new SimpleDateFormat("dd-MMM-yy");
		
		try {
			Date date = dateParser.parse(dateString);
			millis = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return millis;	
	}
	
	/**
	 * Input is parsed as dd/MM/yyyy in the default locale, but the output always uses English
	 * month names: "05/03/2024" becomes "Mar 05".
	 */
	public static String toMonthNameAndDate(String date) throws ParseException{

	    SimpleDateFormat dateParser = new SimpleDateFormat("dd/MM/yyyy");

	    return new SimpleDateFormat("MMM dd", Locale.ENGLISH).format(dateParser.parse(date));


	}
	
	/**
	 * Reformats yyyy-MM-dd as dd/MM/yyyy, so "2024-03-05" becomes "05/03/2024"; any failure
	 * returns an empty string, not null.
	 */
	public static String stringToString(String dateString){
		SimpleDateFormat dateParser = new SimpleDateFormat("yyyy-MM-dd");
		try {
			return dateToString(dateParser.parse(dateString));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "";
	}
	/**
	 * Returns null for a null date, logging it instead of throwing.
	 */
	public static Long dateToMillisec(Date date){
		Long millis = null;
		try {
			millis = date.getTime();
		} catch (NullPointerException e) {
			Log.e(LOG_TAG, "Converting date to Millis, Date is null, not an issue it may happens.");
		} catch (Exception e) {
			Log.e(LOG_TAG, "Converting date to Millis: "+e);
		}
		return millis;	
	}
	
	/**
	 * The four stringToMilisec variants differ only in their pattern: dd-MMM-yyyy, dd/MM/yyyy,
	 * yyyy-MM-dd and yyyy/MM/dd. Each returns null after printing the stack trace when parsing
	 * fails.
	 */
	public static Long stringToMilisec(String dateString){
		SimpleDateFormat dateParser = new SimpleDateFormat("dd-MMM-yyyy");
		Long millis = null;
		try {
			Date date = dateParser.parse(dateString);
			millis = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return millis;	
	}
	
	public static Long stringToMilisec2(String dateString){
		SimpleDateFormat dateParser = new SimpleDateFormat("dd/MM/yyyy");
		Long millis = null;
		try {
			Date date = dateParser.parse(dateString);
			millis = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return millis;	
	}
	
	public static Long stringToMilisec3(String dateString){
		SimpleDateFormat dateParser = new SimpleDateFormat("yyyy-MM-dd");
		Long millis = null;
		try {
			Date date = dateParser.parse(dateString);
			millis = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return millis;	
	}
	
	public static Long stringToMilisec4(String dateString){
		SimpleDateFormat dateParser = new SimpleDateFormat("yyyy/MM/dd");
		Long millis = null;
		try {
			Date date = dateParser.parse(dateString);
			millis = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return millis;	
	}
	
	public static  String getDateMonthAndYearToDate(Integer yr, Integer monthnumber, Integer day) {
		
		// monthnumber is zero-based. The month is padded to two digits when it is below 10, and
		// the day is not padded, so (2024, 2, 5) gives "5/03/2024".
		Integer month= monthnumber+1;
		
		String value="";
		
		if((month/10)==0){
			value=new StringBuilder().append("0").append(month).toString();
		}
		else{
			value= month.toString();
		}
	
		return day+"/"+value+"/"+yr;
	}
	
	/**
	 * Same output as getDateMonthAndYearToDate, but the arguments come in day, month, year order:
	 * (5, 2, 2024) gives "5/03/2024".
	 */
	public static  String ddMMyyyy(Integer day, Integer monthnumber, Integer yr) {
		
		Integer month= monthnumber+1;
		
		String value="";
		
		if((month/10)==0){
			value=new StringBuilder().append("0").append(month).toString();
		}
		else{
			value= month.toString();
		}
	
		return day+"/"+value+"/"+yr;
	}

	/**
	 * Parses with the given pattern and always writes dd/MM/yyyy; an unparseable value or a bad
	 * pattern returns an empty string.
	 */
	public static String stringToString(String dateString, String pattern) {
		SimpleDateFormat dateParser = new SimpleDateFormat(pattern);
		try {
			return dateToString(dateParser.parse(dateString));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "";
	}
	
	
	public static Date stringToDateyyyyMMdd(String str) {
		Date date = null;
		if (str != null && !str.trim().equals("")) {

			DateFormat dateParser = new SimpleDateFormat("yyyy/MM/dd");

			try {
				date = dateParser.parse(str);
			} catch (ParseException e) {
				Log.i(LOG_TAG, "" + e);
			}
		}

		return date;

	}
	
	/**
	 * Convert String date to Date, please make sure String date "value" and "pattern" have the same format
	 * @param value
	 * @param pattern
	 * @return parsed date, or null if it cannot be parsed
	 */
	public static Date stringToDate(String value, String pattern) {
		
		if(StringUtility.isEmpty(value)){
			return null;
		}
		
		Date date = null;
		DateFormat dateParser = new SimpleDateFormat(pattern);

		try {
			date = dateParser.parse(value);
			return date;
		} catch (ParseException e) {
			Log.i(LOG_TAG, "" + e);
			try{
				/*Manage the string like this 10/6/2017 11:05 am, because it return null while parser into date*/
				String original = value;
				// Only a trailing am, AM, pm or PM is rewritten. The retry can succeed only if the
				// formatter's AM/PM markers for the default locale read "a.m." and "p.m.".
				if(value.endsWith("am") || value.endsWith("AM")){
					String tempDate=value.substring(0, value.length()-2);
					value=tempDate+"a.m.";
				}
				else if(value.endsWith("pm") || value.endsWith("PM")){
					String tempDate=value.substring(0, value.length()-2);
					value=tempDate+"p.m.";
				}
				
				// retry only with a changed value, otherwise the recursion never ends
				if(!value.equals(original)){
					return stringToDate(value, pattern);
				}
			}catch(Exception ex){
				Log.i(LOG_TAG, "SecondAttempt: " + ex);
			}
			
		}

		return date;
		
	}
	
	/**
	 * return array of String dates Start and End [0]&[1]
	 * @param duration space separated text whose second part is the number of days
	 * @return
	 */
	public static String[] calculateDatebyDuration(String duration){
		String[] date=new String[2];
		// The second space-separated token is the day count N. The start is N-1 days before today,
		// so the range covers N days including today; for a token of "7" the start is 6 days back.
		// A missing token throws ArrayIndexOutOfBoundsException, and a non-numeric one throws
		// NumberFormatException.
		int counter=Integer.parseInt(duration.split(" ")[1])-1;
		Date d= new Date();
		String lastDate=dateToString(d);
		String firstDate=dateToString(DateUtility.getBackDate(d, counter));
		date[0]=firstDate;
		date[1]=lastDate;
		return date;
	}
}
