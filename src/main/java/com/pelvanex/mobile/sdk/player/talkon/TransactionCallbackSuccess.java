/*
 * Callback receiving the JSON data of a successful transaction.
 */
package com.pelvanex.mobile.sdk.player.talkon;

import org.json.JSONObject;

interface TransactionCallbackSuccess {
    void success(JSONObject data);
}
