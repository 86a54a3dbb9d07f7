package unnamed;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Base class for all messages that contain some sort of date and/or
 * time information.<p>
 */
public abstract class DateTimeBase extends BitFieldCodec {

  /** The year. */
  public transient int year;
  /** The numeric month in the range [1,12]. */
  public transient int month;
  /** The day within the month. */
  public transient int day;
  /** The hour of the day. */
  public transient int hour;
  /** The minutes after the hour. */
  public transient int minute;
  /** The seconds after the minute. */
  public transient int second;
  /** Fraction of a second, counted in units of 100 milliseconds. */
  public transient int hundredths;
  /** The offset of the time from UTC, in hours. */
  public transient int zoneHours;
  /** The offset of the time from UTC, in minutes after hours. */
  public transient int zoneMinutes;
  /** Flag indicating whether the date is valid. */
  public transient boolean valid;

  /** Value given to the valid flag on reset. */
  public transient boolean defaultValid;

  // The length, in days, of each month; month zero doesn't count.
  static {
    short[] daysInMonth = {0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
  }

  /** Construct record (see BitFieldCodec). */
  public DateTimeBase(short encoding, boolean defaultValid) {
    super(encoding);
    this.defaultValid = defaultValid;
    // Called from the constructor, so a subclass override runs before the subclass's own fields
    // are set up.
    reset();
  }

  /** Resets the date components to invalid default state. */
  public void reset() {
    // A value of -1 marks a date or time field as not set.
    hour= -1;
    day = -1;
    month = -1;
    year = -1;
    second = 0;
    minute = 0;
    hundredths = 0;
    zoneMinutes = 0;
    zoneHours = 0;
    valid = defaultValid;
  }

  /**
   * Returns the value as a calendar in the time zone given by the
   * zone components of this message.
   *
   * @return the value as a calendar
   */
  public final Calendar toCalendar() {
    Calendar c = Calendar.getInstance();
    // The zone ID takes its sign from the offset and two-digit minutes, for example hours -3 with
    // minutes 30 give "GMT-3:30" and hours 2 give "GMT+2:00".
    StringBuffer id = new StringBuffer("GMT").append(zoneHours < 0 || zoneMinutes < 0 ? '-' : '+')
        .append(Math.abs(zoneHours)).append(':');
    appendPadded(id, 2, Math.abs(zoneMinutes));
    TimeZone tz = TimeZone.getTimeZone(id.toString());
    c.setTimeZone(tz);
    c.set(Calendar.YEAR, year);
    // Calendar months start at 0 while this field uses 1 to 12, so March (3) becomes 2.
    c.set(Calendar.MONTH, month - 1);
    c.set(Calendar.DAY_OF_MONTH, day);
    c.set(Calendar.HOUR_OF_DAY, hour);
    c.set(Calendar.MINUTE, minute);
    c.set(Calendar.SECOND, second);
    // Each hundredths unit is 100 ms, so a value of 5 gives 500 ms.
    c.set(Calendar.MILLISECOND, hundredths * 100);
    return c;
  }

  /** Clears the date components and the string value.  If a
   *  subclass overrides this, it must call super.clear(). */
  public void clear() {
    hour= -1;
    day = -1;
    month = -1;
    year = -1;
    zoneMinutes = 0;
    zoneHours = 0;
    second = 0;
    minute = 0;
    hundredths = 0;
    valid = defaultValid;
    // Unlike reset, this also clears the string value.
    value = "";
  }

  /** Implementation of Object#equals(Object).  This method is not optimized. */
  public boolean equals(Object obj) {
    if (obj instanceof DateTimeBase) {
      // Compares through full Calendar objects, so it builds two calendars on every call.
      return this.toCalendar().equals(((DateTimeBase)obj).toCalendar());
    } else if (obj instanceof Calendar) {
      return this.toCalendar().equals((Calendar)obj);
    } else {
      return false;
    }
  }

  /** 
   * Appends a fixed-width field to a string buffer.  If the value
   * is shorter than <code>width</code>, leading zeroes
   * are prepended to it.  If it's longer, just the rightmost
   * <code>width</code> digits are used.  Java doesn't have a lot
   * of numeric formatting capability in J2ME.
   *
   * @param buf output buffer
   * @param width desired width
   * @param value value to pad out
   */
  public static void appendPadded(StringBuffer buf, int width, int value) {
    String val = String.valueOf(value);
    int valLength = val.length();

    // Always pad if string is too short
    if (valLength < width) {

      // Prepend zeroes
      for (int i = valLength; i < width ; i++) {
        buf.append('0');
      }

    // Crop if string is too long
    } else if (valLength > width) {
      // Keeps the rightmost digits: the value 2024 at width 2 gives "24". A negative value keeps
      // its minus sign when padded, giving for example "0-5".
      val = val.substring(valLength - width);
    }

    // Display the normal value
    buf.append(val);
  }

  /** Appends a fixed-width field to the output string buffer. */
  public final void appendField(int width, int value) {
    appendPadded(buffer, width, value);
  }
}
