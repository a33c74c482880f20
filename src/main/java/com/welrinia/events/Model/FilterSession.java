package com.welrinia.events.Model;

/**
 * One entry of FilterOptions.sessions. No member of it is read.
 */
public class FilterSession {

}
