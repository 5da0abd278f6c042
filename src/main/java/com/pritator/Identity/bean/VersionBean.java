/*
 * Plain holder for the fields of one version record.
 */
package com.pritator.Identity.bean;

/**
 * 版本信息
 */
public class VersionBean {

    public String category;
    public String content;
    public String description;
    public String size;
    public String value;

}
