/*
 * A language code, and a user known by a private numeric id.
 */
package com.ixnevia.valdelio.Globals

class Language(val code: String)

class User(private val id: Int, val language: Language) {
    fun id() = id
}
