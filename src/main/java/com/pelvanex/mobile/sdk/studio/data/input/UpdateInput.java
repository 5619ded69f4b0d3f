package com.pelvanex.mobile.sdk.studio.data.input;

import qi.c_2;

/**
 * Unlike StandByInput, this carries bno and enable_auto_save but no bitrate, ip, port or rtmp_url.
 */
public class UpdateInput extends StudioCommand {
    @c_2("bno")
    public int broadNumber;
    @c_2("title")
    public String broadTitle;
    @c_2("category_no")
    public int broadCategory;
    @c_2("pwd")
    public String broadPassword;
    @c_2("max_user")
    public int broadGrade;
    @c_2("hash_tag")
    public String hashTag;
    @c_2("wait_time")
    public int nonStop;
    @c_2("enable_auto_save")
    public boolean isAutoSave;
    @c_2("enable_visit_reject")
    public boolean isVisitReject;
    @c_2("enable_promotion")   //유료 광고
    public boolean isPaidPromotion;

    /**
     * Unlike the other fields here, this one has no key annotation.
     */
    public int broadMaxUser;

    @Override
    public String getCmdType() {
        return "UPDATE";
    }

}
