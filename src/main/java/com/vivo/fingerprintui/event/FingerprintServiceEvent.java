/*
 * Carries one fingerprint service event, holding a type code for removal or enumeration, the
 * owning user, and group and fingerprint IDs. Only type and user are set by the constructor and
 * shown by toString.
 */
package com.vivo.fingerprintui.event;

import annotation.CheckMultiStatusListener;

/**
 * 指纹服务相关事件
 */
@CheckMultiStatusListener
public class FingerprintServiceEvent {
    /** 指纹删除 */
    public static final int TYPE_REMOVED = 0;
    /** 指纹枚举 */
    public static final int TYPE_ENUMERATED = 1;
    /** 事件类型 */
    public int type;
    /** 所属用户 */
    public int userId;
    /** 指纹组ID */
    public int groupId;
    /** 指纹ID */
    public int fingerprintId;

    /**
     * groupId and fingerprintId stay at their default 0 until a caller assigns them.
     */
    public FingerprintServiceEvent(int type, int userId) {
        this.type = type;
        this.userId = userId;
    }

    /**
     * Maps the type code to its constant's name, for example 1 gives TYPE_ENUMERATED; any code
     * other than 0 or 1, such as 5, gives Unknown.
     */
    private String typeStr()
    {
        switch (type) {
            case TYPE_REMOVED: {
                return "TYPE_REMOVED";
            }
            case TYPE_ENUMERATED: {
                return "TYPE_ENUMERATED";
            }
            default: {
                return "Unknown";
            }
        }
    }
    @Override
    public String toString() {
        return "FingerprintServiceEvent{" +
                "type=" + typeStr() +
                ", userId=" + userId +
                '}';
    }
}
