package com.briritix.emmash.mo;

import com.briritix.asn.BitString;
import com.briritix.asn.modules.MHSR;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Holds one association schedule as either SCHEDULED (start, end, weekdays) or INTERVAL (UTC start
 * and end strings). Fields of the other kind keep their defaults and are ignored by compare and
 * getAssociation.
 */
public class Schedule {
	/**
	 * Schedule types
	 */
	public static enum ScheduleType {
		SCHEDULED("Scheduled",0),
		PERMANENT("Permanent",1),
		ONDEMAND("On demand",2),
		INTERVAL("Interval",3);
		private String name;
		private int value;
		private ScheduleType(String optionName,int optionValue){
			name=optionName;
			value=optionValue;
		}
		public String getName() {
			return this.name;
		}
		public int getValue() {
			return this.value;
		}
	};

	////utc-time formatter
	private static final SimpleDateFormat utcTimeFormatter=new SimpleDateFormat("yyMMddHHmmssZ",new Locale("en"));
	/**
	 * SimpleDateFormat keeps mutable state, so these shared instances are meant to be used only
	 * inside the synchronized methods below.
	 */
	private static final SimpleDateFormat friendlyTimeFormatter=new SimpleDateFormat("dd-MMM-yy HH:mm:ss: Z",new Locale("en"));
	
	//----------------------------------	
	//Properties--------------------------
	//----------------------------------

	//	Schedule ID
	public int id;
	
	//	Schedule Type
	public ScheduleType type;

	//	Permanent/On demand
	public boolean permanent;

	//	minimum priority
	public int minPriority;

	//Interval association start time in UTC
	public String intervalStartTimeUTC;
	
	//Interval association end time in UTC
	public String intervalEndTimeUTC;

	//Scheduled association Schedule Day of week.
	public MHSR.DayOfWeek scheduleDayOfWeek;

	//Scheduled association Start Time.
	public int scheduleStart;

	//Scheduled association end Time.
	public int scheduleEnd;

	
	// Synchronised utc formatter
	public synchronized static String utcFormatter(Date date) {
		// Static synchronized methods lock on Schedule.class, so the static callers take turns
		// with the shared formatters.
		return utcTimeFormatter.format(date);
	}
	// Synchronised friendly formatter
	public synchronized static String friendlyFormatter(Date date) {
		return friendlyTimeFormatter.format(date);
	}
	// Synchronised utc string to date
	public synchronized static Date utcStringToDate(String stringDate) throws ParseException {
		// Expects the yyMMddHHmmssZ pattern, e.g. "250101120000+0000"; anything else throws
		// ParseException.
		return utcTimeFormatter.parse(stringDate);
	}
	
	/**
	 * Constructor
	 * @param Id	 	Schedule Id.
	 * @param perm		Permanent Value.
	 * @param priority	Min Priority.
	 * @param interStart Association interval start (utc).
	 * @param interEnd	 Association interval end (utc).
	 */
	public Schedule(int Id,boolean perm,int priority,String interStart,String interEnd) {
		id=Id;
		type=ScheduleType.INTERVAL;
		permanent=perm;
		minPriority=priority;
		intervalStartTimeUTC=interStart;
		intervalEndTimeUTC=interEnd;
	}
	
