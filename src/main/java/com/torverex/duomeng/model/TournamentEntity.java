/*
 * Holds one tournament's data as strings plus a list of media entries, with a getter and setter
 * per field and no checks. Its one piece of logic, the static getDateInfo, passes a raw time
 * through TimeUtil.getDataFull and strips every space from the result. It then cuts fixed
 * character positions out of that string to get year, month, day, time and a weekday label.
 * Because the cuts are positional, the parts are only meaningful when the formatted string keeps
 * the layout those offsets assume.
 */
package com.torverex.duomeng.model;

import android.util.Log;

import com.torverex.duomeng.utils.TimeUtil;

import java.util.List;

public class TournamentEntity {

    String id;
    String app_id;
    String racetype;
    String homecourt;
    String guest;
    String start_time;
    String end_time;
    String guestscore;
    String homescore;
    String status;
    String communique;
    List<MediaEntity> medias;
    String display_status_txt;
    String match_status;
    String opponent;
    String opponent_img_url;
    String field_type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getRacetype() {
        return racetype;
    }

    public void setRacetype(String racetype) {
        this.racetype = racetype;
    }

    public String getHomecourt() {
        return homecourt;
    }

    public void setHomecourt(String homecourt) {
        this.homecourt = homecourt;
    }

    public String getGuest() {
        return guest;
    }

    public void setGuest(String guest) {
        this.guest = guest;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getGuestscore() {
        return guestscore;
    }

    public void setGuestscore(String guestscore) {
        this.guestscore = guestscore;
    }

    public String getHomescore() {
        return homescore;
    }

    public void setHomescore(String homescore) {
        this.homescore = homescore;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCommunique() {
        return communique;
    }

    public void setCommunique(String communique) {
        this.communique = communique;
    }

    public List<MediaEntity> getMedias() {
        return medias;
    }

    public void setMedias(List<MediaEntity> medias) {
        this.medias = medias;
    }

    public String getDisplay_status_txt() {
        return display_status_txt;
    }

    public void setDisplay_status_txt(String display_status_txt) {
        this.display_status_txt = display_status_txt;
    }

    public String getMatch_status() {
        return match_status;
    }

    public void setMatch_status(String match_status) {
        this.match_status = match_status;
    }

    public String getOpponent() {
        return opponent;
    }

    public void setOpponent(String opponent) {
        this.opponent = opponent;
    }

    public String getOpponent_img_url() {
        return opponent_img_url;
    }

    public void setOpponent_img_url(String opponent_img_url) {
        this.opponent_img_url = opponent_img_url;
    }

    public String getField_type() {
        return field_type;
    }

    public void setField_type(String field_type) {
        this.field_type = field_type;
    }

    /**
     * Returns a five-element array [year, month, day, time, weekday label] sliced from the
     * formatted time. It returns null when that string is too short for any of the cuts.
     */
    public static String[] getDateInfo(String rawtime) {
        String[] dt = null;
        try {
            dt = new String[5];

            // Spaces are removed before slicing, so every offset below counts characters of the
            // space-free string, not of what TimeUtil returned.
            String timeString = TimeUtil.getDataFull(rawtime).replace(" ", "");

            Log.d("updata", "time " + timeString);
            // The slices are fixed-width: 5, 3 and 2 characters for the first three, then
            // character 10 is skipped, then 5 characters starting at 11 for the time. The last
            // slice is the single character at 21. The string therefore needs at least 22
            // characters; a 20-character one throws at the final cut.
            String year = timeString.substring(0, 5);
            String month = timeString.substring(5, 8);
            String date = timeString.substring(8, 10);
            String time = timeString.substring(11, 16);
            // The weekday label is that one character with a fixed character placed in front of
            // it.
            String week = "周" + timeString.substring(21, 22);
            dt[0] = year;
            dt[1] = month;
            dt[2] = date;
            dt[3] = time;
            dt[4] = week;
        } catch (StringIndexOutOfBoundsException e) {
            // Any out-of-range cut discards the partly filled array and returns null, so callers
            // must check for null rather than for empty entries.
            return null;
        }


        return dt;
    }

}
