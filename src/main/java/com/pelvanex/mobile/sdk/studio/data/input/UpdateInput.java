/*
 * Command input of type UPDATE carrying broadNumber together with updated broadcast settings and
 * flags, each under its annotated JSON key.
 */
package com.pelvanex.mobile.sdk.studio.data.input;

import com.google.gson.annotations.SerializedName;

public class UpdateInput extends StudioInput {
    @SerializedName("bno")
    public int broadNumber;
    @SerializedName("title")
    public String broadTitle;
    @SerializedName("category_no")
    public int broadCategory;
    @SerializedName("pwd")
    public String broadPassword;
    /**
     * The max_user key is filled from broadGrade.
     */
    @SerializedName("max_user")
    public int broadGrade;
    @SerializedName("hash_tag")
    public String hashTag;
    /**
     * The value of nonStop is sent under the wait_time key.
     */
    @SerializedName("wait_time")
    public int nonStop;
    @SerializedName("enable_auto_save")
    public boolean isAutoSave;
    @SerializedName("enable_visit_reject")
    public boolean isVisitReject;
    @SerializedName("enable_promotion")   //유료 광고
    public boolean isPaidPromotion;

    /**
     * Without a SerializedName annotation, this field's JSON key is not set here.
     */
    public int broadMaxUser;

    @Override
    public String getCmdType() {
        return "UPDATE";
    }

}
