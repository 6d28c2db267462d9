/*
 * Immutable record of a drawable id, type names, progress and limit.
 */
package com.thl.mywallet.model.entity

data class ChatInfo(val drawableId: Int, val typeName: String, val typeIconName: String, val progress: Double,val limit: Double)