	/**
	 * Constructor
	 * @param Id	 	Schedule Id.
	 * @param perm		Permanent Value.
	 * @param priority	Min Priority.
	 * @param schedStart Association Scheduled start time.
	 * @param schedEnd	Association Schedule end time.
	 * @param schedWeek	Association scheduled Week (bit string)
	 */
	public Schedule(int Id,boolean perm,int priority,int schedStart,int schedEnd,MHSR.DayOfWeek schedWeek) {
		id=Id;
		type=ScheduleType.SCHEDULED;
		permanent=perm;
		minPriority=priority;
		scheduleStart=schedStart;
		scheduleEnd=schedEnd;
		// A null weekday set becomes a DayOfWeek holding bit string "0", so compare and
		// getAssociation never get a null weekdays value from this constructor.
		if(schedWeek==null){
			scheduleDayOfWeek=new MHSR.DayOfWeek();
			scheduleDayOfWeek.setValue(new BitString("0"));
		}
		else {
			scheduleDayOfWeek=schedWeek;
		}
	}
	
	
	/**
	 * Constructor
	 * @param ass Converts MHS Association into Schedule.
	 */
	public Schedule(MHSR.Association ass) {
		id=ass.getId();
		// Whether a schedule is present decides the type. Without one, the interval is read
		// directly and taken to be the source of both times.
		if(ass.hasSchedule()) {
			
			//if schedule present then must be scheduled
			type=ScheduleType.SCHEDULED;
			
			//initialise with schedule values
			scheduleStart=ass.schedule.start;
			scheduleEnd=ass.schedule.stop;
			scheduleDayOfWeek=ass.schedule.getWeekdays();
		}
		else {
			// must be interval
			type=ScheduleType.INTERVAL;
			
			//initialise with interval values
			intervalStartTimeUTC=ass.interval.start;
			intervalEndTimeUTC=ass.interval.stop;
		}
		
		//either type has the same attributes permanent and min-priority
		permanent=ass.permanent;
		minPriority=ass.priority;
	}
	
	/**
	 * Converts this schedule into MHS Association object.
	 * @return MHS Association object.
	 */
	public MHSR.Association getAssociation() {
		MHSR.Association res=new MHSR.Association();
		res.setId(id);
		// Every type other than SCHEDULED, including PERMANENT and ONDEMAND, is written out as an
		// interval.
		if(type==ScheduleType.SCHEDULED) {
			MHSR.Association_when_schedule sch=new MHSR.Association_when_schedule();
			sch.setStart(this.scheduleStart);
			sch.setStop(this.scheduleEnd);
			sch.setWeekdays(this.scheduleDayOfWeek);
			res.setSchedule(sch);
		}
		else {
			MHSR.Association_when_interval interval=new MHSR.Association_when_interval();
			interval.setStart(this.intervalStartTimeUTC);
			interval.setStop(this.intervalEndTimeUTC);
			res.setInterval(interval);
		}
		
		res.setPriority(this.minPriority);
		res.setPermanent(this.permanent);
		return res;
		
	}
	
	/**
	 * Compares this schedule with the passed schedule.
	 * returns true if they are equal.
	 * @param sched schedule to compare with
	 * @return true if both schedules are equal
	 */
	public boolean compare(Schedule sched) {
		if(id!=sched.id) return false;
		// Types must match first, because only the fields that belong to the shared type are
		// compared below.
		if(!type.equals(sched.type)) return false;
		if(permanent!=sched.permanent) return false;
		if(minPriority!=sched.minPriority) return false;
		if(type.equals(ScheduleType.SCHEDULED)){
		    if(scheduleStart!=sched.scheduleStart) return false;
		    if(scheduleEnd!=sched.scheduleEnd) return false;
		    if(!scheduleDayOfWeek.equals(sched.scheduleDayOfWeek)) return false;
		}
		else {
		    // This side's interval strings must be non-null here, or equals throws.
		    if(!intervalStartTimeUTC.equals(sched.intervalStartTimeUTC)) return false;
		    if(!intervalEndTimeUTC.equals(sched.intervalEndTimeUTC)) return false;
		}
		return true;
	}
	
	//	---------------------------------------------
	//-----------GETTERS & SETTERS-------------------
	//---------------------------------------------
	
	//	Retrieve SCHEDULE ID.
	public int getID() {
		return id;
	}
	
	//	Retrieve type string.
	public String getTypeString() {
		// Returns the enum constant name, e.g. "INTERVAL", not the display name "Interval".
		return type.toString();
	}
	
	// Retrieve's the schedule type.
	public ScheduleType getType() {
		return type;
	}

	//	Retrieve permanent string.
	public String getPermanentString() {
		// Permanence is shown by borrowing enum constant names: true gives "PERMANENT", false
		// gives "ONDEMAND".
		return (this.permanent)?ScheduleType.PERMANENT.toString():ScheduleType.ONDEMAND.toString();
	}

