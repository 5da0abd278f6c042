/*
 * Holds the values read from a social security card as strings. This class declares only setters,
 * one per field, and every field starts out null until its setter is called.
 */
package com.pritator.ss.card.entity;

/**
 * 社保卡信息
 */
public class SSCard {
    private String name;
    private String sex;
    private String nation;
    private String birth;
    private String idNumber;
    private String sbkNo;
    private String HKaddr;
    private String CZaddr;

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setSbkNo(String sbkNo) {
        this.sbkNo = sbkNo;
    }

    public void setHKaddr(String HKaddr) {
        this.HKaddr = HKaddr;
    }

    public void setCZaddr(String CZaddr) {
        this.CZaddr = CZaddr;
    }
}
