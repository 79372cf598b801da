/*
 * A named, mutable list of media items for one folder.
 */
package app.media2;

import java.util.ArrayList;

public final class MediaFolder<T> {
    public final ArrayList items = new ArrayList();
    public String name;
}
