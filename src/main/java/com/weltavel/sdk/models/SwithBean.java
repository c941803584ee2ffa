package com.weltavel.sdk.models;

/**
 * The switch config.
 */
public class SwithBean {

    public static class SwithDataBean {
        private String max;

        public String getMax() {
            return max;
        }

        public void setMax(String max) {
            this.max = max;
        }
    }
}
