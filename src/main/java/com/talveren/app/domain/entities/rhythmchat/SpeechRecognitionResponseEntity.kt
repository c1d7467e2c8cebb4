/*
 * Holds a user id, a file URL and translation strings; every field is read-only and nullable, with
 * no default values.
 */
package com.talveren.app.domain.entities.rhythmchat

data class SpeechRecognitionResponseEntity (val userId:String?,
                                            val fileUrl:String?,
                                            val translations:List<String>?)
