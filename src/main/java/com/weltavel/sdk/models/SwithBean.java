/*
 * SwithDataBean is one entry of the switch list, with max and min kept as strings; the tests send
 * "1" and "0" and expect isMax true and isMix false.
 */
package com.weltavel.sdk.models;

/**
 * The switch config.
 */
public class SwithBean {

    public static class SwithDataBean {
        private String max;
        private String min;

        public String getMax() {
            return max;
        }

        public void setMax(String max) {
            this.max = max;
        }

        public String getMin() {
            return min;
        }

        public void setMin(String min) {
            this.min = min;
        }
    }
}
