/*
 * ListDataBean is one entry of the place list: a place number and its is_enable flag, kept as a
 * string ("1" or "0" in the test data).
 */
package com.weltavel.sdk.models;

/**
 * The ad place list of the channel.
 */
public class PlaceList {

    public static class ListDataBean {
        private int place;
        private String is_enable;

        public void setPlace(int place) {
            this.place = place;
        }

        public String getIs_enable() {
            return is_enable;
        }

        public void setIs_enable(String is_enable) {
            this.is_enable = is_enable;
        }
    }
}
