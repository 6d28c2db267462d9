/*
 * Inflates a subclass layout and mirrors each fragment callback into a BehaviorSubject of
 * FragmentEvent values, so RxJava streams can be disposed at a chosen lifecycle point. Events on
 * the way up are emitted after the super call, and events on the way down are emitted before it.
 * Streams that end at PAUSE, STOP, DESTROY_VIEW and later events are therefore cut while the
 * fragment is still in that state. Subclasses supply the layout id and a setup hook that runs once
 * the view exists.
 */
package com.thl.mywallet.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.LifecycleTransformer
import com.trello.rxlifecycle2.RxLifecycle
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.android.RxLifecycleAndroid
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import me.yokeyword.fragmentation.SupportFragment

/**
 * 基础Fragment：加载布局，视图创建后初始化，并发出生命周期事件
 */
abstract class BaseFragment : SupportFragment(), LifecycleProvider<FragmentEvent> {

    @JvmField
    protected var mContext: Context? = null
    /**
     * A BehaviorSubject replays the latest event to each new subscriber, which lets
     * bindToLifecycle pick the matching end event from wherever the fragment currently is.
     */
    private val lifecycleSubject = BehaviorSubject.create<FragmentEvent>()

    abstract fun getLayoutId(): Int

    /**
     * Called once the view exists, after CREATE_VIEW is emitted.
     */
    abstract fun initEventAndData(view: View?)

    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

    /**
     * hide() hands out a read-only view, so callers cannot push events into the subject.
     */
    override fun lifecycle(): Observable<FragmentEvent> = lifecycleSubject.hide()

    override fun <T> bindUntilEvent(event: FragmentEvent): LifecycleTransformer<T> =
            RxLifecycle.bindUntilEvent(lifecycleSubject, event)

    /**
     * Ends the stream at the event opposite the current one; for example, a stream bound after
     * CREATE_VIEW ends at DESTROY_VIEW.
     */
    override fun <T> bindToLifecycle(): LifecycleTransformer<T> = RxLifecycleAndroid.bindFragment(lifecycleSubject)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        lifecycleSubject.onNext(FragmentEvent.ATTACH)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleSubject.onNext(FragmentEvent.CREATE)
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW)
        initEventAndData(view)
    }

    override fun onStart() {
        super.onStart()
        lifecycleSubject.onNext(FragmentEvent.START)
    }

    override fun onResume() {
        super.onResume()
        lifecycleSubject.onNext(FragmentEvent.RESUME)
    }

    override fun onPause() {
        lifecycleSubject.onNext(FragmentEvent.PAUSE)
        super.onPause()
    }

    override fun onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP)
        super.onStop()
    }

    override fun onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW)
        super.onDestroyView()
    }

    override fun onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY)
        super.onDestroy()
    }

    override fun onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH)
        super.onDetach()
    }
}
