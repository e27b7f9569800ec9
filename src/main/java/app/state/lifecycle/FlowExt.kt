package app.state.lifecycle

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.produceState
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Collects values from this [Flow] and represents its latest value via [State]
 * in a lifecycle-aware manner.
 *
 * The [Flow] will only be collected while the [lifecycle] is at least
 * [minActiveState] (which defaults to [Lifecycle.State.STARTED]). When the
 * [lifecycle] drops below that state, the collection is cancelled, and will
 * resume when the [lifecycle] returns to [minActiveState].
 *
 * Note: This [Flow] does not specify any context for its execution. Because of
 * this, collection will occur in the underlying [Flow]'s context. This could be
 * the main thread or a background thread for example. If you have a [Flow]
 * which is producing values on a background thread, you will need to specify the
 * [context] in this API so that the UI always collects values on the main
 * thread.
 *
 * @param initialValue the initial value given to the [Flow]'s [State], useful
 * in contexts with asynchronously loaded data where an initial value is
 * required. For example, to set a list as initially empty, before a data-load
 * fills the list, pass it to [initialValue].
 *
 * @param lifecycle The [Lifecycle] to use to schedule collection.
 *
 * @param minActiveState The minimum [Lifecycle.State] to collect from the flow.
 *
 * @param context The [CoroutineContext] the flow will get collected on. Defaults
 * to an empty coroutine context.
 */
@Composable
fun <T> Flow<T>.collectAsStateWithLifecycle(
    initialValue: T,
    lifecycle: Lifecycle,
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
    context: CoroutineContext = EmptyCoroutineContext,
): State<T> = produceState(initialValue, this, lifecycle, minActiveState, context) {
    // Starts collection each time the lifecycle reaches minActiveState and cancels it when it
    // drops below; a restart collects the flow again from the beginning. The last value is kept
    // while stopped. A change to any produceState key (flow, lifecycle, state or context) restarts
    // this block.
    lifecycle.repeatOnLifecycle(minActiveState) {
        // With no context given, collection runs in the produceState coroutine's own context,
        // skipping the withContext switch.
        if (context == EmptyCoroutineContext) {
            // Writing to the produced State makes every composable that reads it recompose with
            // the newest value.
            this@collectAsStateWithLifecycle.collect { this@produceState.value = it }
        } else withContext(context) {
            // The State is written from inside the given context, so collection and the write
            // happen on that dispatcher rather than the composition's.
            this@collectAsStateWithLifecycle.collect { this@produceState.value = it }
        }
    }
}

/**
 * Collects values from this [StateFlow] and represents its latest value via [State]
 * in a lifecycle-aware manner.
 *
 * The [StateFlow] will only be collected while the [lifecycleOwner]'s [Lifecycle] is at least
 * [minActiveState] (which defaults to [Lifecycle.State.STARTED]). When the [Lifecycle] drops below
 * that state, the collection is cancelled, and will resume when the [Lifecycle] returns to
 * [minActiveState].
 *
 * Note: This [StateFlow] does not specify any context for its execution. Because of this,
 * collection will occur in the underlying [StateFlow]'s context. This could be the main thread or
 * a background thread for example. If you have a [StateFlow] which is producing values on a
 * background thread, you will need to specify the [context] in this API so that the UI always
 * collects values on the main thread.
 *
 * To minimize the time needed to show data on the screen, this method uses the
 * [StateFlow.value] as the initial state.
 *
 * @param lifecycleOwner The [LifecycleOwner] whose `lifecycle` is used to schedule
 * collection.
 *
 * @param minActiveState The [Lifecycle.State] in which the upstream flow gets collected. The
 * collection will stop if the lifecycle falls below that state, and will restart if it's
 * in that state again.
 *
 * @param context The [CoroutineContext] the flow will get collected on. Defaults to an empty
 * coroutine context.
 */
@Composable
fun <T> StateFlow<T>.collectAsStateWithLifecycle(
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
    context: CoroutineContext = EmptyCoroutineContext,
): State<T> = collectAsStateWithLifecycle(value, lifecycleOwner.lifecycle, minActiveState, context)
