package activityresult

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.a_2

/**
 * An [ActivityResultContract] that launches the given intent as it is and wraps the
 * returned intent and result code.
 */
class StartIntentForResult : ActivityResultContract<Intent, a_2>() {

    override fun createIntent(context: ComponentActivity, input: Intent): Intent {
        // The intent is launched unchanged, with its extras and flags as given.
        return input
    }

    override fun parseResult(intent: Intent?, resultCode: Int): a_2 {
        // Every result code, including cancellation, is passed through as is.
        return a_2(intent, resultCode)
    }
}
