/*
 * Wraps one component's creation in an Android trace section. c opens a section named sectionName,
 * delegates to component.f.c, and closes the section in finally, so it ends even when the call
 * throws.
 */
package app.trace;

import android.os.Trace;

import t7.a_2;
import t7.e_2;
import t7.v_2;

public final class TracedComponent implements e_2 {
    public final String sectionName;
    public final a_2 component;

    public TracedComponent(String sectionName, a_2 component) {
        this.sectionName = sectionName;
        this.component = component;
    }

    @Override
    public final Object c(v_2 container) {
        try {
            Trace.beginSection(sectionName);
            return component.f.c(container);
        } finally {
            Trace.endSection();
        }
    }

}
