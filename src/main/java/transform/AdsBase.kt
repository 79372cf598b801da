/*
 * Open subclass of jq0 that adds no members of its own.
 */
package transform

import com.google.android.gms.internal.ads.jq0

open class AdsBase : jq0()
