/*
 * Reads the notes reply into a list of note summaries with time stamp, text and location, each
 * filled by Gson from the key in its @SerializedName.
 */
package com.oracle.inmotion.Api.Response;

import com.google.gson.annotations.SerializedName;

import java.math.BigInteger;
import java.util.List;

public class NotesResponse extends Response {

    @SerializedName("notes")
    private List<Notes> notesList;

    public List<Notes> getNotesList() {
        return notesList;
    }

    public static class Notes {

        @SerializedName("time_stamp")
        String timeStamp;

        @SerializedName("detail")
        String detail;

        @SerializedName("location")
        String location;

        /**
         * A BigInteger, so an id wider than a long still reads whole; a missing key leaves null.
         */
        @SerializedName("note_id")
        BigInteger noteId;

        public String getTimeStamp() {
            return timeStamp;
        }

        public String getDetail() {
            return detail;
        }

        public String getLocation() {
            return location;
        }

        public BigInteger getNoteId() {
            return noteId;
        }
    }
}
