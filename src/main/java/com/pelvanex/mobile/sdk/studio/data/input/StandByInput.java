/*
 * Command input of type STANDBY that carries the stream target, bitrate and broadcast settings as
 * one JSON object, with each field sent under the key in its annotation.
 */
package com.pelvanex.mobile.sdk.studio.data.input;

import com.google.gson.annotations.SerializedName;

public class StandByInput extends StudioInput {
    @SerializedName("bitrate")
    public int bitrate;
    /**
     * Server address and port are sent as separate ip and port keys.
     */
    @SerializedName("ip")
    public String serverIp;
    @SerializedName("port")
    public int serverPort;
    @SerializedName("title")
    public String broadTitle;
    @SerializedName("pwd")
    public String broadPassword;
    @SerializedName("grade")
    public int broadGrade;
    @SerializedName("max_user")
    public int broadMaxUser;
    @SerializedName("hash_tag")
    public String hashTag;
    @SerializedName("ending_msg")
    public String endMessage;
    /**
     * The value of nonStop is sent under the wait_time key.
     */
    @SerializedName("wait_time")
    public int nonStop;
    @SerializedName("rtmp_url")
    public String rtmpUrl;
    @SerializedName("category_no")
    public int broadCategory;
    @SerializedName("enable_visit_reject")
    public boolean isVisitReject;
    @SerializedName("enable_promotion")
    public boolean isPaidPromotion;

    @Override
    public String getCmdType() {
        return "STANDBY";
    }

}
