// Stand-in for the maker's library: the MHSR ASN.1 module. Association ::= SEQUENCE { id INTEGER,
// when CHOICE { schedule [0] { start INTEGER, stop INTEGER, weekdays DayOfWeek }, interval [1]
// { start UTCTime, stop UTCTime } }, permanent BOOLEAN, priority INTEGER }; Redirect is opaque.
package com.briritix.asn.modules;

import com.briritix.asn.BER;
import com.briritix.asn.BitString;
import com.briritix.dsapi.BadSyntaxException;
import com.briritix.dsapi.BadValueException;

import java.util.List;
import java.util.Objects;

public class MHSR {

	private static final String UTC_TIME = "\\d{10}(\\d{2})?(Z|[+-]\\d{4})";

	public static class Association implements BER.Value {

		public int id;

		public Association_when_schedule schedule;

		public Association_when_interval interval;

		public boolean permanent;

		public int priority;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public boolean hasSchedule() {
			return schedule != null;
		}

		public void setSchedule(Association_when_schedule s) {
			schedule = s;
			interval = null;
		}

		public void setInterval(Association_when_interval i) {
			interval = i;
			schedule = null;
		}

		public void setPermanent(boolean permanent) {
			this.permanent = permanent;
		}

		public void setPriority(int priority) {
			this.priority = priority;
		}

		public BER toBER() throws BadValueException, BadSyntaxException {
			BER when;
			if (schedule != null) {
				if (schedule.weekdays == null || schedule.weekdays.value == null) {
					throw new BadValueException("Association " + id + " has a schedule without weekdays");
				}
				when = BER.constructed(BER.contextConstructed(0), BER.integer(schedule.start),
						BER.integer(schedule.stop), BER.bits(schedule.weekdays.value));
			} else if (interval != null) {
				when = BER.constructed(BER.contextConstructed(1), utcTime(interval.start), utcTime(interval.stop));
			} else {
				throw new BadValueException("Association " + id + " has neither schedule nor interval");
			}
			return BER.constructed(BER.SEQUENCE, BER.integer(id), when, BER.bool(permanent), BER.integer(priority));
		}

		private BER utcTime(String t) throws BadValueException, BadSyntaxException {
			if (t == null) {
				throw new BadValueException("Association " + id + " has an interval without start or stop");
			}
			if (!t.matches(UTC_TIME)) {
				throw new BadSyntaxException("'" + t + "' is not a UTCTime");
			}
			return BER.string(BER.UTC_TIME, t);
		}

		public void fromBER(BER b) {
			List<BER> c = b.expect(BER.SEQUENCE).children(4);
			id = c.get(0).expect(BER.INTEGER).intValue();
			BER when = c.get(1);
			if (when.tag() == BER.contextConstructed(0)) {
				List<BER> s = when.children(3);
				schedule = new Association_when_schedule();
				schedule.start = s.get(0).expect(BER.INTEGER).intValue();
				schedule.stop = s.get(1).expect(BER.INTEGER).intValue();
				schedule.weekdays = new DayOfWeek();
				schedule.weekdays.value = s.get(2).expect(BER.BIT_STRING).bitStringValue();
				interval = null;
			} else {
				List<BER> i = when.expect(BER.contextConstructed(1)).children(2);
				interval = new Association_when_interval();
				interval.start = i.get(0).expect(BER.UTC_TIME).stringValue();
				interval.stop = i.get(1).expect(BER.UTC_TIME).stringValue();
				schedule = null;
			}
			permanent = c.get(2).expect(BER.BOOLEAN).booleanValue();
			priority = c.get(3).expect(BER.INTEGER).intValue();
		}
	}

	/** Minutes since midnight and the weekdays of a scheduled association. */
	public static class Association_when_schedule {

		public int start;

		public int stop;

		public DayOfWeek weekdays;

		public void setStart(int start) {
			this.start = start;
		}

		public void setStop(int stop) {
			this.stop = stop;
		}

		public DayOfWeek getWeekdays() {
			return weekdays;
		}

		public void setWeekdays(DayOfWeek weekdays) {
			this.weekdays = weekdays;
		}
	}

	/** UTCTime texts of an interval association, kept as given. */
	public static class Association_when_interval {

		public String start;

		public String stop;

		public void setStart(String start) {
			this.start = start;
		}

		public void setStop(String stop) {
			this.stop = stop;
		}
	}

	/** BIT STRING of weekdays; equal to another by its bits. */
	public static class DayOfWeek {

		private BitString value;

		public void setValue(BitString value) {
			this.value = value;
		}

		@Override
		public boolean equals(Object o) {
			return (o instanceof DayOfWeek) && Objects.equals(value, ((DayOfWeek) o).value);
		}

		@Override
		public int hashCode() {
			return Objects.hashCode(value);
		}
	}

	/** Opaque: kept as read. */
	public static class Redirect extends BER.Opaque {
	}
}
