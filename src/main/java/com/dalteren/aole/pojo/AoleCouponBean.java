/*
 * Pairs an int status with a single nested MsgBean describing one coupon for one item. Both levels
 * are plain accessor beans with no validation. Every coupon value, including counts, times and the
 * commission rate, is stored as text, so callers parse what they need. An unset status reads as 0
 * and an unset msg as null.
 */
package com.dalteren.aole.pojo;

public class AoleCouponBean {

    /**
     * A single object rather than a list, so this holder describes one coupon at a time.
     */
    private MsgBean msg;
    private int status;

    public MsgBean getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    public void setMsg(MsgBean msg) {
        this.msg = msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Static nested class, so it can be created on its own without an AoleCouponBean instance and
     * attached later through setMsg.
     */
    public static class MsgBean {

        /**
         * Every field below is a String that starts as null until its setter runs, so readers must
         * check for null before parsing.
         */
        private String category_id;
        /**
         * Stored exactly as given and never checked or encoded here.
         */
        private String coupon_click_url;
        /**
         * Start and end times are held as raw text, so any ordering or expiry check has to parse
         * both strings first.
         */
        private String coupon_end_time;
        private String coupon_info;
        /**
         * Remain and total counts are strings. For example, comparing "9" with "10" as text puts
         * "9" after "10", so they need to be parsed with Integer.parseInt before any numeric
         * comparison.
         */
        private String coupon_remain_count;
        private String coupon_start_time;
        private String coupon_total_count;
        private String coupon_type;
        private String item_id;
        /**
         * Kept as text, so any arithmetic on the rate requires parsing it to a number first.
         */
        private String max_commission_rate;

        public String getCategory_id() {
            return category_id;
        }

        public String getCoupon_click_url() {
            return coupon_click_url;
        }

        public String getCoupon_end_time() {
            return coupon_end_time;
        }

        public String getCoupon_info() {
            return coupon_info;
        }

        public String getCoupon_remain_count() {
            return coupon_remain_count;
        }

        public String getCoupon_start_time() {
            return coupon_start_time;
        }

        public String getCoupon_total_count() {
            return coupon_total_count;
        }

        public String getCoupon_type() {
            return coupon_type;
        }

        public String getItem_id() {
            return item_id;
        }

        public String getMax_commission_rate() {
            return max_commission_rate;
        }

        public void setCategory_id(String category_id) {
            this.category_id = category_id;
        }

        public void setCoupon_click_url(String coupon_click_url) {
            this.coupon_click_url = coupon_click_url;
        }

        public void setCoupon_end_time(String coupon_end_time) {
            this.coupon_end_time = coupon_end_time;
        }

        public void setCoupon_info(String coupon_info) {
            this.coupon_info = coupon_info;
        }

        public void setCoupon_remain_count(String coupon_remain_count) {
            this.coupon_remain_count = coupon_remain_count;
        }

        public void setCoupon_start_time(String coupon_start_time) {
            this.coupon_start_time = coupon_start_time;
        }

        public void setCoupon_total_count(String coupon_total_count) {
            this.coupon_total_count = coupon_total_count;
        }

        public void setCoupon_type(String coupon_type) {
            this.coupon_type = coupon_type;
        }

        public void setItem_id(String item_id) {
            this.item_id = item_id;
        }

        public void setMax_commission_rate(String max_commission_rate) {
            this.max_commission_rate = max_commission_rate;
        }
    }
}
