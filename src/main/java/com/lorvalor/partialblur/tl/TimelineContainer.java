/*
 * A container widget that holds a timeline source and a timeline listener in public fields.
 */
package com.lorvalor.partialblur.tl;

import core.engine.timeline.listener.TimelineListener;
import core.engine.timeline.source.TimelineSource;
import core.engine.widget.BaseContainer;

public class TimelineContainer extends BaseContainer {
    /**
     * Starts null; nothing here assigns it, so callers must set it before use.
     */
    public TimelineSource timelineSource;
    public TimelineListener timelineListener;
}
