/*
 * One object stands behind several interfaces. Each method casts target to the type it needs, so
 * only the methods that fit what target holds run without ClassCastException. kind matters only in
 * e_4: with 1 it gets a new session from t and passes it to the engine's s, with 4 it hands the
 * stored request to t, and otherwise it only checks t's type.
 */
package app.viewmodel

import a4.o2_2

import android.content.Context

import c4.z0_2

import com.google.android.gms.internal.ads.aa0
import com.google.android.gms.internal.ads.ba0
import com.google.android.gms.internal.ads.bi1
import com.google.android.gms.internal.ads.cq0
import com.google.android.gms.internal.ads.cs0
import com.google.android.gms.internal.ads.cz
import com.google.android.gms.internal.ads.hh1
import com.google.android.gms.internal.ads.hz
import com.google.android.gms.internal.ads.io2
import com.google.android.gms.internal.ads.kp1
import com.google.android.gms.internal.ads.mu0
import com.google.android.gms.internal.ads.o91
import com.google.android.gms.internal.ads.q32
import com.google.android.gms.internal.ads.ry
import com.google.android.gms.internal.ads.sv0
import com.google.android.gms.internal.ads.te1
import com.google.android.gms.internal.ads.x90
import com.google.android.gms.internal.ads.zp0
import com.google.android.gms.internal.ads.zzdod
import com.google.android.gms.internal.ads.zzfjl
import com.google.android.gms.internal.mlkit_vision_face_bundled.s_2

import java.io.File
import java.util.concurrent.atomic.AtomicInteger

import v7.f_2

/**
 * Implements several callback interfaces in one class; [kind] selects what [e_4] does.
 */
class CallbackAdapter(@JvmField val kind: Int, @JvmField val target: Any?)
    : aa0, q32, hh1, cs0, mu0, sv0, s_2, f_2 {

    /**
     * kind 1 is the e_4 branch that casts target to cz, so this constructor pairs the two.
     */
    constructor(engine: cz) : this(1, engine)

    override fun a(): bi1 {
        // Building the adapter around anything but a ByteArray makes this cast throw.
        val bytes = target as ByteArray
        return te1(bytes)
    }

    /**
     * c writes 1 and j writes -1 into the same AtomicInteger, so the value shows which one ran
     * last.
     */
    override fun c(t: Any?) {
        ((target as ba0).t as AtomicInteger).set(1)
    }

    override fun j(e: Throwable) {
        ((target as ba0).t as AtomicInteger).set(-1)
    }

    override fun e_4(t: Any?) {
        when(kind) {
            1 -> {
                val session = t as ry
                z0_2.k("Getting a new session for JS Engine.")
                val engine: ba0 = target as cz
                val newSession: hz = session.j()
                (engine.s as x90).a(newSession)
            }
            4 -> {
                val request = target as o2_2
                (t as cq0).d0(request)
            }
            else -> {
                // The cast result is discarded; this branch throws ClassCastException only when t
                // is not an io2.
                t as io2
            }
        }
    }

    @Throws(zzdod::class)
    override fun n(enabled: Boolean, context: Context, zp: zp0) {
        // Only zzfjl is caught by the outer block, so an exception from b(enabled) passes through
        // unchanged. Any throwable from G2 is wrapped in zzfjl, then rethrown as zzdod built from
        // its cause.
        val holder = target as o91
        try {
            (holder.b as kp1).b(enabled)
            val delegate = holder.b as kp1
            try {
                delegate.a.G2(z4.b_2(context))
            } catch (e: Throwable) {
                throw zzfjl(e)
            }
        } catch (e: zzfjl) {
            throw zzdod(e.cause)
        }
    }

    /**
     * All six getters read different fields of one h8.d_2 target.
     */
    override fun f(): File {return (target as h8.d_2).e}
    override fun h(): File {return (target as h8.d_2).c}
    override fun g(): File {return (target as h8.d_2).a}
    override fun b(): File {return (target as h8.d_2).d}
    override fun d(): File {return (target as h8.d_2).f}
    override fun i(): File {return (target as h8.d_2).b}

}
