/*
 * Declares a fluent builder whose setters return the builder for chaining. Both getInstance and
 * build yield a ChatClient and may throw CloneNotSupportedException.
 */
package com.pelvanex.mobile.sdk.chat

interface ChatClientBuilder {

    @Throws(CloneNotSupportedException::class)
    fun getInstance(): ChatClient

    fun setCookie(cookie: String): ChatClientBuilder
    fun setFanTicket(ticket: String): ChatClientBuilder
    fun setUserId(id: String): ChatClientBuilder
    fun setFlag(flag: Int): ChatClientBuilder

    @Throws(CloneNotSupportedException::class)
    fun build(): ChatClient
}
