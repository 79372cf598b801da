/*
 * Immutable serializable record of a media id, an index and a label, set once in the constructor.
 */
package app.media2;

import java.io.Serializable;

public final class MediaRecord implements Serializable {
    public final long id;
    public final int index;
    public final String label;
    public MediaRecord(long id, int index, String label){
        this.id = id;
        this.index = index;
        this.label = label;
    }

}
