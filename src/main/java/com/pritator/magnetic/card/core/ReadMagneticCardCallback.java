package com.pritator.magnetic.card.core;

import com.pritator.magnetic.card.entity.MagneticCard;

/**
 * ReadMagneticCardUtils calls exactly one of these per read, and failures carry an ErrorCode
 * value.
 */
public interface ReadMagneticCardCallback {

    /**
     * <pre>
     *     获取卡信息成功时回调
     * </pre>
     *
     * @param card 卡信息实体，实体封装的信息不代表是准确的，有可能是卡没有该字段，或者有的不完整
     * @param ext  额外附加信息
     */
    void onReadCardSuccess(MagneticCard card, Object ext);

    /**
     * <pre>
     *     读卡失败时回调
     * </pre>
     *
     * @param errorCode 错误信息
     */
    void onReadCardFailure(int errorCode);
}
