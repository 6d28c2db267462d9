/*
 * Groups a type id and name with its list of SpendType records.
 */
package com.thl.mywallet.model.entity

data class SpendTypeData(val typeId:Int,val typeName:String,val list: MutableList<SpendType>)
