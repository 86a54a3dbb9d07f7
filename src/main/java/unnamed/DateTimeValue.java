/*
 * Holds a calendar date and time and builds a string of two-wide fields from year to second, ended
 * by a zone marker. setFromCalendar fills the fields from a Calendar and calls buildString, which
 * rebuilds value from them. reset and clear leave hour and minute at -1, so no string can be built
 * until they are set.
 */
package unnamed;

import java.util.Calendar;

public final class DateTimeValue extends DateTimeBase {
    public DateTimeValue() {
        super((short) 0x0017, false);
    }
    
    public DateTimeValue(boolean b) {
        super((short) 0x0017, b);
    }
    
    public final void reset() {
        super.reset();
        this.minute = -1;
        this.hour = -1;
        this.valid = true;
    }
    
    public final void clear() {
        super.clear();
        this.minute = -1;
        this.hour = -1;
        this.valid = true;
    }
    
    public final void setFromCalendar(Calendar cal) throws ParseException {
        this.clear();
        this.year = cal.get(Calendar.YEAR);
        // Calendar months count from 0, so January (0) is stored as 1, which also passes the month
        // > 0 check in buildString.
        this.month = cal.get(Calendar.MONTH) + 1;
        this.day = cal.get(Calendar.DAY_OF_MONTH);
        this.hour = cal.get(Calendar.HOUR_OF_DAY);
        this.minute = cal.get(Calendar.MINUTE);
        this.second = cal.get(Calendar.SECOND);
        this.hundredths = 0;
        this.zoneMinutes = 0;
        this.zoneHours = 0;
        this.valid = true;
        buildString();
    }
    
    private boolean buildString() {
        // value stays empty whenever a required field is missing, for example while hour is still
        // -1 after clear.
        this.value = "";
        if(year >= 0 && day > 0 && month > 0 && hour >= 0 && minute >= 0){
            if(buffer == null){
                buffer = new StringBuffer();
            } else {
                buffer.setLength(0);
            }
            this.appendField(2, year);
            this.appendField(2, month);
            this.appendField(2, day);
            this.appendField(2, hour);
            this.appendField(2, minute);
            this.appendField(2, second);
            // setFromCalendar always sets valid, so its strings end in 'Z'. The sign branch runs
            // only when neither flag is set and a zone offset is nonzero; zoneHours 0 with
            // zoneMinutes 30 gives '-' because only zoneHours > 0 is tested.
            if (this.defaultValid || this.valid){
                buffer.append('Z');
            } else if((zoneHours != 0) || (zoneMinutes != 0)){
                buffer.append((zoneHours > 0 ? '+' : '-'));
                this.appendField(2, Math.abs(zoneHours));
                this.appendField(2, Math.abs(zoneMinutes));
            }
            value = buffer.toString();
            return true;
        }
        return false;
    }
}
