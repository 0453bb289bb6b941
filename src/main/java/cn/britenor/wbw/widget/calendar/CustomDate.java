/*
 * A mutable year, month and day compared by value, so it works in contains checks and as a hash
 * key. The no-argument constructor leaves all three fields at 0.
 */
package cn.britenor.wbw.widget.calendar;

/** A calendar day; month runs from 1 to 12. */
public class CustomDate {
    public int year;
    public int month;
    public int day;

    public CustomDate() {
    }

    public CustomDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CustomDate)) {
            return false;
        }
        CustomDate d = (CustomDate) o;
        return year == d.year && month == d.month && day == d.day;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal dates hash alike. With month 1 to 12 and
        // day 1 to 31, no two distinct dates share a value.
        return (year * 12 + month) * 31 + day;
    }
}
