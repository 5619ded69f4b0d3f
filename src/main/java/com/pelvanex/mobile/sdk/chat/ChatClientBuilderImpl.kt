/*
 * Gathers cookie, fan ticket, user id and flag into one BuilderData and gives each client its own
 * clone of it. getInstance sets up the client taken from ChatClientRegistry. build creates a new
 * ChatClientImpl named by SequenceCounter.nextChatClientId().
 */
package com.pelvanex.mobile.sdk.chat

import app.log.SequenceCounter
import com.pelvanex.mobile.sdk.chat.datas.BuilderData
import registry.ChatClientRegistry

class ChatClientBuilderImpl : ChatClientBuilder {

    private val builderData: BuilderData = BuilderData()
    private var tag: String = ""

    @Throws(CloneNotSupportedException::class)
    override fun getInstance(): ChatClient {
        // Casts the registry result to ChatClientImpl and initializes it with the current data on
        // every call.
        return (ChatClientRegistry.get() as ChatClientImpl).apply { init(builderData.clone()) }
    }

    override fun setCookie(cookie: String): ChatClientBuilder {
        builderData.cookie = cookie
        return this
    }

    override fun setFanTicket(fanTicket: String): ChatClientBuilder {
        builderData.fanTicket = fanTicket
        return this
    }

    override fun setUserId(userId: String): ChatClientBuilder {
        builderData.userId = userId
        return this
    }

    override fun setFlag(flag: Int): ChatClientBuilder {
        builderData.flag = flag
        return this
    }

    @Throws(CloneNotSupportedException::class)
    override fun build(): ChatClient {
        return ChatClientImpl(SequenceCounter.nextChatClientId().toString())
            .apply { init(builderData.clone()) }
    }
}