	//	Retrieve Priority int.
	public int getMinPriority() {
		return minPriority;
	}

	/**
	 * Converts a UTC time string into the friendly format.
	 * @param string UTC time string
	 * @return friendly time string, or empty string if it cannot be parsed
	 */
	public synchronized String utc2friendly(String string) {
		try {
			Date date=utcStringToDate(string);
			// Unparsable input, whether null or caught as ParseException, gives an empty string,
			// so callers always get a String back.
			if(date==null) return "";
			return friendlyFormatter(date);
			
		} catch (ParseException e) {
			return "";
		}
	}

	//	Retrieve Interval Start Time in UTC.
	public String getIntervalStartTimeUTC() {
		return intervalStartTimeUTC;
	}
	
	//	Retrieve Interval Start Time in Friendly format.
	public String getFriendlyIntervalStartTimeUTC() {
		// The friendly form is rendered in the JVM default zone. With UTC as the default,
		// "250101120000+0000" gives "250101120000+0000 (01-Jan-25 12:00:00: +0000)".
		return intervalStartTimeUTC +" ("+utc2friendly(intervalStartTimeUTC)+")";
	}

	//	Set Interval Start Time in UTC.
	public void setIntervalStartTimeUTC(String intervalStartTime) {
		this.intervalStartTimeUTC = intervalStartTime;
	}

	//	Retrieve Interval End Time in UTC.
	public String getIntervalEndTimeUTC() {
		return intervalEndTimeUTC;
	}

	//	Retrieve Interval End Time in Friendly format.
	public String getFriendlyIntervalEndTimeUTC() {
		return intervalEndTimeUTC +" ("+utc2friendly(intervalEndTimeUTC)+")";
	}
	
	//	Set Interval End Time in UTC.
	public void setIntervalEndTimeUTC(String intervalEndTime) {
		this.intervalEndTimeUTC = intervalEndTime;
	}


	//	Retrieve Association scheduled start Time.
	public int getScheduleStart() {
		return scheduleStart;
	}
	//	Set Association scheduled start time
	public void setScheduleStart(int scheduleStart) {
		this.scheduleStart = scheduleStart;
	}

	//	Retrieve Association scheduled end Time
	public int getScheduleEnd() {
		return scheduleEnd;
	}
	
	//	Set Association scheduled end Time
	public void setScheduleEnd(int scheduleEnd) {
		this.scheduleEnd = scheduleEnd;
	}

	
	//	Retrieve Association scheduled days of week
	public MHSR.DayOfWeek getScheduleDayOfWeek() {
		return scheduleDayOfWeek;
	}

	//	Set Association scheduled days of week
	public void setScheduleDayOfWeek(MHSR.DayOfWeek scheduleDayOfWeek) {
		this.scheduleDayOfWeek = scheduleDayOfWeek;
	}

	//Calculate the HH:MM time from ticks
	public static String calculateHHMMFromTicks(int ticks) {
		// Ticks are minutes since midnight. 605 gives "10:05" and 45 gives "00:45". Hours above
		// zero are not padded, so 300 gives "5:00".
		int hh=ticks/60;
		int mm=ticks%60;
		String hhs=hh==0?"00":Integer.toString(hh);
		String mms=String.format("%02d",mm);
		return hhs+":"+mms;
	}
	
	//Calculate the ticks from HH:MM time string.
	public static int calculateTicksFromHHMM(String hhmm){
		// Null, empty, input without exactly one colon, and non-numeric parts all return 0, which
		// cannot be told apart from "00:00". "10:05" gives 605. No range check is made, so "25:70"
		// gives 1570.
		if(hhmm==null || hhmm.equals("")) return 0;
		String[] hhmmArr=hhmm.split(":");
		if(hhmmArr==null || hhmmArr.length!=2) return 0;
		try {
			int hh=Integer.parseInt(hhmmArr[0]);
			int mm=Integer.parseInt(hhmmArr[1]);
			return (hh*60)+mm;
			
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
