/*
 * Declares an empty public class with no fields or methods.
 */
package com.welrinia.events.Adapter;

public class RemainingStaffsRecyclerViewAdapter {}
