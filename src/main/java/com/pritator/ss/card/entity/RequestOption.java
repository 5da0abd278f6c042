/*
 * Flags which fields a social security card read should fetch. Each Builder method sets its own
 * field to 1, fields left untouched stay 0, and build returns the option the Builder has been
 * filling.
 */
package com.pritator.ss.card.entity;

/**
 * 社保卡读取选项：值为 1 的字段才会从卡中读取
 */
public class RequestOption {
    private int name;
    private int idCardNo;
    private int sbkNo;
    private int sex;
    private int nation;
    private int birth;
    private int HKaddr;
    /**
     * No Builder method sets these two flags and nothing else here writes them, so a built option
     * reports 0 for both.
     */
    private int CZaddr;

    public int getName() {
        return name;
    }

    public int getIdCardNo() {
        return idCardNo;
    }

    public int getSbkNo() {
        return sbkNo;
    }

    public int getSex() {
        return sex;
    }

    public int getNation() {
        return nation;
    }

    public int getBirth() {
        return birth;
    }

    public int getHKaddr() {
        return HKaddr;
    }

    public int getCZaddr() {
        return CZaddr;
    }

    public static class Builder {
        /**
         * build returns this same instance every time, so calling a Builder method after build
         * changes an option that has already been handed out.
         */
        private final RequestOption option = new RequestOption();

        public Builder name() {
            option.name = 1;
            return this;
        }

        public Builder idCardNo() {
            option.idCardNo = 1;
            return this;
        }

        public Builder sbkNo() {
            option.sbkNo = 1;
            return this;
        }

        public Builder sex() {
            option.sex = 1;
            return this;
        }

        public Builder nation() {
            option.nation = 1;
            return this;
        }

        public Builder birth() {
            option.birth = 1;
            return this;
        }

        public RequestOption build() {
            return option;
        }
    }
}
