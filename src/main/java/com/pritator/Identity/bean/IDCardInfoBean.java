package com.pritator.Identity.bean;

/**
 * Plain holder for the fields read from the front of an ID card, together with the full front
 * image and the face image.
 */
public class IDCardInfoBean {

    public String gender;
    public String nation;
    public String address;
    public String code;
    public String birth;
    public String frontFullImg;
    public String faceImg;
    public String name;

    public IDCardInfoBean() {
    }

    /**
     * Arguments are assigned by position, so callers must pass them in the order gender, nation,
     * address, code, birth, frontFullImg, faceImg, name.
     */
    public IDCardInfoBean(String gender, String nation, String address, String code, String birth, String frontFullImg, String faceImg, String name) {
        this.gender = gender;
        this.nation = nation;
        this.address = address;
        this.code = code;
        this.birth = birth;
        this.frontFullImg = frontFullImg;
        this.faceImg = faceImg;
        this.name = name;
    }
}
