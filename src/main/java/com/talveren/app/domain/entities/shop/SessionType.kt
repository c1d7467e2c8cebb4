/*
 * Lists the two session kinds that Session and Shop use.
 */
package com.talveren.app.domain.entities.shop

enum class SessionType{

    call,chat

}
