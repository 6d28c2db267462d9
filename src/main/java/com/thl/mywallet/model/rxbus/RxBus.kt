/*
 * Keeps one process-wide serialized PublishSubject, so post can be called from any thread; each
 * subscriber sees only events posted after it subscribed, filtered by class through ofType.
 */
package com.thl.mywallet.model.rxbus

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * 事件总线：post发出的事件按类型分发给toObservable的订阅者
 */
class RxBus private constructor() {

    private val bus: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    fun post(event: Any) {
        bus.onNext(event)
    }

    fun <T> toObservable(eventType: Class<T>): Observable<T> = bus.ofType(eventType)

    companion object {
        private val INSTANCE = RxBus()

        fun getDefault(): RxBus = INSTANCE
    }
}
