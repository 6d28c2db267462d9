/*
 * Mutable record of a type id with its name and icon name.
 */
package com.thl.mywallet.model.entity

data class SpendType(var typeId:Int,var spendTypeName: String, var spendTypeIcon: String)
