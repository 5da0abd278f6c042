/*
 * Plain holder for the text fields and full image read from the back of an ID card, filled through
 * either constructor.
 */
package com.pritator.Identity.bean;

public class IDCardBackInfoBean {

    public String issue;
    public String valid;
    public String backFullImg;

    public IDCardBackInfoBean() {
    }

    public IDCardBackInfoBean(String issue, String valid, String backFullImg) {
        this.issue = issue;
        this.valid = valid;
        this.backFullImg = backFullImg;
    }
}
