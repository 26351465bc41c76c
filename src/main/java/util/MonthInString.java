/*
 * Turns timestamp strings, whose first token is yyyyMMdd and whose second starts with HH:mm, into
 * display text such as "09:45 15-Mar", and builds delay and last-update messages. The methods
 * share instance state, so call order matters. formatTimeScheduledDep and formatTimeScheduledArr
 * set isDestination and isSource when they meet the literal "null". parseDelay reads those flags
 * and records the delay. parseNull then adds the recorded delay to a scheduled time, and
 * getLastUpdateString appends the recorded message. Most methods return their input unchanged when
 * parsing fails.
 */
package util;

import android.content.Context;
import android.widget.TextView;

import com.dalsanor.pnrstatus.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class MonthInString
{
	/**
	 * Indexed from zero, so a parsed two-digit month is decreased by one before lookup, while
	 * parseNull indexes it directly with Calendar.MONTH, which already runs 0-11.
	 */
	public static String [] months={"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
	/**
	 * Written only by parseDelay and read by parseNull; they hold the last delay parsed on this
	 * instance and start at 0.
	 */
	private int delayHours;
	private int delayMinutes;
	private String delayed;
	/**
	 * Only ever set to true, so once a "null" scheduled time is seen the flag stays set for the
	 * life of this instance.
	 */
	private boolean isDestination;
	private boolean isSource;
	private Context context; 
	
	
	public MonthInString(Context context) {
		this.context = context;
	}

	/**
	 * Example: a first token whose characters 4-5 are "03" and 6-7 are "15", with second token
	 * "09:45:00", gives "09:45 15-Mar". Too-short tokens or a month outside 01-12 throw, and the
	 * input is returned as is.
	 */
	public String formatTime(String time){
		String val;
		try {
			String data[] = time.split(" ");
			String month = data[0].substring(4, 6);
			String date = data[0].substring(6, 8);
			String hours = data[1].substring(0, 5);
			val = hours + " " + date + "-" + months[Integer.parseInt(month)-1];
			
		} catch (Exception e) {
			val = time;
		}
		
		return val;
	}
	public String formatTimeScheduledDep(String time){
		String val;
		try {
			String data[] = time.split(" ");
			String month = data[0].substring(4, 6);
			String date = data[0].substring(6, 8);
			String hours = data[1].substring(0, 5);
			val = hours + " " + date + "-" + months[Integer.parseInt(month)-1];
			
		} catch (Exception e) {
			val = time;
		}
		// A departure of "null" marks the last stop, so the label becomes "Destination" and
		// isDestination is set for parseDelay.
		if(val.equals("null"))
		{
			val=scheduledNullDep(val);
		}
		return val;
	}
	
	public String formatTimeScheduledArr(String time){
		String val;
		try {
			String data[] = time.split(" ");
			String month = data[0].substring(4, 6);
			String date = data[0].substring(6, 8);
			String hours = data[1].substring(0, 5);
			val = hours + " " + date + "-" + months[Integer.parseInt(month)-1];
			
		} catch (Exception e) {
			val = time;
		}
		if(val.equals("null"))
		{
			val=scheduledNullArr(val);
		}
		return val;
	}
	/**
	 * Takes a bare yyyyMMdd string; characters 4-5 "12" and 6-7 "05" give "05-Dec".
	 */
	public String getDate(String date){
		
		try {
			String month = date.substring(4, 6);
			String day = date.substring(6, 8);
			String monthNo = months[Integer.parseInt(month)-1];
			date = day + "-" + monthNo;
		} catch (Exception e) {
			
		}
		return date;
	}
	public String scheduledNullDep(String scheduled)
	{
		if(scheduled.equals("null"))
		{	
			isDestination=true;
			scheduled="Destination";
		}
		return scheduled;
	}
	public String scheduledNullArr(String scheduled)
	{
		
		if(scheduled.equals("null"))
		{	
			isSource=true;
			scheduled="Source";
		}
		return scheduled;
	}
	
	public String parseNull(String expected, String scheduled, boolean isArrival) {
		String val;
		try {
			

			if (expected.equals("null")) {
				// No expected time: derive it from the scheduled time plus the last parsed delay
				String data[] = scheduled.split(" ");
				String year = data[0].substring(0, 4);
				String month = data[0].substring(4, 6);
				String date = data[0].substring(6, 8);
				String hours = data[1].substring(0, 2);
				String minutes = data[1].substring(3, 5);
				String seconds = data[1].substring(6, 8);
				Calendar cal = GregorianCalendar.getInstance();
				cal.set(Integer.parseInt(year), Integer.parseInt(month)-1, Integer.parseInt(date),
						Integer.parseInt(hours), Integer.parseInt(minutes),
						Integer.parseInt(seconds));
				// Only positive parts are added, and Calendar rolls over: scheduled 23:50:00 plus
				// a recorded 0 h 20 min becomes 00:10 with the day moved on.
				if (delayHours > 0) {
					cal.add(Calendar.HOUR, delayHours);
				}
				if (delayMinutes > 0) {
					cal.add(Calendar.MINUTE, delayMinutes);
				}
				val = formatVal(cal.get(Calendar.HOUR_OF_DAY) + "") + ":" + formatVal(cal.get(Calendar.MINUTE) + "") + " "
						+ formatVal(cal.get(Calendar.DAY_OF_MONTH) + "") + "-" + months[cal.get(Calendar.MONTH)];
				
			}else{
				val = formatTime(expected);
			}
		} catch (Exception e) {
			val = expected;
		}
		// When expected was "null" and the scheduled time could not be parsed either, the catch
		// leaves "null", which becomes a stop label here.
		if(val.equals("null") && isArrival)
		{	
			val="Source";
		}if(val.equals("null") && !isArrival)
		{	
			val="Destination";
		}
		
		return val;
	}
	public String parseDelay(String delay, TextView tvDelay, boolean isArrival)
	{
		String val;
		
		try {
			// The flags come from the earlier formatTimeScheduled calls: there is no departure
			// delay at the destination and no arrival delay at the source.
			if (isDestination && !isArrival) {
				val = " -- ";
				tvDelay.setTextColor(context.getResources().getColor(R.color.not_delay_text_Color));
			}else
			if (isSource && isArrival) {
				val = " -- ";
				tvDelay.setTextColor(context.getResources().getColor(R.color.not_delay_text_Color));
			}else
			if (delay.equals("00:00:00")) {
				val = "No Delay";
				tvDelay.setTextColor(context.getResources().getColor(R.color.not_delay_text_Color));
			} else {
				// Reads only the hours and minutes of HH:mm:ss. "01:20:00" gives "Delayed by 1
				// Hour 20 Min." and "00:45:00" gives "Delayed by 45 Min.". The parts are stored
				// for parseNull and the text for getLastUpdateString.
				String hour = delay.substring(0, 2);
				String minute = delay.substring(3, 5);
				val = "Delayed by ";
				int h = Integer.parseInt(hour);
				int m = Integer.parseInt(minute);
				this.delayHours = h;
				this.delayMinutes = m;
				if (h > 0) {
					val += h + " Hour";
				}
				if (m > 0) {
					val += (h > 0 ? " " : "") + m + " Min";
				}
				val += ".";
				this.delayed = val;
				tvDelay.setTextColor(context.getResources().getColor(R.color.delay_text_Color));
			}
		} catch (Exception e) {
			// A null or too-short delay ends here and returns the input, with the text colour left
			// as it was.
			val = delay;
		}
		return val;
	}
	public String getLastUpdateString(String val)
	{
		String val1;
		try {
			String  temp="";
			// Expected format: STATUS|STATION&...|TIME
			String[] arr = {val.substring(0, val.indexOf("|")),
					val.substring(val.indexOf("|") + 1, val.lastIndexOf("|")),
					val.substring(val.lastIndexOf("|") + 1)};
			// Example: "ARRIVED|ABC&x|<time>" gives "Arrived at ABC at " plus the formatted time.
			// Any other status adds no prefix, and a middle part without "&" throws, returning the
			// input.
			if (arr[0].equals("ARRIVED")) {
				temp+="Arrived at ";
			}else if(arr[0].equals("DEPARTED")){
				temp+="Departed from ";
			}
			String station=arr[1].substring(0,arr[1].indexOf("&"));
			temp+=station + " at "+formatTime(arr[2]);
			if (delayed != null) {
				temp=temp+" "+delayed;
			}
			val1=temp;
		} catch (Exception e) {
			val1=val;
		}
		return val1;
		
	}
	/**
	 * Pads single digits: "7" gives "07". A non-numeric string throws NumberFormatException, which
	 * is not caught here.
	 */
	public String formatVal(String val)
	{
		String  v;
		int i=Integer.parseInt(val);
		if (i>9) {
			v=val;
		} else {
			v="0"+val;
		}
		
		return v;
	}
}
