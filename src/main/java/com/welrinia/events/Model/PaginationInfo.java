/*
 * Holds the paging block of a list response, read by Gson from the keys page,
 * number_of_record_returned and total_record.
 */
package com.welrinia.events.Model;

import com.google.gson.annotations.SerializedName;

public class PaginationInfo {

    /**
     * All three are boxed Integers, so a key missing from the JSON leaves its field null rather
     * than 0.
     */
    @SerializedName("page")
    private Integer page;
    @SerializedName("number_of_record_returned")
    private Integer numberOfRecord;
    @SerializedName("total_record")
    private Integer total;

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getNumberOfRecord() {
        return numberOfRecord;
    }

    public void setNumberOfRecord(Integer numberOfRecord) {
        this.numberOfRecord = numberOfRecord;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

}
