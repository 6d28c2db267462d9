/*
 * Wraps one mutable list of multi-type adapter entities as a single value.
 */
package com.thl.mywallet.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

data class ItemHomeData(val list: MutableList<MultiItemEntity>)
