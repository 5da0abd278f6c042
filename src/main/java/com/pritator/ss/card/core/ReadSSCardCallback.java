package com.pritator.ss.card.core;

import com.pritator.ss.card.entity.SSCard;

/**
 * ReadSSCardUtils calls onCardNotExisted whenever isDevicePresent is false, before trying any
 * read.
 */
public interface ReadSSCardCallback {

    /**
     * <pre>
     *     获取卡信息成功时回调
     * </pre>
     *
     * @param card 卡信息实体，实体封装的信息不代表是准确的，有可能是卡没有该字段，或者有的不完整
     * @param ext  额外附加信息
     */
    void onReadCardSuccess(SSCard card, Object ext);

    /**
     * <pre>
     *     卡不存在时回调
     * </pre>
     */
    void onCardNotExisted();


    /**
     * <pre>
     *     读卡失败时回调
     * </pre>
     *
     * @param errorCode 错误信息
     */
    void onReadCardFailure(int errorCode);
}
