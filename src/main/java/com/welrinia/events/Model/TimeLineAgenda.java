package com.welrinia.events.Model;

/**
 * One entry of TimeLine.agenda. No member of it is read.
 */
public class TimeLineAgenda {

}
