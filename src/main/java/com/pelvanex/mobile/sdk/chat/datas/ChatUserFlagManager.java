/*
 * Answers role and status questions about a chat user by testing single bits of the 4-byte flag
 * words with ChatFlag.check. getChatKind derives a chat kind code from ChatConstants.TYPE by
 * checking roles in a fixed priority order. Each predicate is stateless and reads whichever flag
 * word the caller passes.
 */
package com.pelvanex.mobile.sdk.chat.datas;

public class ChatUserFlagManager {

    /**
     * Tests the same FANCLUB bit as getIsFanMember, so the two always agree.
     */
    public static boolean getIsUsableATag(byte[] userFlag){
        return ChatFlag.check(userFlag, ChatFlag.LIVECHAT_USERFLAG_FANCLUB);
    }

    public static boolean getIsAdmin(byte[] userFlag){
        return ChatFlag.check(userFlag, ChatFlag.LIVECHAT_USERFLAG_ADMIN);
    }

    public static boolean getIsAdminAndMember(byte[] userFlag){
        return ChatFlag.check(userFlag, ChatFlag.LIVECHAT_USERFLAG_EXITUSER);
    }

    public static boolean getIsBJMember(byte[] userFlag){
        return ChatFlag.check(userFlag, ChatFlag.LIVECHAT_USERFLAG_BJ);
    }

    public static boolean getIsManagerMember(byte[] userFlag){
        return ChatFlag.check(userFlag, ChatFlag.LIVECHAT_USERFLAG_SUBBJ);
    }

    public static boolean getIsFixedManagerMember(byte[] userFlag){
        return ChatFlag.check(userFlag, ChatFlag.LIVECHAT_USERFLAG_AUTOMANAGER);
    }

    /**
     * True when any one of the three follow tier bits is set; these are second-word masks, so
     * getChatKind passes userFlag2 here.
     */
    public static boolean getIsScriberMember(byte[] userFlag){
        return
                ChatFlag.check(userFlag, ChatFlag.LIVECHAT_USERFLAG2_FOLLOW_TIER1) ||
                        ChatFlag.check(userFlag, ChatFlag.LIVECHAT_USERFLAG2_FOLLOW_TIER2) ||
                        ChatFlag.check(userFlag, ChatFlag.LIVECHAT_USERFLAG2_FOLLOW_TIER3);
    }

    public static boolean getIsFanMember(byte[] userFlag){
        return ChatFlag.check(userFlag, ChatFlag.LIVECHAT_USERFLAG_FANCLUB);
    }

    public static boolean getIsFireFanMember(byte[] userFlag){
        return ChatFlag.check(userFlag, ChatFlag.LIVECHAT_USERFLAG_TOPFAN);
    }

    public static boolean getIsVodBalloonMember(byte[] userFlag){
        return ChatFlag.check(userFlag, ChatFlag.LIVECHAT_USERFLAG_NOTIVODBALLOON);
    }

    public static boolean getIsSupporterMember(byte[] userFlag){
        return ChatFlag.check(userFlag, ChatFlag.LIVECHAT_USERFLAG_SPTR_STICKER);
    }

    /**
     * Decodes with this class's toInteger instead of check(byte[], int), so an array longer than
     * four bytes is still read from its first four rather than treated as 0.
     */
    public static boolean getIsFemale(byte[] userFlag){
        int integerFlag = toInteger(userFlag);
        return ChatFlag.check(integerFlag, ChatFlag.LIVECHAT_USERFLAG_FEMALE);
    }

    public static boolean getNeutral(byte[] userFlag) {
        if (ChatFlag.check(userFlag, ChatFlag.LIVECHAT_USERFLAG2_HIDE_SEX)) {
            return true;
        }
        return false;
    }

    public static boolean getIsEmployee(byte[] userFlag2){
        return ChatFlag.check(userFlag2, ChatFlag.LIVECHAT_USERFLAG_EXITUSER) ||
                ChatFlag.check(userFlag2, ChatFlag.LIVECHAT_USERFLAG2_EMPLOYEE);
    }

    public static boolean getIsCleanAti(byte[] userFlag2){
        return ChatFlag.check(userFlag2, ChatFlag.LIVECHAT_USERFLAG2_CLEANATI);
    }

    private static boolean getIsMobileMember(byte[] userFlag){
        return ChatFlag.check(userFlag, ChatFlag.LIVECHAT_USERFLAG_MOBILE);
    }

    /**
     * 채팅종류 판단
     * @param userFlag
     * @param userFlag2
     * @return 채팅 종류
     */
    @Deprecated
    public static int getChatKind(byte[] userFlag, byte[] userFlag2){

        // Branch order sets priority: BJ, then manager, top fan, subscriber, fan. A first word of
        // 0x24 (BJ and FANCLUB) gives KIND_OF_BJ_CHAT, 12; with no matching bit the result stays
        // KIND_OF_NORMAL, 1.
        int  type = ChatConstants.TYPE.KIND_OF_NORMAL;

        if(getIsBJMember(userFlag)){
            type = ChatConstants.TYPE.KIND_OF_BJ_CHAT;
        }else if(getIsManagerMember(userFlag)){
            type = ChatConstants.TYPE.KIND_OF_MANAGER_CHAT;
        }else if(getIsFireFanMember(userFlag)){
            type = ChatConstants.TYPE.KIND_OF_FIRE_FAN_CHAT;
        }else if(getIsScriberMember(userFlag2)){
            type = ChatConstants.TYPE.KIND_OF_SUBSCRIBER_CHAT;
        }else if(getIsFanMember(userFlag)){
            type = ChatConstants.TYPE.KIND_OF_FAN_CHAT;
        }

        return type;
    }


    @Deprecated
    public static int getAdminKind(int manager_type){

        // Only TYPE_BJ (1) and TYPE_MANAGER (2) map to a kind; any other value returns 0, which is
        // not one of the TYPE kinds.
        if(manager_type ==  ChatConstants.UserType.TYPE_BJ){
            return ChatConstants.TYPE.KIND_OF_ADMIN_MESSAGE;
        }else if(manager_type ==  ChatConstants.UserType.TYPE_MANAGER){
            return ChatConstants.TYPE.KIND_OF_ADMIN_COP_MESSAGE;
        }
        return 0;
    }

    /**
     * Little-endian read of bytes[0..3]; null or fewer than four bytes gives 0, and bytes past the
     * fourth are ignored.
     */
    public static int toInteger(byte[] bytes) {
        int value = 0;

        if (bytes != null && bytes.length >= 4) {
            value = (bytes[0]&0xff) + ((bytes[1] << 8)&0xff00) + ((bytes[2] << 16)&0xff0000) + ((bytes[3] << 24)&0xff000000);
        }

        return value;
    }
}
