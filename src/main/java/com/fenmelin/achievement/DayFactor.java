/*
 * Maps a day count to a fixed multiplier, from 13 for one day down to 1 for fourteen days or more.
 * Callers use the static getDayFactor(double) for the lookup, and the constants only hold the
 * values.
 */
package com.fenmelin.achievement;

public enum DayFactor {

    ONE(13f),
    TWO(6.5),
    THREE(4.4),
    FOUR(3.3),
    FIVE(2.6),
    SIX(2.2),
    SEVEN(1.9),
    EIGHT(1.7),
    NINE(1.5),
    TEN(1.4),
    ELEVEN(1.3),
    TWELVE(1.2),
    THIRTEEN(1.1),
    FOURTEEN(1f),
    MORETHANFORTEEN(1f);

    /**
     * This is stored as a double. ONE and FOURTEEN are written with the float literals 13f and 1f,
     * which widen exactly to 13.0 and 1.0.
     */
    private double dayFactor;

    DayFactor(double dayFactor) {
        this.dayFactor = dayFactor;
    }

    public double getDayFactor() {
        return dayFactor;
    }

    /**
     * Maps a number of days to its factor; non-positive values map to ONE.
     */
    public static double getDayFactor(double days) {
        // Each test uses exact equality, so only the whole numbers 1 through 14 hit a named
        // factor. For example, 3.0 gives 4.4, while 2.5 or 20 fall to the last branch and give 1.
        // NaN fails days > 0 and so gives 13.
        if (days > 0) {
            if (days == 1.0) {
                return ONE.getDayFactor();
            } else if (days == 2.0) {
                return TWO.getDayFactor();
            } else if (days == 3.0) {
                return THREE.getDayFactor();
            } else if (days == 4.0) {
                return FOUR.getDayFactor();
            } else if (days == 5.0) {
                return FIVE.getDayFactor();
            } else if (days == 6.0) {
                return SIX.getDayFactor();
            } else if (days == 7.0) {
                return SEVEN.getDayFactor();
            } else if (days == 8.0) {
                return EIGHT.getDayFactor();
            } else if (days == 9.0) {
                return NINE.getDayFactor();
            } else if (days == 10.0) {
                return TEN.getDayFactor();
            } else if (days == 11.0) {
                return ELEVEN.getDayFactor();
            } else if (days == 12.0) {
                return TWELVE.getDayFactor();
            } else if (days == 13.0) {
                return THIRTEEN.getDayFactor();
            } else if (days == 14.0) {
                return FOURTEEN.getDayFactor();
            } else {
                return MORETHANFORTEEN.getDayFactor();
            }
        } else {
            return ONE.getDayFactor();
        }
    }
}
