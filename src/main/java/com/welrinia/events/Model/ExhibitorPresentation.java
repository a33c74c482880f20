/*
 * Holds one exhibitor presentation from JSON, with its title, start and end strings, link and
 * presenter, and can tell whether it is running now. isActivePresentation passes both time strings
 * through Utility.localDateFormat with the pattern "MM/dd/yyyy h:mm a". It then parses the results
 * back with that same pattern and compares them against the current time. The class is
 * Serializable, so a whole instance can be written with Java serialization.
 */
package com.welrinia.events.Model;

import com.welrinia.events.Utils.Utility;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

public class ExhibitorPresentation implements Serializable {

    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("start_date_time")
    private String startDateTime;
    @SerializedName("end_date_time")
    private String endDateTime;
    @SerializedName("url_link")
    private String presentationURL;
    @SerializedName("presenter")
    private String presenterName;
    @SerializedName("presenter_image_url")
    private String presenterImageURL;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public String getPresentationURL() {
        return presentationURL;
    }

    public void setPresentationURL(String presentationURL) {
        this.presentationURL = presentationURL;
    }

    public String getPresenterName() {
        return presenterName;
    }

    public void setPresenterName(String presenterName) {
        this.presenterName = presenterName;
    }

    public String getPresenterImageURL() {
        return presenterImageURL;
    }

    public void setPresenterImageURL(String presenterImageURL) {
        this.presenterImageURL = presenterImageURL;
    }

    /**
     * Returns true only while the current time lies strictly between start and end. It returns
     * false at exactly the start or end instant, and also when either string fails to parse.
     */
    public boolean isActivePresentation() {
        String startDate = getStartDateTime();
        String endDate = getEndDateTime();
        // This pattern must stay identical to the one passed to Utility.localDateFormat below, or
        // parsing fails and the method returns false. The a marker is parsed with the device's
        // default locale.
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy h:mm a", Locale.getDefault());

        Calendar startC = Calendar.getInstance();
        Calendar endC = Calendar.getInstance();
        try {
            // SimpleDateFormat.parse signals bad input with ParseException, so the catch below
            // turns any unreadable start or end into false.
            startC.setTime(Objects.requireNonNull(formatter.parse(Utility.localDateFormat(startDate, "MM/dd/yyyy h:mm a"))));
            endC.setTime(Objects.requireNonNull(formatter.parse(Utility.localDateFormat(endDate, "MM/dd/yyyy h:mm a"))));
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        // Example: start 10:00 AM and end 11:00 AM. At 10:30 both checks hold and the method
        // returns true; at 11:00:00.000 before(endC) fails and it returns false. The parsed times
        // have zero seconds, while the current time keeps its seconds.
        Calendar currentC = Calendar.getInstance();

        return currentC.after(startC) && currentC.before(endC);
    }
}
