package com.pelvanex.mobile.sdk.studio.data.input;

import qi.c_2;

/**
 * Unassigned String fields stay null and unassigned numeric fields stay zero.
 */
public class StandByInput extends StudioCommand {
    @c_2("bitrate")
    public int bitrate;
    @c_2("ip")
    public String serverIp;
    @c_2("port")
    public int serverPort;
    @c_2("title")
    public String broadTitle;
    @c_2("pwd")
    public String broadPassword;
    @c_2("grade")
    public int broadGrade;
    @c_2("max_user")
    public int broadMaxUser;
    @c_2("hash_tag")
    public String hashTag;
    @c_2("ending_msg")
    public String endMessage;
    /**
     * nonStop goes under the wait_time key, the same key CloseInput uses.
     */
    @c_2("wait_time")
    public int nonStop;
    @c_2("rtmp_url")
    public String rtmpUrl;
    @c_2("category_no")
    public int broadCategory;
    @c_2("enable_visit_reject")
    public boolean isVisitReject;
    @c_2("enable_promotion")
    public boolean isPaidPromotion;

    @Override
    public String getCmdType() {
        return "STANDBY";
    }

}
