package com.thl.mywallet.model.rxbus

/**
 * 总线事件：tag区分事件，content为数据
 */
data class Events<T>(val tag: String, val content: T)
