package ringtone.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.ringtone.Ringtone
import androidx.navigation.NavHostController

/**
 * ViewModel to manage the selected Ringtone instance.
 */
class RingtoneViewModel(private val savedStateHandle: SavedStateHandle) : ViewModel() {
    // Mutable LiveData to keep track of the Ringtone.
    val mutableRingtone = MutableLiveData<Ringtone?>()

    // Public LiveData field to expose the Ringtone instance to observers.
    val ringtone: LiveData<Ringtone?> = mutableRingtone

    // The target that the ringtone will be used for.
    var target: RingtoneTarget = RingtoneTarget.NONE

    // Flag to track if runtime permission has already been requested.
    var permissionRequested = false

    // The NavHostController of the app's screens, set by RingtoneApp.
    var navController: NavHostController? = null

    /**
     * The key must match the one read in init. Ringtone must be a type SavedStateHandle can store,
     * or the write throws.
     */
    fun selectRingtone(ringtone: Ringtone) {
        // Set the ringtone in savedStateHandle so it survives process death.
        savedStateHandle["selected_ringtone"] = ringtone
        // Set the ringtone in mutableRingtone to notify LiveData observers.
        mutableRingtone.value = ringtone
    }

    /**
     * Runs after the property initializers, so mutableRingtone already exists. It stays null when
     * nothing was saved. target, permissionRequested and navController are not saved and reset after
     * process death.
     */
    init {
        // Load the Ringtone instance.
        mutableRingtone.value = savedStateHandle["selected_ringtone"]
    }
}
