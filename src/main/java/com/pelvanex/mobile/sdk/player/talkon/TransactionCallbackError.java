/*
 * Callback receiving the JSON data of a failed transaction.
 */
package com.pelvanex.mobile.sdk.player.talkon;

import org.json.JSONObject;

interface TransactionCallbackError {
    void error(JSONObject data);
}
