/*
 * Holds the result list of a version check reply; each entry exposes the value, size, category and
 * description fields it inherits from VersionBean.
 */
package com.pritator.Identity.bean;

import java.util.List;

/**
 * 版本检查接口返回的结果
 */
public class UpdateResultBean {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean extends VersionBean {

        public String getValue() {
            return value;
        }

        public String getSize() {
            return size;
        }

        public String getCategory() {
            return category;
        }

        public String getDescription() {
            return description;
        }
    }
}
