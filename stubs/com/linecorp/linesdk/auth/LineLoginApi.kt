// Stand-in for the LINE SDK's LineLoginApi (the SDK is not served by any registry): signs no one in.
// The login intent asks for a sign-in screen (ACTION_LOGIN) with the channel id, the scope codes and
// the bot prompt; whoever plays that screen answers with a result intent holding EXTRA_RESPONSE_CODE
// (a LineApiResponseCode name) and EXTRA_ACCESS_TOKEN on success, EXTRA_ERROR otherwise.
package com.linecorp.linesdk.auth

import android.content.Context
import android.content.Intent
import com.linecorp.linesdk.LineAccessToken
import com.linecorp.linesdk.LineApiResponseCode
import com.linecorp.linesdk.LineCredential

object LineLoginApi {
    const val ACTION_LOGIN = "com.linecorp.linesdk.auth.LOGIN"
    const val EXTRA_CHANNEL_ID = "channel_id"
    const val EXTRA_SCOPES = "scopes"
    const val EXTRA_BOT_PROMPT = "bot_prompt"
    const val EXTRA_RESPONSE_CODE = "response_code"
    const val EXTRA_ACCESS_TOKEN = "access_token"
    const val EXTRA_ERROR = "error"

    fun getLoginIntent(context: Context, channelId: String, params: LineAuthenticationParams): Intent =
        Intent(ACTION_LOGIN).setPackage(context.packageName)
            .putExtra(EXTRA_CHANNEL_ID, channelId)
            .putStringArrayListExtra(EXTRA_SCOPES, ArrayList(params.scopes.map { it.code }))
            .putExtra(EXTRA_BOT_PROMPT, params.botPrompt?.name)

    /** A screen closed without an answer (back pressed) counts as cancelled. */
    fun getLoginResultFromIntent(intent: Intent?): LineLoginResult {
        val code = intent?.getStringExtra(EXTRA_RESPONSE_CODE)?.let { LineApiResponseCode.valueOf(it) }
            ?: return LineLoginResult(LineApiResponseCode.CANCEL, null, null)
        val token = intent.getStringExtra(EXTRA_ACCESS_TOKEN)
        val credential = if (code == LineApiResponseCode.SUCCESS) LineCredential(token?.let { LineAccessToken(it) }) else null
        return LineLoginResult(code, credential, intent.getStringExtra(EXTRA_ERROR))
    }
}
