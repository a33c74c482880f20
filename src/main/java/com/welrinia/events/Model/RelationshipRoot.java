package com.welrinia.events.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of GET /user/relationship. result.data.status is true when the current user follows the
 * other user.
 */
public class RelationshipRoot {

    @SerializedName("result")
    @Expose
    private RelationshipRootResult result;

    public RelationshipRootResult getResult() {
        return result;
    }

    public static class RelationshipRootResult {

        @SerializedName("data")
        @Expose
        private RelationshipData data;

        public RelationshipData getData() {
            return data;
        }
    }

    /**
     * status stays null when the key is absent.
     */
    public static class RelationshipData {

        @SerializedName("status")
        @Expose
        private Boolean status;

        public Boolean getStatus() {
            return status;
        }
    }
}
