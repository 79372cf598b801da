/*
 * Copies a ComponentRegistrar's component list in order. Each component whose field a is non-null
 * is replaced with a new a_2 built from the same constructor values, except that a TracedComponent
 * around the original takes the sixth place.
 */
package app.trace;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import t7.a_2;
import t7.f_2;

public final class TracingComponentRegistrar implements f_2 {

    @Override
    public final List<a_2<?>> a(ComponentRegistrar component) {
        ArrayList<a_2<?>> list = new ArrayList<>();
        Iterator<a_2<?>> it = component.getComponents().iterator();
        while (it.hasNext()) {
            a_2<?> currentComponent = it.next();
            String name = currentComponent.a;
            a_2<?> newComponent = currentComponent;
            // Components with a null a are added unchanged.
            if (name != null) {
                // wrap the factory so that creating the component is traced under its name
                TracedComponent tracedComponent = new TracedComponent(name, currentComponent);
                newComponent = new a_2<>(name, currentComponent.b, currentComponent.c, currentComponent.d, currentComponent.e, tracedComponent, currentComponent.g);
            }
            list.add(newComponent);
        }
        return list;
    }
}
