/*
 * Carries sign-in figures as private ints plus a nested DescEntity of four text values. All are
 * filled through setters and read back through getters, with no validation or derived values. Ints
 * default to zero, and subheading stays null until setSubheading is called, so readers of
 * getSubheading must allow for null.
 */
package com.briletix.teacher.bean;

public class SignInInfo {

    private int totalAmount;
    private int nextSignAmount;
    private int signDays;
    /**
     * Stored as an int, not a boolean; the class attaches no meaning to particular values.
     */
    private int signed;
    private int increment;
    private DescEntity subheading;

    public void setSubheading(DescEntity subheading) {
        this.subheading = subheading;
    }

    public void setSigned(int signed) {
        this.signed = signed;
    }

    public void setIncrement(int increment) {
        this.increment = increment;
    }

    public void setSignDays(int signDays) {
        this.signDays = signDays;
    }

    public void setNextSignAmount(int nextSignAmount) {
        this.nextSignAmount = nextSignAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public DescEntity getSubheading() {
        return subheading;
    }

    public int getSigned() {
        return signed;
    }

    public int getSignDays() {
        return signDays;
    }

    public int getNextSignAmount() {
        return nextSignAmount;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public int getIncrement() {
        return increment;
    }

    /**
     * Static nested so it can be built and filled on its own, without a SignInInfo instance,
     * before being handed to setSubheading.
     */
    public static class DescEntity {

        private String booking;
        private String news;
        private String comment;
        private String profile;

        public void setProfile(String profile) {
            this.profile = profile;
        }

        public void setBooking(String booking) {
            this.booking = booking;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setNews(String news) {
            this.news = news;
        }

        public String getProfile() {
            return profile;
        }

        public String getBooking() {
            return booking;
        }

        public String getComment() {
            return comment;
        }

        public String getNews() {
            return news;
        }
    }
}
