/*
 * Reads the noteDetail reply, one note with its location, time stamp, text and poster, all as
 * strings straight from the JSON keys; getNoteDetail is null when the reply carries no noteDetail
 * object, and each field is null when its key is missing.
 */
package com.oracle.inmotion.Api.Response;

import com.google.gson.annotations.SerializedName;

public class NoteDetailResponse extends Response {

    @SerializedName("noteDetail")
    private NoteDetail noteDetail;

    public NoteDetail getNoteDetail() {
        return noteDetail;
    }

    public static class NoteDetail {

        @SerializedName("location")
        String location;

        @SerializedName("time_stamp")
        String timeStamp;

        @SerializedName("detail")
        String detail;

        @SerializedName("posted_by")
        String postedBy;

        public String getLocation() {
            return location;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public String getDetail() {
            return detail;
        }

        public String getPostedBy() {
            return postedBy;
        }
    }
}
