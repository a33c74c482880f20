/*
 * Immutable pair of month and day strings set once in the constructor; with no setters, a
 * different title needs a new object.
 */
package com.welrinia.events.Utils;

public class AgendaEventTabTitle {

    private String mMonth;

    private String mDay;

    public AgendaEventTabTitle(String month, String day){

        this.mMonth = month;
        this.mDay = day;
    }

    public String getMonth(){
        return mMonth;
    }

    public String getDay(){
        return mDay;
    }
}
