/*
 * The two kinds of lesson; the name is stored as lessons.type.
 */
package com.ixnevia.valdelio.Globals

enum class ItemType { Card, Exercise }
