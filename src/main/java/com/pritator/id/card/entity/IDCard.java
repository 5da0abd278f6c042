/*
 * Holds the text fields read from a second-generation ID card together with its raw wlt bytes, and
 * maps a numeric nation code to a nation name through a fixed table.
 */
package com.pritator.id.card.entity;

/**
 * 二代身份证信息
 */
public class IDCard {
    /**
     * Order matters here: code n maps to entry n-1, so the 56 entries cover codes 1 to 56, and
     * inserting or moving an entry shifts every code after it.
     */
    private static final String[] NATIONS = {"汉", "蒙古", "回", "藏", "维吾尔", "苗", "彝", "壮", "布依",
            "朝鲜", "满", "侗", "瑶", "白", "土家", "哈尼", "哈萨克", "傣", "黎", "傈僳", "佤", "畲", "高山",
            "拉祜", "水", "东乡", "纳西", "景颇", "柯尔克孜", "土", "达斡尔", "仫佬", "羌", "布朗", "撒拉",
            "毛南", "仡佬", "锡伯", "阿昌", "普米", "塔吉克", "怒", "乌孜别克", "俄罗斯", "鄂温克", "德昂",
            "保安", "裕固", "京", "塔塔尔", "独龙", "鄂伦春", "赫哲", "门巴", "珞巴", "基诺"};

    private String name;
    private String sex;
    private String nation;
    private String birthday;
    private String address;
    private String idCardNo;
    private String grantDept;
    private String userLifeBegin;
    private String userLifeEnd;
    private byte[] wlt;

    /**
     * @param code 两位民族代码，如 "01"
     * @return 民族名称；97 为其他，98 为外国血统中国籍人士，无法识别的代码返回空串
     */
    public String getNationName(String code) {
        int index;
        try {
            // Spaces around the code are trimmed and leading zeros are accepted, so " 03 " parses
            // to 3 and returns the third entry; text that is not a number returns an empty string.
            index = Integer.parseInt(code.trim());
        } catch (NumberFormatException e) {
            return "";
        }
        // Codes beyond the table, such as 57, fall through to the 97 and 98 checks; codes that
        // match neither, along with 0 and negative codes, give an empty string.
        if (index >= 1 && index <= NATIONS.length) {
            return NATIONS[index - 1];
        }
        if (index == 97) {
            return "其他";
        }
        return index == 98 ? "外国血统中国籍人士" : "";
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public void setGrantDept(String grantDept) {
        this.grantDept = grantDept;
    }

    public void setUserLifeBegin(String userLifeBegin) {
        this.userLifeBegin = userLifeBegin;
    }

    public void setUserLifeEnd(String userLifeEnd) {
        this.userLifeEnd = userLifeEnd;
    }

    public byte[] getWlt() {
        return wlt;
    }

    /**
     * The caller's array itself is stored, so later changes to that array show up through getWlt.
     */
    public void setWlt(byte[] wlt) {
        this.wlt = wlt;
    }
}
