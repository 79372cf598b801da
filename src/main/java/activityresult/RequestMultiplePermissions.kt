/*
 * Turns permission names into a request intent, and the returned name and grant-code arrays into a
 * name-to-granted map; getSynchronousResult answers at once when nothing needs launching.
 */
package activityresult

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity

class RequestMultiplePermissions : ActivityResultContract<Array<String>, Map<String, Boolean>>() {

    override fun createIntent(context: ComponentActivity, input: Array<String>): Intent {
        return Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
            .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input)
    }

    override fun getSynchronousResult(
        context: ComponentActivity,
        input: Array<String>
    ): SynchronousResult<Map<String, Boolean>>? {
        // An empty request completes at once with an empty map.
        if (input.isEmpty()) {
            return SynchronousResult(emptyMap())
        }

        // Answer without launching when every permission is already granted
        val allGranted = input.all { c0.a_2.a(context, it) == PackageManager.PERMISSION_GRANTED }
        if (allGranted) {
            return SynchronousResult(
                input.associateWith  { true }
            )
        }

        // Null tells the caller to launch the intent from createIntent.
        return null
    }

    override fun parseResult(intent: Intent?, resultCode: Int): Map<String, Boolean> {
        // A cancelled or failed result yields an empty map rather than a map of false values.
        if (resultCode != Activity.RESULT_OK) return emptyMap()
        val intent = intent ?: return emptyMap()

        val permissions = intent.getStringArrayExtra(
            "androidx.activity.result.contract.extra.PERMISSIONS"
        )
        val grantResults = intent.getIntArrayExtra(
            "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS"
        )

        if (grantResults == null || permissions == null) return emptyMap()

        val result = grantResults.map { it == PackageManager.PERMISSION_GRANTED }
        // Names and results are paired by position, and zip stops at the shorter list;
        // filterNotNull runs first, so a null name moves later names onto earlier results.
        val permissionsToReqQuestResults = permissions.filterNotNull().zip(result)
        return permissionsToReqQuestResults.toMap()
    }
}
